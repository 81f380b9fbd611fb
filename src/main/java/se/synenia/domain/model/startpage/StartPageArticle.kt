/*
 * Describes one start-page article teaser, where page number, section, thumbnail and audio may
 * each be absent.
 */
package se.synenia.domain.model.startpage

import se.synenia.domain.model.ArticleAudioInfo
import se.synenia.domain.model.Media

data class StartPageArticle(
    val id: Long,
    val titleId: Int,
    val issueId: String,
    val headline: String,
    val excerpt: String,
    val pageNumber: Int?,
    val sectionName: String?,
    val thumbnail: Media?,
    val audio: ArticleAudioInfo?
) {
    /**
     * Computed once at construction, and since audio is a val it cannot go stale.
     */
    val hasAudio: Boolean = audio != null
}
