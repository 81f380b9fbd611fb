/*
 * Success callback that passes each fetched Issue, along with a fixed Issue array, to a static
 * method on one of two fetch jobs chosen by mode.
 */
package unnamed;

import se.synenia.domain.model.Issue;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchIssueLazyJob;
import se.synenia.media.reader.job.SuccessStrategy;

public final class IssueSuccessStrategy implements SuccessStrategy {

    /**
     * Array passed unchanged to the job's static method with every issue.
     */
    public final Issue[] issues;
    /**
     * 0 selects FetchCompleteIssueJob; any other value selects FetchIssueLazyJob.
     */
    public final int mode;

    public IssueSuccessStrategy(final Issue[] issues, final int mode) {
        this.mode = mode;
        this.issues = issues;
    }

    @Override
    public final void invoke(final Object issue) {
        switch (this.mode) {
            case 0:
                FetchCompleteIssueJob.captureIssue(this.issues, (Issue) issue);
                break;
            default:
                FetchIssueLazyJob.storeFetchedIssue(this.issues, (Issue) issue);
        }
    }
}
