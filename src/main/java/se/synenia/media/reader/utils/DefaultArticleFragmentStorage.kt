/*
 * Keeps document fragments per article id in an in-memory map on a Koin singleton, so entries
 * persist for the process's lifetime and a later set replaces the earlier list.
 */
package se.synenia.media.reader.utils

import org.koin.core.annotation.Singleton

import se.synenia.media.reader.model.articlereader.DocumentFragment

@Singleton
class DefaultArticleFragmentStorage : ArticleFragmentStorage {
	private val fragmentsPerArticle = HashMap<Int, List<DocumentFragment>>()

	/**
	 * An article stored with an empty list reports false here, while get still returns that empty
	 * list.
	 */
	override fun contains(articleId: Int): Boolean {
		return get(articleId)?.isNotEmpty() ?: false
	}

	override fun get(articleId: Int): List<DocumentFragment>? {
		return fragmentsPerArticle[articleId]
	}

	override fun set(articleId: Int, fragments: List<DocumentFragment>) {
		fragmentsPerArticle[articleId] = fragments
	}
}
