/*
 * Resolves the placeholder keys used in start page header templates by registering one fetcher per
 * key on a CustomStringBuilder. Each fetcher passes a string built from the issue info, the
 * metadata or the context to its callback. A fetcher skips the callback when the source it needs
 * is null. The values are captured at construction, so a builder reflects the issue as it was when
 * createBuilder ran.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.DateUtils;

class SingleIssueStringBuilder {

    private IssueInfo issueInfo;
    private IssueMetaData issueMetaData;
    private Context context;

    public SingleIssueStringBuilder(Context context,
                                    IssueInfo issueInfo,
                                    IssueMetaData issueMetaData) {
        this.context = context;
        this.issueInfo = issueInfo;
        this.issueMetaData = issueMetaData;
    }

    private void applyTitle(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            // A title missing from TitleCache yields an empty string rather than no callback.
            Title title = TitleCache.getTitle(issueInfo.getTitleId());
            callback.onFetched(title != null ? title.getName() : "");
        }
    }

    private void applyShortDate(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            callback.onFetched(DateUtils.toShortDateStamp(issueInfo.getPublicationDate()));
        }
    }

    private void applyIssueName(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            callback.onFetched(issueInfo.getName());
        }
    }

    private void applyFormattedDate(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            // The year is shown only when it differs from the current year. Joda's five-letter
            // MMMMM gives the full month name. The first character is then upper-cased, because
            // some locales write month names in lower case.
            String pattern = this.issueInfo.getPublicationDate().year().equals(LocalDate.now().year()) ? "d MMMMM" : "d MMMMM yyyy";
            String formattedDate = this.issueInfo.getPublicationDate().toString(pattern);
            callback.onFetched(formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1));
        }
    }

    private void applyWeekday(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            // Joda gives the weekday in the default locale, and the first letter is capitalised as
            // for the formatted date.
            String weekday = this.issueInfo.getPublicationDate()
                    .dayOfWeek()
                    .getAsText();
            callback.onFetched(weekday.substring(0, 1).toUpperCase() + weekday.substring(1));
        }
    }

    private void applyLabel(CustomStringBuilder.FetchCallback callback) {
        if (issueMetaData != null) {
            callback.onFetched(issueMetaData.getIssueLabel());
        }
    }

    private void applyArticleCount(CustomStringBuilder.FetchCallback callback) {
        // Also needs a context, because the count is placed into a localized format string
        // resource.
        if (issueMetaData != null && context != null) {
            callback.onFetched(
                    String.format(
                            context.getString(R.string.latest_issue_item_article_count_format),
                            issueMetaData.getArticleCount()));
        }
    }

    private void applyPublishDate(CustomStringBuilder.FetchCallback callback) {
        if (issueInfo != null) {
            // Produces the same value as issue_date. Both keys map to the short date stamp.
            callback.onFetched(DateUtils.toShortDateStamp(issueInfo.getPublicationDate()));
        }
    }

    /**
     * Keys are the placeholder names a template may use. Registration order does not affect
     * lookup.
     */
    public CustomStringBuilder createBuilder() {
        CustomStringBuilder stringBuilder = new CustomStringBuilder();
        stringBuilder.addFetcher("title", this::applyTitle);
        stringBuilder.addFetcher("issue_date", this::applyShortDate);
        stringBuilder.addFetcher("issue_name", this::applyIssueName);
        stringBuilder.addFetcher("issue_date_formatted", this::applyFormattedDate);
        stringBuilder.addFetcher("issue_date_weekday", this::applyWeekday);
        stringBuilder.addFetcher("label", this::applyLabel);
        stringBuilder.addFetcher("article_count", this::applyArticleCount);
        stringBuilder.addFetcher("publish_date", this::applyPublishDate);
        return stringBuilder;
    }

}
