/*
 * Declares a cache of document fragment lists keyed by article id, with a presence check, lookup
 * and store.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.model.articlereader.DocumentFragment

interface ArticleFragmentStorage {
    fun contains(articleId: Int): Boolean
    fun get(articleId: Int): List<DocumentFragment>?
    fun set(articleId: Int, fragments: List<DocumentFragment>)
}
