/*
 * Resolves an article's page format, letting a type forced in Config override the article's own
 * pageFormatType string.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.ArticleInfo
import se.synenia.media.reader.Config

object ArticleInfoUtil {
    /**
     * A forced PRENLY_DOCUMENT or MUSTACHE_TEMPLATE wins outright. Only when nothing is forced is
     * pageFormatType compared, case-sensitively, to the enum names. Any other forced value, or a
     * string that matches neither name, gives null.
     */
    fun ArticleInfo.determinePageFormatType(): ArticleInfo.PageFormatType? =
        if (Config.forcedArticleType == ArticleInfo.PageFormatType.PRENLY_DOCUMENT
            || Config.forcedArticleType == null && ArticleInfo.PageFormatType.PRENLY_DOCUMENT.name == this.pageFormatType
        ) {
            ArticleInfo.PageFormatType.PRENLY_DOCUMENT
        } else if (Config.forcedArticleType == ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE
            || Config.forcedArticleType == null && ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE.name == this.pageFormatType
        ) {
            ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE
        } else {
            null
        }
}
