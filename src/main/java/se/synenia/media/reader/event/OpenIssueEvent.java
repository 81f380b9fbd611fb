/*
 * Event asking a subscriber to open an issue, carrying the context issue identifier, the issue,
 * two integer ids, a page number and optional replica search boxes. Instances are made only
 * through the two static methods, which post straight to the default EventBus without checking for
 * subscribers. The plain post fixes the page number at -1 and the search boxes at null, while
 * postOpenPage also passes a page number and search boxes.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.thread.EventBus;

/**
 * The event posted to issue an open command
 */
public class OpenIssueEvent {

    public final IssueIdentifier mContextIssueIdentifier;
    public final Issue mIssue;
    public final int partId;
    public final int articleId;
    public final int pageNr;
    public final ReplicaSearchBoxes searchBoxes;

    private OpenIssueEvent(final IssueIdentifier identifier, final Issue issue, final int localArticleId,
                           final int partId, final int pageNr, final ReplicaSearchBoxes searchBoxes) {

        mContextIssueIdentifier = identifier;
        mIssue = issue;
        this.partId = localArticleId;
        this.articleId = partId;
        this.pageNr = pageNr;
        this.searchBoxes = searchBoxes;
    }

    public static void post(final IssueIdentifier identifier, final Issue issue,
                            final int localArticleId, int partId) {
        EventBus.getDefault().post(new OpenIssueEvent(identifier, issue, localArticleId, partId, -1, null));
    }

    public static void postOpenPage(final IssueIdentifier identifier, final Issue issue,
                                    final int issuePartId, final int partId, final int pageNr, final ReplicaSearchBoxes searchBoxes) {
        EventBus.getDefault().post(new OpenIssueEvent(identifier, issue, issuePartId, partId, pageNr, searchBoxes));
    }
}
