/*
 * Orders issues newest download first. Issues that share a download date follow the order of the
 * insert-issue list recorded for that date.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import org.joda.time.DateTime
import se.synenia.domain.model.InsertIssue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.utils.ArrayUtils

object DownloadedIssueInfoSorter {

	private fun mapInsertIssues(issueInfos: List<IssueInfo>): Map<DateTime, List<IssueIdentifier>> {

		// Keys by download date; if two issues with inserts share a date, associateBy keeps the
		// list of the later one.
		return issueInfos.filter { !it.insertIssues.isNullOrEmpty() }
			.associateBy({ it.downloadedDate },
				{
					ArrayUtils.convert(it.insertIssues) { obj: InsertIssue -> obj.issueIdentifier }
				})
	}

	fun sortIssuesOnDownloadDate(issueInfos: List<IssueInfo>): List<IssueInfo> {
		val insertIssuesMap = mapInsertIssues(issueInfos)

		val issueInfoComparator = Comparator.nullsFirst<IssueInfo>(Comparator<IssueInfo> { o1, o2 ->
			val date1 = o1.downloadedDate
			val date2 = o2.downloadedDate

			// Null dates sort first; otherwise the negated compare puts later dates earlier.
			if (date1 == null) -1 else if (date2 == null) 1 else if (date1 == date2) {

				// If multiple issueInfos with the same downloaded date then make them follow the order they appear inside their relative IssueInfo insertIssues list
				val insertIssuesIdentifiers = insertIssuesMap[date1].orEmpty()
				val index1 = insertIssuesIdentifiers.indexOf(o1.identifier)
				val index2 = insertIssuesIdentifiers.indexOf(o2.identifier)
				// Identifiers missing from the list get -1 and so come first. With insert list [B,
				// C] on parent A's date, A sorts as -1, B as 0 and C as 1, giving A, B, C.
				index1 - index2
			} else -date1.compareTo(date2)
		})


		return issueInfos.sortedWith(issueInfoComparator)
	}
}
