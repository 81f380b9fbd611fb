/*
 * Formats a date for a CustomStringBuilder by handing the date and callback to one IssueViewData
 * fetch chosen by kind. Kind 0 gives the medium date, 1 the long date, and any other value the
 * weekday name. Date and kind are fixed at construction, so every fetch makes the same request.
 */
package unnamed;

import org.joda.time.LocalDate;

import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.IssueViewData;

public final class IssueFetcher implements CustomStringBuilder.Fetcher {
    public final LocalDate date;
    public final int kind;
    public IssueFetcher(LocalDate date, int kind) {
        this.kind = kind;
        this.date = date;
    }

    @Override
    public final void fetch(CustomStringBuilder.FetchCallback fetchCallback) {
        int kind = this.kind;
        LocalDate date = this.date;
        switch(kind) {
            case 0:
                IssueViewData.fetchMediumDate(date, fetchCallback);
                break;
            case 1:
                IssueViewData.fetchLongDate(date, fetchCallback);
                break;
            default:
                IssueViewData.fetchWeekdayName(date, fetchCallback);
                break;
        }
    }
}
