/*
 * Lets a custom string builder ask for one field of a single issue and receive the text through a
 * callback. The kind code fixed at construction picks which apply method of the issue string
 * builder fills the callback, so one class serves every field.
 */
package se.synenia.media.reader.widget.startpage;

public final class SingleIssueFetcher implements CustomStringBuilder.Fetcher {

    public final int kind;

    public final SingleIssueStringBuilder builder;

    public SingleIssueFetcher(SingleIssueStringBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final void fetch(CustomStringBuilder.FetchCallback callback) {
        // Codes 0 through 6 each map to one field. Any other value, including negatives, falls to
        // the publish date branch, so a new field needs its own case added before the default.
        switch (kind) {
            case 0:
                SingleIssueStringBuilder.applyTitle(this.builder, callback);
                return;
            case 1:
                SingleIssueStringBuilder.applyShortDate(this.builder, callback);
                return;
            case 2:
                SingleIssueStringBuilder.applyIssueName(this.builder, callback);
                return;
            case 3:
                SingleIssueStringBuilder.applyFormattedDate(this.builder, callback);
                return;
            case 4:
                SingleIssueStringBuilder.applyWeekday(this.builder, callback);
                return;
            case 5:
                SingleIssueStringBuilder.applyLabel(this.builder, callback);
                return;
            case 6:
                SingleIssueStringBuilder.applyArticleCount(this.builder, callback);
                return;
            default:
                SingleIssueStringBuilder.applyPublishDate(this.builder, callback);
        }
    }
}
