/*
 * Builds IssueInfo objects by hand and sets only their id, download date and insert list. It then
 * checks that DownloadedIssueInfoSorter and MyContentIssueInfoSorter both return this shuffled set
 * in one and the same order.
 */
package se.synenia.media.reader.screens.mycontent;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoSorter;

/**
 * My content and its downloaded tab list issues newest download first; a main issue and the
 * supplements downloaded with it keep the order of the main issue's insert list.
 */
public class IssueInfoSorterTest {

    private static final DateTime MONDAY = new DateTime(2026, 12, 7, 8, 0);
    private static final DateTime TUESDAY = MONDAY.plusDays(1);

    /**
     * The other constructor arguments are fixed and take no part in the ordering. The download
     * date is written straight to the field.
     */
    private static IssueInfo issue(String id, DateTime downloaded, InsertIssue... inserts) {
        IssueInfo info = new IssueInfo(id, 0, 1, id, id, null, null, null, null, null, Arrays.asList(inserts));
        info.mDownloadedDate = downloaded;
        return info;
    }

    private static List<String> ids(List<IssueInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (IssueInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void newestFirstAndSupplementsInInsertOrder() {
        IssueInfo sport = issue("sport", TUESDAY);
        IssueInfo culture = issue("culture", TUESDAY);
        IssueInfo main = issue("main", TUESDAY, new InsertIssue(culture), new InsertIssue(sport));
        IssueInfo old = issue("old", MONDAY);
        IssueInfo undated = issue("undated", null);
        // The input order differs from the expected one, so a sorter that kept its input order
        // would fail.
        List<IssueInfo> issues = Arrays.asList(old, sport, undated, culture, main);

        // The undated issue comes first, then the newer date. Among those, main is followed by
        // culture and then sport, the order of main's insert list and not the order of the input.
        // The older issue comes last.
        List<String> expected = Arrays.asList("undated", "main", "culture", "sport", "old");
        assertEquals(expected, ids(DownloadedIssueInfoSorter.INSTANCE.sortIssuesOnDownloadDate(issues)));
        // This sorter gets its own mutable copy, so whatever it does to its argument leaves issues
        // untouched for the first call.
        assertEquals(expected, ids(MyContentIssueInfoSorter.sortIssuesOnDownloadDate(new ArrayList<>(issues))));
    }
}
