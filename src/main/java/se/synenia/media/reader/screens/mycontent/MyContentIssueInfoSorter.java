/*
 * Orders downloaded issues newest download first, in place, keeping issues that share a download
 * date in the order of the insert-issue list recorded for that date.
 */
package se.synenia.media.reader.screens.mycontent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.utils.ArrayUtils;

class MyContentIssueInfoSorter {

    private MyContentIssueInfoSorter() {}

    /**
     * Keys each issue's insert-issue identifiers by its download date; issues without insert
     * issues add nothing, and when two issues share a date the later one in the list replaces the
     * earlier entry.
     */
    private static Map<DateTime, List<IssueIdentifier>> mapInsertIssues(List<IssueInfo> issueInfoList) {
        final Map<DateTime, List<IssueIdentifier>> insertIssueMap = new HashMap<>();
        for (IssueInfo issueInfo : issueInfoList) {
            List<InsertIssue> insertIssues = issueInfo.getInsertIssues();
            if (insertIssues != null && !insertIssues.isEmpty()) {
                insertIssueMap.put(issueInfo.getDownloadedDate(),
                        ArrayUtils.convert(insertIssues, InsertIssue::getIssueIdentifier));
            }
        }
        return insertIssueMap;
    }

    public static List<IssueInfo> sortIssuesOnDownloadDate(List<IssueInfo> sortingList) {
        final Map<DateTime, List<IssueIdentifier>> insertIssueMap = mapInsertIssues(sortingList);

        Collections.sort(sortingList, (left, right) -> {
            if (left == right) return 0;
            // Null issues, and then issues with null dates, sort before all others.
            if (left == null) return -1;
            if (right == null) return 1;
            DateTime downDateLeft = left.getDownloadedDate();
            DateTime downDateRight = right.getDownloadedDate();
            if (downDateLeft == null) return -1;
            if (downDateRight == null) return 1;

            // Issues downloaded together keep the order of their insert list
            if (downDateLeft.equals(downDateRight)) {
                List<IssueIdentifier> insertIssues =
                        insertIssueMap.get(downDateLeft);
                if (insertIssues == null) insertIssues = Collections.emptyList();
                // An identifier absent from the list gives index -1, so such issues come before
                // listed ones; e.g. indices 2 and 0 give 2, placing the right issue first.
                return insertIssues.indexOf(left.getIdentifier())
                        - insertIssues.indexOf(right.getIdentifier());
            }
            // Negated so later dates come first.
            return -downDateLeft.compareTo(downDateRight);
        });
        return sortingList;
    }

}
