/*
 * Shows one issue as a start page card: a placeholder image first, then a content view with a
 * thumbnail, header, subheader, teaser text and download controls. create inflates the placeholder
 * and calls setupContent, which adds the content view, registers on the event bus and calls
 * updateIssue. updateIssue takes the data source's current issue and posts thumbnail and download
 * view updates to the main thread. Metadata loads separately and fills the texts. Bus events and
 * thumbnail callbacks update the same bindings and the cached issueIdentifier, so they depend on
 * setupContent having run first.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.LocalDate;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Teaser;
import se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageComponentPlaceholderViewBinding;
import se.synenia.media.reader.databinding.StartPageComponentSingleIssueBinding;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.IssuesUpdatedEvent;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.service.ThumbnailFetchService;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ColorMapperKt;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class SingleIssueStartPageComponent extends StartPageIssueComponent implements StartPageComponentWithHeader,
        ThumbnailFetchService.BitmapListener {

    private static final String TAG = SingleIssueStartPageComponent.class.getSimpleName();
    /**
     * Supplies the title list and issue id for the data source, the download button flag, the text
     * colors and the header and subheader templates.
     */
    private final SingleIssueStartPageComponentParams                                                 params;
    private final boolean showDownloadButton;
    /**
     * Last thumbnail shown and its media id. onUpdateIssueInfo reuses them instead of fetching
     * again when the issue's thumbnail id is unchanged.
     */
    private Bitmap thumbnailBitmap                                                      = null;
    private String thumbnailMediaId = "";

    /**
     * Set only in create. Until then setupContent returns early, and getPlaceholder cannot be
     * used.
     */
    private Context context                                                             = null;
    private StartPageComponentPlaceholderViewBinding vewBinding       = null;
    private StartPageComponentSingleIssueBinding singleIssueBinding = null;
    private IssueComponentDataSource dataSource;
    private IssueIdentifier issueIdentifier;
    private DownloadViewHelper downloadHelper;

    /**
     * Picks one of four drawables from the tablet flag and the current orientation. For example, a
     * tablet held in portrait gets single_issue_component_tablet_portrait.
     */
    private Drawable getPlaceholder() {
        Resources res             = context.getResources();
        boolean   isTabletDevice = res.getBoolean(R.bool.isTablet);
        boolean   isLandscape    = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int resId = isTabletDevice ? (isLandscape ?
                se.synenia.media.reader.R.drawable.single_issue_component_tablet_landscape :
                se.synenia.media.reader.R.drawable.single_issue_component_tablet_portrait) : (isLandscape ?
                se.synenia.media.reader.R.drawable.single_issue_component_phone_landscape :
                se.synenia.media.reader.R.drawable.single_issue_component_phone_portrait);

        return ContextCompat.getDrawable(context, resId);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IssueUpdatedEvent event) {
        // Download views exist only after setupContent, and only events for the issue currently
        // shown refresh them.
        if (downloadHelper != null && event.mIssueIdentifier.equals(issueIdentifier)) {
            downloadHelper.updateViews(issueIdentifier);
        }
    }

    @Override
    public void onThumbnailFetchFailed(IssueIdentifier issueIdentifier) {
        Object[] logArgs = {issueIdentifier};
        Timber.d("", logArgs);
    }

    @Override
    public void onThumbnailFetched(IssueIdentifier issueIdentifer, String mediaId, Bitmap thumbnail) {
        if (this.issueIdentifier == null) {
            // Fall back to the data source's current issue
            issueIdentifer = dataSource.getCurrentIssue().getIdentifier();
        }
        // Only a thumbnail for the issue now shown is applied. Either way the component is marked
        // finished and the placeholder is removed, so a late or mismatched fetch still ends the
        // loading state.
        if (this.issueIdentifier.equals(issueIdentifer)) {
            setThumbnail(mediaId, thumbnail);
        } else {
            Objects.toString(issueIdentifer);
            Objects.toString(this.issueIdentifier);
            Object[] logArgs = new Object[0];
            Timber.d("", logArgs);
        }
        setFinished(true);
        hidePlaceholder();
    }

    @SuppressWarnings("unused")
    public synchronized void onEventMainThread(IssuesUpdatedEvent updatedEvent) {
        // Compares by identity, so only events raised by this component's own data source instance
        // trigger a reload.
        if (updatedEvent.dataSource != dataSource) {
            // This event is not for us
            return;
        }
        updateIssue();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OrientationChangedEvent event) {
        // Re-resolves the placeholder so it matches the new orientation. It needs vewBinding from
        // create.
        vewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
    }

    public SingleIssueStartPageComponent(SingleIssueStartPageComponentParams params) {
        this.params = params;
        this.showDownloadButton = params.showIssueDownloadButton;
        // The data source is built from the params here and can be swapped later through
        // setDataSource. Registering in the constructor lets events arrive before any view exists.
        dataSource = new IssueComponentDataSource(params.titles, params.issueId);
        this.registerOnEventBus();
    }

    /**
     * Callback for IssueDownloadService. It ignores its arguments and marks the field
     * issueIdentifier as read through an IssueInfoCache writer that is committed at once.
     */
    private void onSetupContentRead(IssueIdentifier issueIdentifier, Issue issue, int articleCount, int audioMinutes, int photoCount) {
        IssueInfoCache.getWriter(this.issueIdentifier)
                .setRead(true)
                .commit();
    }

    private void onSetupContentClick(View view) {
        IssueDownloadService.forIssue(issueIdentifier)
                .with(this::onSetupContentRead)
                .open();
    }

    private void onUpdateIssueInfo(IssueInfo updateInfo) {
        // A matching media id with a bitmap still held means the thumbnail is reapplied directly.
        // Otherwise a fetch starts, and it reports back through onThumbnailFetched or
        // onThumbnailFetchFailed.
        if (thumbnailBitmap != null && updateInfo.getThumbnail().getId().equals(thumbnailMediaId)) {
            setThumbnail(thumbnailMediaId, thumbnailBitmap);
        } else {
            ThumbnailFetchService.fetchThumbnail(
                    issueIdentifier, updateInfo.getThumbnail(), this
            );
        }
        // downloadHelper is created by setupDownloadComponents, which runs after updateIssue in
        // setupContent. So this posted call must run after setupContent has finished.
        downloadHelper.updateViews(issueIdentifier);
    }

    private void applyMetaDataHeader(IssueInfo currentIssue, IssueIdentifier issueIdentifier, String headerText) {
        // A non-empty resolved header template wins. An empty one falls back to the publication
        // date, written as full weekday, day, month name and year in the default locale. If the
        // date is missing, an error is logged and the header is left unchanged.
        if (!headerText.isEmpty()) {
            singleIssueBinding.headerTextView.setText(headerText);

        } else {
            final LocalDate publicationDate = currentIssue.getPublicationDate();
            if (publicationDate == null) {
                Log.e(TAG, "No publication date for issue: " + issueIdentifier);
                return;
            }
            final String parsedDate = new SimpleDateFormat("EEEE d LLLL yyyy", Locale.getDefault()).format(
                    publicationDate.toDate()
            );
            singleIssueBinding.headerTextView.setText(parsedDate);
        }
    }

    private void applyMetaDataSubheader(String subheaderText) {
        singleIssueBinding.subheaderTextView.setText(subheaderText);
    }

    private void applyMetaDataDescription(IssueMetaData metaData, IssueInfo currentIssue, IssueIdentifier issueIdentifier) {
        final String teaserText = metaData.getIssueDescription();
        // Without an issue description, the body is built from teaser headlines, which are
        // HTML-decoded. Bullets are added only when there are two or more teasers. With five
        // teasers it becomes "• h0\n• h1\n• h2\n": the fourth pass adds a newline and then breaks.
        // A single teaser gives just its headline, and no teasers give an empty body.
        if (teaserText == null) {
            final StringBuilder summaryText = new StringBuilder();
            boolean addDot = metaData.getTeasers().size() > 1;

            for (int i = 0; i < metaData.getTeasers().size(); i++) {
                final Teaser teaserPart = metaData.getTeasers().get(i);
                if (i > 0) {
                    summaryText.append("\n");
                    if (i >= 3) {
                        break;
                    }
                }
                if (addDot) {
                    summaryText.append("• ");
                }
                summaryText.append(HtmlKt.fromHtml(teaserPart.getHeadline()));
            }
            singleIssueBinding.bodyTextView.setText(summaryText.toString());
        } else {
            singleIssueBinding.bodyTextView.setText(teaserText);
        }

        // The template builder resolves placeholder keys in params.header and params.subHeader
        // from this issue's info and metadata. The header callback adds the date fallback.
        final CustomStringBuilder stringBuilder = new SingleIssueStringBuilder(
                this.context, currentIssue, metaData).createBuilder();

        stringBuilder.make(params.header, false,
                headerText -> applyMetaDataHeader(currentIssue, issueIdentifier, headerText));
        stringBuilder.make(params.subHeader, false, this::applyMetaDataSubheader);
    }

    private void applyMetaDataDispatch(IssueInfo currentIssue, IssueIdentifier issueIdentifier, IssueMetaData metaData) {
        // Posts to the main thread because it writes to the view bindings.
        Dispatch.async.main(() -> applyMetaDataDescription(metaData, currentIssue, issueIdentifier));
    }

    private void setupDownloadComponents(StartPageComponentSingleIssueBinding viewBinding) {
        downloadHelper = new DownloadViewHelper(
                viewBinding.downloadIssueButton, viewBinding.issueRemoveDownload, viewBinding.downloadProgressBar,
                viewBinding.cornerDownloadBackground, showDownloadButton
        );
    }

    private void updateIssue() {
        // With no current issue nothing changes, and the placeholder stays until a later
        // IssuesUpdatedEvent.
        if (dataSource.getCurrentIssue() == null) {
            return;
        }
        IssueInfo currentIssue = dataSource.getCurrentIssue();
        // Cached before any async work, because thumbnail callbacks, click handling and
        // IssueUpdatedEvent matching all compare against this field.
        issueIdentifier = currentIssue.getIdentifier();
        Dispatch.async.main(() -> onUpdateIssueInfo(currentIssue));
        updateMetaData(currentIssue);
    }

    private void updateMetaData(IssueInfo currentIssue) {
        dataSource.loadMetadata(
                currentIssue,
                (issueIdentifier, metaData) -> applyMetaDataDispatch(currentIssue, issueIdentifier, metaData)
        );
    }

    @Override
    public View create(Context context, ViewGroup parent, StartPageView startPageView, Bundle savedInstanceState, String tag) {
        this.context    = context;
        // Inflated without attaching; the caller adds the returned root. setupContent later
        // inserts the issue layout into this same root.
        vewBinding = StartPageComponentPlaceholderViewBinding.inflate(LayoutInflater.from(context), parent, false);
        vewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
        setupContent();
        return vewBinding.getRoot();
    }

    @Override
    public View getContentView() {
        return vewBinding.getRoot();
    }

    @Override
    public void hidePlaceholder() {
        if (vewBinding == null)
            return;

        ImageView placeHolder = vewBinding.placeholderImageview;
        if (placeHolder.getVisibility() != View.GONE) {
            // Clearing the drawable releases its reference to the image before the view is hidden.
            // The visibility check makes repeated calls cheap.
            placeHolder.setImageDrawable(null);
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override public void invalidate() {
    }

    @Override public void onDestroyEntry() {
        // Unregisters both the data source and this component, and drops the cached bitmap. After
        // this no bus events reach the component.
        dataSource.unregisterOnEventBus();
        this.unRegisterOnEventBus();
        thumbnailBitmap = null;
    }

    @Override public void onDestroyView() {
    }

    @Override public void onSaveInstanceState(Bundle toSave, String tag) {
    }

    @Override
    public void registerOnEventBus() {
        try {
            // Called from both the constructor and setupContent. The isRegistered check prevents a
            // second registration, and any exception from the bus is ignored.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setDataSource(IssueComponentDataSource dataSource) {
        // Replaces the source that updateIssue reads and that IssuesUpdatedEvent is matched
        // against. The existing registration is left unchanged.
        this.dataSource = dataSource;
    }

    @Override
    public void setHeaderText(String text) {
        // Requires singleIssueBinding, which exists only after setupContent has run with a
        // context.
        singleIssueBinding.headerTextView.setText(text);
    }

    public synchronized void setThumbnail(String mediaId, Bitmap thumbnail) {
        // A recycled bitmap is treated as no thumbnail, so it is never drawn. The cache fields are
        // updated before the identity check, so later reuse sees the newest values.
        if (thumbnail != null && thumbnail.isRecycled()) {
            thumbnail = null;
        }

        this.thumbnailMediaId = mediaId;
        this.thumbnailBitmap = thumbnail;

        final Drawable currentDrawable = singleIssueBinding.thumbnailImage.getDrawable();
        if (currentDrawable instanceof BitmapDrawable) {
            final Bitmap currentBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            // Skips rebuilding the drawable when the view already shows this exact bitmap.
            if (currentBitmap != null && currentBitmap == thumbnailBitmap) {
                return;
            }
        }

        singleIssueBinding.thumbnailImage.setImageDrawable(CustomBitmapDrawable.create(thumbnailBitmap));
    }

    @Override public void setupContent() {
        if (context == null) {
            return;
        }

        singleIssueBinding = StartPageComponentSingleIssueBinding.inflate(
                LayoutInflater.from(context), vewBinding.getRoot(), false);
        // Background and text colors come from the params. Header and subheader start empty until
        // metadata resolves.
        singleIssueBinding.getRoot().setBackground(new ColorDrawable(ColorMapperKt.getParsedBackgroundColor(params)));
        singleIssueBinding.headerTextView.setText("");
        singleIssueBinding.headerTextView.setTextColor(ColorMapperKt.getParsedTextColorHeader(params));
        singleIssueBinding.subheaderTextView.setText("");
        singleIssueBinding.subheaderTextView.setTextColor(ColorMapperKt.getParsedTextColorSubheader(params));
        singleIssueBinding.bodyTextView.setTextColor(ColorMapperKt.getParsedTextColorBody(params));
        singleIssueBinding.getRoot().setOnClickListener(this::onSetupContentClick);
        registerOnEventBus();
        // The content goes in at child index 0, ahead of the placeholder image in the root's child
        // order.
        vewBinding.getRoot().addView(singleIssueBinding.getRoot(), 0);
        updateIssue();
        // Created after updateIssue. This only works because onUpdateIssueInfo is posted rather
        // than run inline.
        setupDownloadComponents(singleIssueBinding);
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }
}
