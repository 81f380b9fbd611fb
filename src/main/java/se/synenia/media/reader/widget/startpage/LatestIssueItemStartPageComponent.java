/*
 * Shows one issue card on the start page. The card holds either a fixed issue (when the params
 * carry an issue id, taken from the first title) or the issue from the last date in the cached,
 * sorted publication dates of the configured titles. create inflates a placeholder wrapper, and
 * setupContent inflates the card, binds the download views and calls init. init styles the views
 * and posts doInitContent to the main thread. doInitContent picks the issue from IssueInfoCache
 * and starts the metadata and thumbnail fetches. Their callbacks (onIssueMeta, setThumbnail) fill
 * the views, and updateProgress removes the placeholder once both have arrived. Event-bus events
 * redraw the card or refresh its download buttons, and a click opens the issue and marks it read.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.LatestIssueParams;
import se.synenia.domain.model.Teaser;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.IssuesUpdatedEvent;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.job.FetchIssueMetaJob;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.service.ThumbnailFetchService;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.DeviceUtils;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

/**
 * A StartPageComponent that displays either the newest issue from a specific set of titles, or - if issueId is set - a
 * specific issue from the first of the titles.
 */

public class LatestIssueItemStartPageComponent extends StartPageIssueComponent implements ThumbnailFetchService
        .BitmapListener {

    /**
     * Supplies the titles, the optional issue id, the header and subheader templates, the colours
     * and the button text; it is read from the constructor through to click handling.
     */
    final LatestIssueParams params;
    private Context context;
    private ViewGroup rootLayout;
    /**
     * The inflated card view; getContentView returns it and it receives the click listener.
     */
    protected ViewGroup layout_2;
    private Typeface regularFont;
    private Typeface semiboldFont;
    private ImageView thumbnailImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView infoText;
    private TextView readButton;
    private IssueComponentDataSource dataSource;
    /**
     * The issue on display, set by doInitContent; the thumbnail and metadata callbacks compare
     * against it so results for any other issue are dropped.
     */
    private IssueIdentifier issueIdentifier = null;
    /**
     * Non-null once onIssueMeta has run, which counts as half of the loading progress in
     * updateProgress.
     */
    private IssueMetaData issueMetaData = null;
    /**
     * Held together with mThumbnailChecksum so a later doInitContent can reapply the current image
     * through setThumbnail instead of fetching it again.
     */
    private Bitmap thumbnailBitmap = null;
    private String mThumbnailChecksum = "";
    private DownloadViewHelper downloadHelper;
    /**
     * Copied from params in the constructor, before setupContent passes it to DownloadViewHelper.
     */
    private boolean showDownloadButton;

    private static final String TAG = LatestIssueItemStartPageComponent.class.getSimpleName();

    /**
     * Registers on the bus here and again in init; registerOnEventBus checks isRegistered, so the
     * second call has no effect.
     */
    public LatestIssueItemStartPageComponent(final LatestIssueParams params) {
        this.params = params;
        this.showDownloadButton = params.showIssueDownloadButton;
        setDataSource(new IssueComponentDataSource(params.getTitles(), params.getIssueId()));
        registerOnEventBus();
    }

    /**
     * Runs on the main thread, posted by initContent or the IssuesUpdatedEvent handler; exceptions
     * thrown anywhere in it are caught and logged without details.
     */
    private void doInitContent(final boolean forceMetaUpdate) {
        try {
            List<Integer> titleIds = params.getTitles();
            // An empty title list in the params falls back to the data source's title ids.
            if (titleIds.isEmpty()) {
                titleIds = dataSource.getTitleIds();
            }

            IssueInfo inTask = null;

            boolean mustFetchMeta = false;

            // Fixed-issue mode builds the identifier once, from the first title id, and requests
            // metadata only on that first pass, so forceMetaUpdate has no effect in this branch.
            if (params.getIssueId() != null) {
                if (issueIdentifier == null) {
                    issueIdentifier = new IssueIdentifier(titleIds.get(0), params.getIssueId());
                    mustFetchMeta = true;
                }
                // May return null if the issue is not cached yet; the else branch further down
                // then calls loadIssueInfo.
                inTask = IssueInfoCache.get(issueIdentifier);
            } else {
                // Reading the dates from the end puts the issues of the last date first in
                // inTaskList. With dates [d1, d2, d3], the list holds d3's issues, then d2's, then
                // d1's, and getIssueToShow takes index 0.
                final LocalDate[] dates = IssueInfoCache.getSortedPublicationDateList(titleIds);

                final List<IssueInfo> inTaskList = new ArrayList<>();

                for (int i = dates.length - 1; i >= 0; i--) {
                    IssueInfoCache.getIssuesByPublicationDate(titleIds, dates[i], inTaskList);
                }

                // With nothing cached, the component reports itself finished and drops the
                // placeholder.
                if (inTaskList.isEmpty()) {
                    setFinished(true);
                    hidePlaceholder();
                    return;
                }

                // getIssueToShow is public and can be overridden, which is why a null result is
                // handled the same way as an empty list.
                inTask = getIssueToShow(inTaskList);

                if (inTask == null) {
                    setFinished(true);
                    hidePlaceholder();
                    return;
                }

                // A refetch is needed when forced, when no metadata is held yet, or when the
                // chosen issue changed. For example, if issue A is shown and an update makes B the
                // first entry, the identifiers differ and metadata for B is requested.
                if (forceMetaUpdate || issueMetaData == null || issueIdentifier == null || !issueIdentifier.equals(inTask
                        .getIdentifier())) {
                    mustFetchMeta = true;
                }
                issueIdentifier = inTask.getIdentifier();
            }
            if (mustFetchMeta) {
                // Runs on a background thread without skipping the cache; FetchMetaJob.onFetched
                // applies the result only if issueIdentifier still matches.
                Dispatch.async.bg(new FetchMetaJob(issueIdentifier, false));
            }
            // Redraws the card from the metadata already held, so the views are filled while any
            // fetch is running.
            if (issueMetaData != null) {
                onIssueMeta(issueIdentifier, issueMetaData);
            }
            if (inTask != null) {
                // Unread issues use the semibold font and read issues use the regular one;
                // setReadButtonText picks the matching label.
                if (descriptionText != null) {
                    descriptionText.setTypeface(inTask.isRead() ? regularFont : semiboldFont);
                }
                readButton.setTypeface(inTask.isRead() ? regularFont : semiboldFont);
                setReadButtonText(inTask.isRead());
                // enable download buttons
                issueIdentifier = inTask.getIdentifier();
                if (downloadHelper != null) {
                    downloadHelper.updateViews(inTask.getIdentifier());
                }
            } else {
                Timber.i("");
                // Requests the issue lists for the issue's title when no IssueInfo is cached for
                // it; this call does nothing with the result.
                loadIssueInfo(issueIdentifier);
            }

            // The thumbnail is fetched only when no bitmap is held and the cached thumbnail id
            // differs from the last applied checksum; otherwise the stored bitmap, possibly null,
            // is reapplied.
            if (thumbnailBitmap == null && inTask != null && !inTask.getThumbnail().getId().equals
                    (mThumbnailChecksum)) {
                int maxWidthHeightPx = getThumbnailSize(context);
                ThumbnailFetchService.fetchThumbnail(issueIdentifier,
                        maxWidthHeightPx, inTask.getThumbnail(), this);
            } else {
                setThumbnail(mThumbnailChecksum, thumbnailBitmap);
            }

        } catch (Exception e) {
            Timber.e("");
        }
    }

    /**
     * Receives the expanded header template. Empty text falls back to the publication date,
     * formatted in the default locale as full weekday name, day number, standalone month name and
     * four-digit year. If either the cached info or its date is missing, the title is left
     * unchanged and an error is logged.
     */
    private void setTitleText(final IssueIdentifier identifier, final String text) {
        if (text.isEmpty()) {
            // Fallback to the default behavior where the issue's date is used
            IssueInfo inTask = IssueInfoCache.get(identifier);

            if (inTask == null) {
                Log.e(TAG, "No issue info for: " + identifier);
                return;
            }

            LocalDate publicationDate = inTask.getPublicationDate();
            if (publicationDate == null) {
                Log.e(TAG, "No publication date for issue: " + identifier);
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE d LLLL yyyy", Locale.getDefault());

            titleText.setText(sdf.format(publicationDate.toDate()));
        } else {
            titleText.setText(text);
        }
    }

    private void setInfoText(final String infoText) {
        this.infoText.setText(infoText);
    }

    /**
     * Touches a view, so it must run on the main thread; setReadButtonText posts it there. It
     * replaces the button text that init set from params.
     */
    private void applyReadButtonText(boolean read) {
        readButton.setText(read ? R.string.latest_issue_item_read_again : R.string
                .latest_issue_item_read);
    }

    /**
     * Picks one of four drawables from the isTablet resource flag and the current orientation; the
     * OrientationChangedEvent handler calls it again.
     */
    private Drawable getPlaceholder() {
        Resources resources = context.getResources();

        final boolean isTablet = resources.getBoolean(R.bool.isTablet);
        final int orientation = resources.getConfiguration().orientation;

        int res;
        if (isTablet) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                res = se.synenia.media.reader.R.drawable.latest_issue_item_component_tablet_landscape;
            } else {
                res = se.synenia.media.reader.R.drawable.latest_issue_item_component_tablet_portrait;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                res = se.synenia.media.reader.R.drawable.latest_issue_item_component_phone_landscape;
            } else {
                res = se.synenia.media.reader.R.drawable.latest_issue_item_component_phone_portrait;
            }
        }
        return ContextCompat.getDrawable(context, res);
    }

    private void loadIssueInfo(IssueIdentifier identifier) {
        ApiRequestHandler.postRequest(new FetchIssueListsJob(Collections.singletonList(identifier.getTitleId()), 10,
                null) {
            @Override
            public void onDone(List<Integer> titleIds, List<Integer> issueIds, Map<List<Integer>,
                    Throwable> errors) {
                // Do nothing
            }
        });
    }

    /**
     * Stores the metadata and fills the description, title and info lines. With no issue
     * description, up to three teaser headlines are joined line by line, each prefixed with a
     * bullet when there is more than one teaser. A single teaser gives just its headline. The
     * newline is appended before the limit check, so with four or more teasers the text ends in a
     * newline after the third headline.
     */
    private void onIssueMeta(final IssueIdentifier identifier, final IssueMetaData issueMetaData) {
        this.issueMetaData = issueMetaData;

        CharSequence description = issueMetaData.getIssueDescription();
        if (description == null) {
            final StringBuilder descBuilder = new StringBuilder();
            final int limit = 3;
            int i = 0;
            final boolean multipleTeasers = issueMetaData.getTeasers().size() > 1;
            for (Teaser teaser : issueMetaData.getTeasers()) {
                if (i > 0) {
                    descBuilder.append("\n");
                }
                if (i++ >= limit) {
                    break;
                }
                if (multipleTeasers) {
                    descBuilder.append("\u2022 ");
                }
                descBuilder.append(HtmlKt.fromHtml(teaser.getHeadline()));
            }
            description = descBuilder.toString();
        }

        descriptionText.setText(description);

        // The header and subheader templates are expanded from the cached issue info and this
        // metadata, and the results are delivered through callbacks to the title and info lines.
        CustomStringBuilder textBuilder = new SingleIssueStringBuilder(context, IssueInfoCache.get(identifier),
                this.issueMetaData).createBuilder();
        textBuilder.make(params.getHeader(), false, output -> setTitleText(identifier, output));
        textBuilder.make(params.getSubheader(), false, output -> setInfoText(output));

        // Metadata is now present, so progress reaches 1 if the thumbnail is also held.
        updateProgress();
    }

    /**
     * Returns a wrapper that shows a placeholder image; setupContent puts the card into it at
     * index 0, and hidePlaceholder later removes the image.
     */
    @Override
    public View create(Context context, ViewGroup container, StartPageView callback, Bundle bundle, String
            make) {
        this.context = context;
        rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                se.synenia.media.reader.R.layout.start_page_component_placeholder_view, null, false);
        ImageView iv = rootLayout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);

        iv.setImageDrawable(getPlaceholder());

        setupContent();

        return rootLayout;
    }

    @Override
    public View getContentView() {
        return layout_2;
    }

    @Override
    public IssueComponentDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Default choice is index 0, which throws on an empty list; doInitContent returns early before
     * calling it with one.
     */
    public IssueInfo getIssueToShow(List<IssueInfo> inTaskList) {
        return inTaskList.get(0);
    }

    /**
     * Clears the drawable and detaches the ImageView. Later calls and orientation events no longer
     * find it and do nothing.
     */
    @Override
    public void hidePlaceholder() {
        if (rootLayout != null) {
            ImageView iv = rootLayout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);

            if (iv != null) {
                iv.setImageDrawable(null);
                ((ViewGroup) iv.getParent()).removeView(iv);
            }
        }
    }

    /**
     * Looks up the views by id and styles them from params. It ends with a forced content load, so
     * metadata is always requested on the first display.
     */
    public void init(final Context context, final ViewGroup layout) {
        this.context = context;
        this.layout_2 = layout;

        layout_2.setOnClickListener(v -> handleLayoutClick(v));

        regularFont = Font.LATO.getTypeface(context, FontWeight.REGULAR);
        semiboldFont = Font.LATO.getTypeface(context, FontWeight.SEMIBOLD);

        thumbnailImage = this.layout_2.findViewById(se.synenia.media.reader.R.id.thumbnail_image);
        titleText = this.layout_2.findViewById(se.synenia.media.reader.R.id.title_text);
        descriptionText = this.layout_2.findViewById(se.synenia.media.reader.R.id.description_text);
        infoText = this.layout_2.findViewById(se.synenia.media.reader.R.id.info_text);
        readButton = this.layout_2.findViewById(se.synenia.media.reader.R.id.read_button);

        titleText.setTypeface(regularFont);
        infoText.setTypeface(regularFont);

        titleText.setTextColor(ColorMapperKt.parsedSecondaryTextColor(this.params));

        descriptionText.setTextColor(ColorMapperKt.parsedPrimaryTextColor(this.params));

        infoText.setTextColor(ColorMapperKt.parsedSecondaryTextColor(this.params));

        layout.setBackgroundColor(ColorMapperKt.parsedBackgroundColor(this.params));

        readButton.setBackgroundColor(ColorMapperKt.parsedButtonBackgroundColor(this.params));
        readButton.setTextColor(ColorMapperKt.parsedButtonTextColor(this.params));

        // Custom button text wins when non-empty; either text is replaced once doInitContent calls
        // setReadButtonText.
        String text = this.params.getButtonText();
        if (text != null && !text.isEmpty()) {
            readButton.setText(text);
        } else {
            readButton.setText(R.string.latest_issue_header_read_text);
        }

        // The info line is hidden on small screens.
        final boolean isSmallScreen = DeviceUtils.deviceHasSmallScreen(context);
        infoText.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);

        registerOnEventBus();

        initContent(true);
    }

    /**
     * Refreshes without forcing a metadata fetch.
     */
    @Override
    public void invalidate() {
        initContent(false);
    }

    /**
     * Posts to the main thread, so callers on any thread may use it.
     */
    private void initContent(final boolean forceMetaUpdate) {
        Dispatch.async.main(() -> doInitContent(forceMetaUpdate));
    }

    /**
     * Unregisters the data source and this component from the bus and clears the image view.
     */
    @Override
    public void onDestroyEntry() {
        dataSource.unregisterOnEventBus();

        unRegisterOnEventBus();

        thumbnailImage.setImageBitmap(null);

        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap = null;
        }
    }

    @Override
    public void onDestroyView() {

    }

    /**
     * Only updates for the displayed issue refresh the download buttons.
     */
    public void onEventMainThread(final IssueUpdatedEvent event) {
        if (event.mIssueIdentifier.equals(issueIdentifier) && downloadHelper != null) {
            downloadHelper.updateViews(issueIdentifier);
        }
    }

    /**
     * Compares by reference, so only updates from this component's own data source trigger a
     * forced reload.
     */
    public void onEventMainThread(final IssuesUpdatedEvent event) {
        if (event.dataSource == dataSource) {
            Dispatch.async.main(() -> doInitContent(true));
        }
    }

    /**
     * Swaps the placeholder drawable to match the new orientation while the placeholder is still
     * attached.
     */
    public void onEventMainThread(final OrientationChangedEvent event) {
        ImageView iv = rootLayout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);
        if (iv != null) {
            iv.setImageDrawable(getPlaceholder());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, String make) {

    }

    @Override
    public void onThumbnailFetchFailed(final IssueIdentifier targetIdentifier) {
        Timber.e("", targetIdentifier);
    }

    /**
     * The make argument is stored as the checksum. A bitmap that arrives for an issue no longer
     * shown is dropped.
     */
    @Override
    public void onThumbnailFetched(final IssueIdentifier targetIdentifier, final String make, final Bitmap
            targetBitmap) {
        if (issueIdentifier != null && issueIdentifier.equals(targetIdentifier)) {
            setThumbnail(make, targetBitmap);
        } else {
            Timber.e("");
        }
    }

    /**
     * Idempotent; any exception from the bus is ignored.
     */
    @Override
    public void registerOnEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setDataSource(IssueComponentDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setReadButtonText(final boolean isRead) {
        Dispatch.async.main(() -> applyReadButtonText(isRead));
    }

    /**
     * A recycled bitmap is treated as null. Checksum and bitmap are always stored, but the
     * drawable is replaced only if it does not already wrap an equal bitmap. Progress is
     * re-evaluated only after such a replacement.
     */
    public void setThumbnail(final String checksum, Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }

        mThumbnailChecksum = checksum;
        thumbnailBitmap = bitmap;

        boolean shouldUpdate = true;

        Drawable tmp = thumbnailImage.getDrawable();

        if (tmp instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) tmp;
            Bitmap b = bd.getBitmap();
            if (b != null && b.equals(bitmap)) {
                shouldUpdate = false;
            }
        }

        if (shouldUpdate) {
            thumbnailImage.setImageDrawable(CustomBitmapDrawable.create(bitmap));
            updateProgress();
        }
    }

    /**
     * The thumbnail and the metadata each add 0.5. With only the thumbnail, progress is 0.5 and
     * the placeholder stays; with both it is exactly 1.0, so the component finishes and the
     * placeholder goes.
     */
    private void updateProgress() {
        double progress = 0;
        progress += thumbnailBitmap != null ? 0.5 : 0;
        progress += issueMetaData != null ? 0.5 : 0;
        if (progress == 1) {
            setFinished(true);
            hidePlaceholder();
        }
    }

    /**
     * The card is inflated with rootLayout only for layout params and added at index 0 afterwards.
     * The download helper is created before init, so the posted doInitContent finds it.
     */
    @Override
    public void setupContent() {
        int resourceToUse = se.synenia.media.reader.R.layout.start_page_component_latest_issue_item;

        ConstraintLayout contentView = (ConstraintLayout) LayoutInflater.from(context).inflate(resourceToUse,
                rootLayout, false);

        setupDownloadComponents(contentView);

        init(context, contentView);

        rootLayout.addView(contentView, 0);
    }

    /**
     * Looks up the download button, the remove button, the progress bar and the corner background;
     * DownloadViewHelper updates them for the issue shown.
     */
    public void setupDownloadComponents(View view) {
        // bind views
        View downloadIssueButton = view.findViewById(se.synenia.media.reader.R.id.download_issue_button);
        View issueRemoveDownload = view.findViewById(se.synenia.media.reader.R.id.issue_remove_download);
        View downloadProgressBar = view.findViewById(se.synenia.media.reader.R.id.download_progress_bar);
        View cornerBackground = view.findViewById(se.synenia.media.reader.R.id.corner_download_background);
        downloadHelper = new DownloadViewHelper(downloadIssueButton, issueRemoveDownload,
                downloadProgressBar, cornerBackground, showDownloadButton);
    }

    /**
     * Does nothing until an issue has been resolved. The issue is opened through
     * IssueDownloadService, whose callback marks it read in the cache. The fonts and button label
     * switch to the read state immediately, without waiting for the callback.
     */
    private void handleLayoutClick(View v) {
        if (issueIdentifier != null) {
            IssueInfo inTask = IssueInfoCache.get(issueIdentifier);
            final String[] output = new String[1];
            SingleIssueStringBuilder builder = new SingleIssueStringBuilder(context, inTask, issueMetaData);
            builder.createBuilder().make(params.getHeader(), false, text -> {
                if (text.isEmpty()) {
                    output[0] = "";
                } else {
                    output[0] = text;
                }
            });
            IssueDownloadService.forIssue(issueIdentifier)
                    .with((openedIdentifier, openedIssue, i, j, k) ->
                            IssueInfoCache.getWriter(issueIdentifier).setRead(true).commit())
                    .open();
            descriptionText.setTypeface(regularFont);
            readButton.setTypeface(regularFont);
            setReadButtonText(true);
        }
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }

    /**
     * The width dimension is passed as the maximum width and height for the thumbnail fetch.
     */
    public int getThumbnailSize(Context context) {
        return context.getResources().getDimensionPixelSize(se.synenia.media.reader.R.dimen
                .latest_issue_item_image_width);
    }

    /**
     * An inner class, so onFetched reads the component's current issueIdentifier and ignores
     * metadata for an issue that is no longer shown.
     */
    public class FetchMetaJob extends FetchIssueMetaJob {
        public FetchMetaJob(final IssueIdentifier identifier, boolean skipCache) {
            super(identifier, skipCache);
        }

        @Override
        public void onFailed(final IssueIdentifier identifier, final Throwable exception) {

        }

        @Override
        public void onFetched(final IssueIdentifier identifier, final IssueMetaData issueMetaData, final boolean
                fromCache) {
            if (issueIdentifier != null && issueIdentifier.equals(identifier)) {
                onIssueMeta(identifier, issueMetaData);
            }
        }
    }
}
