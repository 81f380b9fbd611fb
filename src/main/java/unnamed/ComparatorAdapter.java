/*
 * Adapts two issue orderings to a single Comparator chosen by kind. Kind 0 delegates to
 * DownloadedIssueInfoSorter with the IssueComparison held in target. Every other kind orders
 * IssueData through IssueDataManager using the List held in target. The constructor takes target
 * before kind.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoSorter;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager;

public final class ComparatorAdapter implements Comparator {
    public final int kind;
    public final Object target;

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 0: return DownloadedIssueInfoSorter.compareWith((IssueComparison) target, lhs, rhs);
            default: return IssueDataManager.compareByIssueOrder((List) target, (IssueData) lhs, (IssueData) rhs);
        }
    }

    public ComparatorAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
