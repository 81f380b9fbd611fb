/*
 * Describes an article's audio file; equality requires all four fields to match.
 */
package se.synenia.domain.model

data class ArticleAudio(
    val hash: String,
    val fileSize: Int,
    val duration: Int,
    val url: String
) {
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other !is ArticleAudio) {
            false
        } else if (hash != other.hash) {
            false
        } else if (fileSize != other.fileSize) {
            false
        } else if (duration != other.duration) {
            false
        } else if (url != other.url) {
            false
        } else {
            true
        }

    override fun hashCode(): Int {
        // Folds the fields in order with multiplier 31, e.g. a hash hashing to 1, size 2, duration
        // 3 gives 31806 plus the URL's hashCode.
        return 31 * (31 * (31 * hash.hashCode() + fileSize) + duration) + url.hashCode()
    }
}
