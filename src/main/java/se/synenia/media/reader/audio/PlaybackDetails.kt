/*
 * Describes one playback snapshot: a PlaybackState with an optional issue, article and audio, plus
 * checks that compare the state and an issue and article pair against it.
 */
package se.synenia.media.reader.audio

import java.util.concurrent.TimeUnit

import se.synenia.domain.model.ArticleAudio
import se.synenia.domain.model.Issue

data class PlaybackDetails(
    val state: PlaybackState,
    val issue: Issue? = null,
    val articleId: Int? = null,
    val articleName: String? = null,
    val articleAudio: ArticleAudio? = null
) {
    // Audio duration is given in seconds; exposed in milliseconds.
    val duration: Long?
        get() = articleAudio?.let { TimeUnit.SECONDS.toMillis(it.duration.toLong()) }

    fun isPlayingSame(issue: Issue? = null, articleId: Int? = null) =
        state == PlaybackState.Playing && isSameArticle(issue, articleId)

    fun isPausedSame(issue: Issue? = null, articleId: Int? = null) =
        state == PlaybackState.Paused && isSameArticle(issue, articleId)

    /**
     * Both fields are compared by equality, so calling with no arguments matches only a snapshot
     * whose issue and articleId are both null.
     */
    fun isSameArticle(issue: Issue? = null, articleId: Int? = null) =
        this.issue == issue && this.articleId == articleId
}
