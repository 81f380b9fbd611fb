/*
 * Turns an issue, an inserted issue or one part of an issue into what a start-page cell shows:
 * ids, thumbnail, publication date and a styled header. A Factory holds the context, text color
 * and the header and subheader templates, and each create call picks a constructor. That
 * constructor copies the fields and builds a CustomStringBuilder whose named fetchers supply the
 * issue date, name, title, weekday and a time-from-today phrase from an optional filter. The
 * header template is filled first, then the subheader, and the results are styled into cellHeader.
 * equals compares cells by identity, while isContentTheSame compares what they show.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Calendar;
import java.util.Objects;

import org.joda.time.LocalDate;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.dialog.TypefaceSpan;
import se.synenia.media.reader.utils.DateUtils;

public class IssueViewData {
    private String              issueId;
    private int                 titleId;
    private LocalDate           publicationDate;
    private Media               thumbnail;
    private IssuePart           part            = null;
    /**
     * Set only by the constructors that take a context issue; otherwise null.
     */
    private IssueInfo           contextIssue    = null;
    /**
     * Stays null when the factory has neither a header nor a subheader template.
     */
    private SpannableStringBuilder cellHeader = null;

    public IssueViewData() {
    }

    /**
     * Public path for inserted issues: issueInfo becomes the context issue and no filter is given,
     * so time_from_today resolves to an empty string.
     */
    public IssueViewData(Factory factory, InsertIssue insertIssue, IssueInfo issueInfo) {
        this(factory, insertIssue, issueInfo, null);
    }

    /**
     * Plain issue with an optional filter; contextIssue and part stay null.
     */
    private IssueViewData(Factory factory, IssueFilter filter, IssueInfo issueInfo) {
        issueId = issueInfo.getId();
        titleId = issueInfo.getTitleId();
        thumbnail = issueInfo.getThumbnail();
        publicationDate = issueInfo.getPublicationDate();

        CustomStringBuilder stringBuilder = createStringBuilder(factory.context, issueInfo, filter);

        initHeaderStrings(factory, stringBuilder);
    }

    /**
     * Same as the filter-only constructor, but also keeps the context issue for getContextIssue.
     */
    private IssueViewData(Factory factory, IssueFilter filter, IssueInfo issueInfo, IssueInfo contextIssue) {
        issueId = issueInfo.getId();
        titleId = issueInfo.getTitleId();
        this.contextIssue = contextIssue;
        thumbnail = issueInfo.getThumbnail();
        publicationDate = issueInfo.getPublicationDate();

        CustomStringBuilder stringBuilder = createStringBuilder(factory.context, issueInfo, filter);

        initHeaderStrings(factory, stringBuilder);
    }

    /**
     * The publication date falls back to the context issue only when the insert has none, and the
     * header text is built from that resolved date.
     */
    private IssueViewData(Factory factory, InsertIssue insertIssue, IssueInfo contextIssue, IssueFilter filter) {

        issueId = insertIssue.getIssueUId();
        titleId = insertIssue.getTitleId();
        thumbnail = insertIssue.getThumbnail();

        if (insertIssue.getPublicationDate() != null) {
            publicationDate = insertIssue.getPublicationDate();
        } else {
            publicationDate = contextIssue.getPublicationDate();
        }

        this.contextIssue = contextIssue;

        Context context = factory.context;
        // The title name comes from the insert's own title id, and a title missing from TitleCache
        // gives an empty name.
        Title title = TitleCache.getTitle(titleId);
        String titleName = title != null ? title.getName(): "";

        CustomStringBuilder stringBuilder = createStringBuilder(context, publicationDate, titleName, insertIssue.getIssueName(), filter);

        initHeaderStrings(factory, stringBuilder);
    }

    /**
     * Ids, date and header values come from the parent issue, and only the thumbnail comes from
     * the part. Setting part makes this cell unequal to a whole-issue cell with the same ids.
     */
    private IssueViewData(Factory factory, IssueFilter filter, IssueInfo contextIssue, IssuePart issuePart) {
        issueId = contextIssue.getId();
        titleId = contextIssue.getTitleId();
        this.part = issuePart;
        this.thumbnail = issuePart.getThumbnail();
        this.publicationDate = contextIssue.getPublicationDate();

        CustomStringBuilder stringBuilder = createStringBuilder(factory.context, contextIssue, filter);

        initHeaderStrings(factory, stringBuilder);
    }

    /**
     * The filled header is carried into initSubHeader. Without a header, the subheader alone
     * becomes a plain regular-weight header, and with neither template cellHeader stays null.
     */
    private void initHeaderStrings(Factory factory, CustomStringBuilder stringBuilder) {
        if (factory.header != null) {
            stringBuilder.make(factory.header, true, header -> initSubHeader(factory, stringBuilder, header));
        } else if (factory.subHeader != null) {
            stringBuilder.make(factory.subHeader, true, subHeader -> initPlainCellHeader(factory, subHeader));
        }
    }

    /**
     * Resolves the title name from the issue's title id, using an empty string when TitleCache has
     * no such title, then delegates to the general builder.
     */
    private static CustomStringBuilder createStringBuilder(Context context, IssueInfo issueInfo, IssueFilter filter) {
        Title title = TitleCache.getTitle(issueInfo.getTitleId());
        String titleName = title != null ? title.getName(): "";

        return createStringBuilder(context, issueInfo.getPublicationDate(), titleName, issueInfo.getName(), filter);
    }

    /**
     * Each fetcher is keyed by a placeholder name that a template may use, and each one hands its
     * text to the callback it receives.
     */
    private static CustomStringBuilder createStringBuilder(Context context, LocalDate publicationDate, String titleName, String issueName, IssueFilter filter) {
        return new CustomStringBuilder()
            .addFetcher("issue_date", callback -> fetchMediumDateValue(publicationDate, callback))
            .addFetcher("issue_name", callback -> fetchPlainStringValue(issueName, callback))
            .addFetcher("issue_title", callback -> fetchOptionalStringValue(titleName, callback))
            .addFetcher("issue_date_formatted", callback -> fetchLongDateValue(publicationDate, callback))
            .addFetcher("issue_date_weekday", callback -> fetchWeekdayNameValue(publicationDate, callback))
            .addFetcher("time_from_today", onFetched -> {
                // Without a filter the phrase is an empty string rather than absent.
                if (filter == null) {
                    onFetched.onFetched("");
                } else {
                    Resources resources = context.getResources();
                    int amount = filter.getAmount();
                    String text;
                    // The interval string selects the plural resource. The filter amount picks the
                    // plural form and, except for yearly filters on a dated issue, is also the
                    // number shown.
                    switch (filter.getInterval()) {
                        case "year":
                            if (publicationDate != null) {
                                // The number shown is the calendar-year difference. For example,
                                // an issue from three years before the current year shows 3, while
                                // the plural form still follows the filter amount.
                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                int yearsBetweenCurrentYearAndIssueYear = currentYear - publicationDate.getYear();
                                text = resources.getQuantityString(R.plurals.years, amount, yearsBetweenCurrentYearAndIssueYear);
                            } else {
                                text = resources.getQuantityString(R.plurals.years, amount, amount);
                            }
                            break;
                        case "month":
                            text = resources.getQuantityString(R.plurals.months, amount, amount);
                            break;
                        case "week":
                            text = resources.getQuantityString(R.plurals.weeks, amount, amount);
                            break;
                        case "day":
                            text = resources.getQuantityString(R.plurals.days, amount, amount);
                            break;
                        // An unrecognised interval returns without calling onFetched, so
                        // time_from_today receives no value.
                        default:
                            return;
                    }
                    onFetched.onFetched(text);
                }
            });
    }

    /**
     * Fetch the weekday name from the publication date in the parameter.
     *
     * @param date - a LocalDate object which will be formatted to a weekday name
     */
    private static void fetchWeekdayNameValue(LocalDate date, CustomStringBuilder.FetchCallback callback) {
        // Joda gives the weekday name in the default locale, which may be lowercase.
        String strDate = date.dayOfWeek().getAsText();
        strDate = strDate.substring(0, 1).toUpperCase() + strDate.substring(1); // Force capital letter
        callback.onFetched(strDate);
    }

    private static void fetchLongDateValue(LocalDate date, CustomStringBuilder.FetchCallback callback) {
        // Only the year fields are compared. A date in the current year uses "d MMMMM", and any
        // other year adds "yyyy".
        boolean yearsEqual = date.year().equals(LocalDate.now().year());
        String formatString = yearsEqual ? "d MMMMM" : "d MMMMM yyyy";
        String strDate = date.toString(formatString);
        strDate = strDate.substring(0, 1).toUpperCase() + strDate.substring(1); // Force capital letter
        callback.onFetched(strDate);
    }

    /**
     * A null string supplies no value at all instead of an empty one.
     */
    private static void fetchOptionalStringValue(String string, CustomStringBuilder.FetchCallback callback) {
        if (string != null) {
            callback.onFetched(string);
        }
    }

    /**
     * Passes the value through unchanged, null included.
     */
    private static void fetchPlainStringValue(String string, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(string);
    }

    private static void fetchMediumDateValue(LocalDate date, CustomStringBuilder.FetchCallback callback) {
        callback.onFetched(DateUtils.toMediumDateStamp(date));
    }

    /**
     * Receives the filled header text. With a subheader template it fills that too and combines
     * the two; otherwise the header alone is shown bold in the factory color.
     */
    private void initSubHeader(Factory factory, CustomStringBuilder stringBuilder, String issueName) {
        if (factory.subHeader != null) {
            stringBuilder.make(factory.subHeader, true, subHeader -> initHeaderWithSubtitle(factory, issueName, subHeader));
        } else {
            cellHeader = makeBoldSpannable(factory.context, factory.textColor, issueName);
        }
    }

    /**
     * Despite the parameter names, the first argument is the filled header and the second is the
     * filled subheader. The header is bold and colored, and a non-empty subheader follows on a new
     * line in regular weight with the same color.
     */
    private void initHeaderWithSubtitle(Factory factory, String titleName, String issueName) {
        SpannableStringBuilder cellHeaderBuilder = makeBoldSpannable(factory.context, factory.textColor, titleName);
        // The subheader spans start here, at the position of the newline about to be appended.
        int locationOfNewline = cellHeaderBuilder.length();

        // An empty subheader adds no newline, so the header stands alone.
        if (!issueName.isEmpty()) {
            cellHeaderBuilder.append("\n");
            cellHeaderBuilder.append(issueName);
            cellHeaderBuilder.setSpan(new TypefaceSpan(factory.context, Font.LATO, FontWeight.REGULAR), locationOfNewline, cellHeaderBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cellHeaderBuilder.setSpan(new ForegroundColorSpan(factory.textColor), locationOfNewline, cellHeaderBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.cellHeader = cellHeaderBuilder;
    }

    /**
     * Used when only a subheader template exists: regular typeface and no color span.
     */
    private void initPlainCellHeader(Factory factory, String header) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(header);
        // Empty text is left without spans.
        if (spannableStringBuilder.length() > 0) {
            spannableStringBuilder.setSpan(new TypefaceSpan(factory.context, Font.LATO, FontWeight.REGULAR), 0, header.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        this.cellHeader = spannableStringBuilder;
    }

    /**
     * Applies bold LATO and the given color over the whole text; empty text comes back unstyled.
     */
    private SpannableStringBuilder makeBoldSpannable(Context context, int textColor, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (!text.isEmpty()) {
            spannableStringBuilder.setSpan(new TypefaceSpan(context, Font.LATO, FontWeight.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /** BEING OVERRIDDEN */

    @Override
    public synchronized boolean equals(Object o) {
        // A cell's identity is its title id, issue id and part. Header text and thumbnail are left
        // to isContentTheSame, so two cells for the same issue are equal even if their headers
        // differ.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IssueViewData that = (IssueViewData) o;
        return titleId == that.getTitleId()
                && Objects.equals(issueId, that.getIssueId())
                && Objects.equals(part, that.part);
    }

    /** GETTERS AND SETTERS */

    public SpannableStringBuilder getCellHeader() {
        return cellHeader;
    }

    public IssueInfo getContextIssue() {
        return this.contextIssue;
    }

    public String getIssueId() {
        return issueId;
    }

    public IssuePart getPart() {
        return this.part;
    }

    public int getPartId() {
        // -1 marks a cell that shows a whole issue rather than a part.
        return this.part == null ? -1 : this.part.getPartId();
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Compares what the cell shows: issue id, title id, the header's plain text and the thumbnail
     * id. Part is not compared here.
     */
    public synchronized boolean isContentTheSame(Object inputObject) {
        if (this == inputObject) {
            return true;
        }
        if (inputObject == null || getClass() != inputObject.getClass()) {
            return false;
        }
        IssueViewData that = (IssueViewData) inputObject;

        // A missing header counts as empty text, so a null header matches an empty one.
        String cellHeaderThis = "";
        String cellHeaderThat = "";

        if (cellHeader != null) {
            cellHeaderThis = cellHeader.toString();
        }
        if (that.getCellHeader() != null) {
            cellHeaderThat = that.getCellHeader().toString();
        }

        // toString drops spans, so headers that differ only in styling compare equal.
        return Objects.equals(issueId, that.getIssueId())
                && titleId == that.getTitleId()
                && cellHeaderThis.equals(cellHeaderThat)
                && thumbnail.getId().equals(that.getThumbnail().getId());
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setPart(IssuePart part) {
        this.part = part;
    }

    public void setThumbnail(Media thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /**
     * Holds the shared inputs once so many cells can be built with the same context, color and
     * templates. Whether header and subHeader are null decides which header layout
     * initHeaderStrings builds.
     */
    public static class Factory {

        private final Context context;
        private final int textColor;
        private final String header;
        private final String subHeader;

        public Factory(Context context, int textColor, String header, String subHeader) {
            this.context = context;
            this.textColor = textColor;
            this.header = header;
            this.subHeader = subHeader;
        }

        public IssueViewData create(InsertIssue insertIssue, IssueInfo issueInfo) {
            return new IssueViewData(this, insertIssue, issueInfo);
        }

        public IssueViewData create(IssueInfo issueInfo, IssueFilter filter) {
            return new IssueViewData(this, filter, issueInfo);
        }

        /**
         * The first issue supplies ids, date and header values; contextIssue is only stored.
         */
        public IssueViewData create(IssueInfo issueInfo, IssueFilter filter, IssueInfo contextIssue) {
            return new IssueViewData(this, filter, issueInfo, contextIssue);
        }

        public IssueViewData create(IssueInfo issueInfo, IssueFilter filter, IssuePart issuePart) {
            return new IssueViewData(this, filter, issueInfo, issuePart);
        }
    }
}
