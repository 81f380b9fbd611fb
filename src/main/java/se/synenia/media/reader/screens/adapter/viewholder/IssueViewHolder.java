/*
 * Shows one issue in an archive list row with a thumbnail, a loading overlay and a download
 * control that follows the item's download progress. bind sets the texts and visibility, then
 * loads the thumbnail in two posted steps guarded by boundThumbnailMedia, so a recycled row
 * ignores steps meant for an earlier item. It then picks the download button's icon, description
 * and click target from the download status. Clicks become PublicationPreviewBrowsableItem or
 * RemovableItem values and go to the open, download or remove listener passed to bind.
 */
package se.synenia.media.reader.screens.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

public class IssueViewHolder extends RecyclerView.ViewHolder {
    /**
     * URL last handed to Glide, so rebinding to the same thumbnail does not start a new request.
     */
    private String currentlyLoadedThumbnailUrl = null;
    /** Media of the item currently bound for thumbnail display, or null when media is absent. */
    private Media boundThumbnailMedia = null;
    private final View rootView;
    private final ImageView thumbnailView;
    private final TextView titleText;
    private final TextView issueText;
    private final View loadingView;
    private final ProgressBar progressBar;
    private final ProgressBar downloadSpinner;
    private final ImageView downloadButton;

    // Entry points used by the posted runnables and the click listeners.
    public static void runIssueClick(ItemClickListener listener, IssueArchiveItem item, View view) {
        notifyIssueClicked(listener, item, view);
    }

    public static void runTitleClick(ItemClickListener listener, IssueArchiveItem item, View view) {
        notifyTitleClicked(listener, item, view);
    }

    public static void runSetThumbnail(IssueViewHolder holder, GlideUrl glideUrl) {
        holder.setThumbnail(glideUrl);
    }

    public static void runRemoveClick(ItemClickListener listener, IssueArchiveItem item, View view) {
        notifyRemoveClicked(listener, item, view);
    }

    public static void runLoadThumbnailIfChanged(IssueViewHolder holder, IssueIdentifier issueIdentifier, Media thumbnailMedia) {
        holder.loadThumbnailIfChanged(issueIdentifier, thumbnailMedia);
    }

