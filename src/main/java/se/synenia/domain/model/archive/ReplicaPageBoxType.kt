package se.synenia.domain.model.archive

/**
 * What a box on a replica page leads to.
 */
sealed class ReplicaPageBoxType {
    data class Article(val articleId: Int, val subArticleId: Int) : ReplicaPageBoxType()
    data class Url(val url: String) : ReplicaPageBoxType()
    data class SearchWord(val word: String) : ReplicaPageBoxType()
    object Unknown : ReplicaPageBoxType()
}
