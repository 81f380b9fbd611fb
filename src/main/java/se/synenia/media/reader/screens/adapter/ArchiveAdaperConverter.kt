/*
 * Decides whether an archive search row should show as loading: the row becomes an OpeningIssue
 * key, which is then looked up in the set of issues being opened.
 */
package se.synenia.media.reader.screens.adapter

import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue

fun isItemLoading(item: SearchSourceItem, currentlyOpening: Set<OpeningIssue>): Boolean {
		// Articles map by issue and article id, replicas by issue and page number, and issues by
		// issue identifier alone; any other item type yields null and never counts as loading.
		val itemId: OpeningIssue? = when (item) {
			is SearchSourceArticleItem -> OpeningIssue.article(item.issueIdentifier, item.articleId)
			is SearchSourceReplicaItem -> OpeningIssue.page(item.issueIdentifier, item.replica.pageNo)
			is SearchSourceIssueItem -> OpeningIssue.issue(item.issueIdentifier)
			else -> null
		}
		return isItemLoading(itemId, currentlyOpening)
	}

/**
 * A null key returns false without touching the set.
 */
fun isItemLoading(openingIssue: OpeningIssue?, currentlyOpening: Set<OpeningIssue>): Boolean =
		openingIssue != null && currentlyOpening.contains(openingIssue)