    public IssueViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.archive_issue_cell_inner_holder);
        thumbnailView = itemView.findViewById(R.id.issue_item_image);
        titleText = itemView.findViewById(R.id.issue_item_title_text);
        issueText = itemView.findViewById(R.id.issue_name);
        loadingView = itemView.findViewById(R.id.archive_cell_loading_holder);
        progressBar = itemView.findViewById(R.id.download_progress_bar);
        downloadSpinner = itemView.findViewById(R.id.download_spinner);
        downloadButton = itemView.findViewById(R.id.download_button);
    }

    /**
     * The posted step compares references with boundThumbnailMedia, so if bind runs again or
     * hideThumbnail clears it before the post runs, this load is dropped.
     */
    private void loadThumbnail(IssueIdentifier issueIdentifier, Media thumbnailMedia) {
        boundThumbnailMedia = thumbnailMedia;
        itemView.post(() -> {
            if (boundThumbnailMedia == thumbnailMedia) {
                runLoadThumbnailIfChanged(this, issueIdentifier, thumbnailMedia);
            }
        });
    }

    private void loadThumbnailIfChanged(IssueIdentifier issueIdentifier, Media thumbnailMedia) {
        // The row width at run time sets the size of the requested thumbnail.
        GlideUrl glideUrl = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnailMedia, itemView.getWidth());
        if (glideUrl != null && !glideUrl.toStringUrl().equals(currentlyLoadedThumbnailUrl)) {
            thumbnailView.post(() -> {
                if (boundThumbnailMedia == thumbnailMedia) {
                    runSetThumbnail(this, glideUrl);
                }
            });
        }
        // Runs even when the Glide step was skipped, so a rebind to the same URL still shows the
        // view.
        if (thumbnailView.getVisibility() != View.VISIBLE) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The issue placeholder shows while the image loads and if the request fails.
     */
    private void setThumbnail(GlideUrl glideUrl) {
        currentlyLoadedThumbnailUrl = glideUrl.toStringUrl();
        Glide.with(thumbnailView)
                .load(glideUrl)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_issue).error(R.drawable.placeholder_issue))
                .into(thumbnailView);
    }

    /**
     * Unlike the article row, this leaves the view visible showing the issue placeholder; clearing
     * boundThumbnailMedia makes any pending posted steps for older media skip.
     */
    private void hideThumbnail() {
        currentlyLoadedThumbnailUrl = null;
        boundThumbnailMedia = null;
        Glide.with(thumbnailView)
                .load(R.drawable.placeholder_issue)
                .into(thumbnailView);
    }

    /**
     * Opening an issue passes the issue name as the label.
     */
    private static void notifyIssueClicked(ItemClickListener<PublicationPreviewBrowsableItem> listener, IssueArchiveItem item, View view) {
        listener.onClick(new PublicationPreviewBrowsableItem(item.getIssueIdentifier(), item.getThumbnailMedia(), item.getIssueName()));
    }

    /**
     * Removal needs only the issue identifier.
     */
    private static void notifyRemoveClicked(ItemClickListener<RemovableItem> listener, IssueArchiveItem item, View view) {
        listener.onClick(new RemovableItem(item.getIssueIdentifier()));
    }

    /**
     * bind uses this for the download button; the label is the title name rather than the issue
     * name.
     */
    private static void notifyTitleClicked(ItemClickListener<PublicationPreviewBrowsableItem> listener, IssueArchiveItem item, View view) {
        listener.onClick(new PublicationPreviewBrowsableItem(item.getIssueIdentifier(), item.getThumbnailMedia(), item.getTitleName()));
    }

    public void bind(final IssueArchiveItem item,
                     final ItemClickListener<PublicationPreviewBrowsableItem> openIssueListener,
                     final ItemClickListener<PublicationPreviewBrowsableItem> downloadIssueListener,
                     final ItemClickListener<RemovableItem> removeIssueListener) {
        titleText.setText(item.getTitleName());
        final String issueName = item.getIssueName();
        issueText.setText(issueName);
        // Visibility is changed only when the current state differs, here and for the loading view
        // below.
        if (issueText.getVisibility() != View.VISIBLE) {
            issueText.setVisibility(View.VISIBLE);
        }

        if (item.isLoading()) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        // A fresh identifier is built from the item's title and issue ids to request the
        // thumbnail.
        final IssueIdentifier issueIdentifier = new IssueIdentifier(item.getTitleId(), item.getIssueId());

        if (item.hasMedia()) {
            loadThumbnail(issueIdentifier, item.getThumbnailMedia());
        } else {
            hideThumbnail();
        }

        // A null progress, as when the converter found no map entry, counts as NOT_DOWNLOADED.
        final IssueManager.DownloadStatus downloadStatus = item.getDownloadProgress() != null ? item.getDownloadProgress().downloadStatus : IssueManager.DownloadStatus.NOT_DOWNLOADED;
        switch (downloadStatus) {
            case NOT_DOWNLOADED:
                // Not downloaded shows the download icon, and a click sends the item to the
                // download listener.
                downloadButton.setImageResource(R.drawable.ic_issue_download);
                downloadButton.setContentDescription(
                        downloadButton.getContext().getString(se.synenia.media.reader.base.R.string.download_x, item.getContentDescriptionName())
                );
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                downloadSpinner.setVisibility(View.INVISIBLE);
                downloadButton.setOnClickListener(
                        view -> runTitleClick(downloadIssueListener, item, view)
                );
                break;
            case DOWNLOADED:
                // Downloaded shows the remove icon, and a click sends a RemovableItem to the
                // remove listener.
                downloadButton.setImageResource(R.drawable.ic_issue_remove_download);
                downloadButton.setContentDescription(
                        downloadButton.getContext().getString(se.synenia.media.reader.base.R.string.delete_x, item.getContentDescriptionName())
                );
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                downloadSpinner.setVisibility(View.INVISIBLE);
                downloadButton.setOnClickListener(
                        view -> runRemoveClick(removeIssueListener, item, view)
                );
                break;
            // Only this case reads the progress fields; the button is hidden, and a bar or a
            // spinner is shown in its place.
            case DOWNLOAD_IN_PROGRESS:
                downloadButton.setVisibility(View.INVISIBLE);
                int progress = item.getDownloadProgress().progress;
                // A progress above 0 shows the bar and anything else shows the spinner, e.g. 0
                // shows the spinner while 40 fills the bar to 40 of its maximum.
                if (progress > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadSpinner.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadSpinner.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Clicking anywhere on the row opens the issue, labelled with the issue name.
        rootView.setOnClickListener(view -> runIssueClick(openIssueListener, item, view));
    }
}
