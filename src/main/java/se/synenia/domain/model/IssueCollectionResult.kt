package se.synenia.domain.model

/**
 * One page of a collection; totalCount counts the issues of the whole collection.
 */
data class IssueCollectionResult(val issues: List<IssueInfo>, val totalCount: Int)
