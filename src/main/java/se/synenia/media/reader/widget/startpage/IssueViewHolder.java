/*
 * Shows one issue cell in a RecyclerView: a thumbnail, a header label, download and delete
 * controls, and a progress bar. bind stores the identifier and view data, builds a new
 * DownloadViewHelper and calls loadThumbnail. loadThumbnail clears the image, reapplies the bitmap
 * already held for the same id, or asks ThumbnailFetchService for it asynchronously. The fetch
 * callbacks act only while their id still equals thumbnailToLoadId, so a result that arrives after
 * the holder was rebound to another issue is dropped. bind must run before reloadThumbnailIfEmpty,
 * because downloadHelper and viewData are set there.
 */
package se.synenia.media.reader.widget.startpage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.service.ThumbnailFetchService;
import se.synenia.media.reader.thread.Dispatch;

import timber.log.Timber;

public class IssueViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "IssueViewHolder";

    /**
     * Together with loadedThumbnailId, this is the bitmap now shown and the id it came from;
     * recycleBitmap resets them to null and "".
     */
    private Bitmap thumbnailBitmap = null;
    private String loadedThumbnailId = "";
    /**
     * Id most recently requested by bind; fetch callbacks compare against it to ignore stale
     * results.
     */
    private String thumbnailToLoadId = "";
    private IssueIdentifier issueIdentifier = null;
    private IssueViewData viewData = null;

    private DownloadViewHelper downloadHelper;

    private OnThumbnailSetListener onThumbnailSetListener;

    private ImageView imageView;
    private TextView headerLabel;
    private final View progressBarholder;
    private View downloadIssueButton;
    private View deleteIssueButton;
    private View downloadIssueSpinner;
    private View cornerDownloadBackground;

    /**
     * Called from setThumbnail after a new bitmap has been put into the image view.
     */
    public interface OnThumbnailSetListener {
        void onThumbnailSet(IssueViewHolder issueViewHolder);
    }

    public IssueViewHolder(View itemView, OnThumbnailSetListener onThumbnailSet) {
        super(itemView);
        onThumbnailSetListener = onThumbnailSet;
        imageView = (ImageView) itemView.findViewById(R.id.issue_cell_thumbnail_image);
        headerLabel = (TextView) itemView.findViewById(R.id.issue_cell_header_label);
        progressBarholder = itemView.findViewById(R.id.issue_cell_progress_bar_holder);

        downloadIssueButton = itemView.findViewById(R.id.download_issue_button);
        deleteIssueButton = itemView.findViewById(R.id.issue_remove_download);
        downloadIssueSpinner = itemView.findViewById(R.id.download_progress_bar);
        cornerDownloadBackground = itemView.findViewById(R.id.corner_download_background);
    }

    private void runHideProgressBar() {
        progressBarholder.setVisibility(View.GONE);
    }

    private void loadThumbnail(IssueIdentifier issueIdentifier, Media media, String thumbnailId) {
        // A null or empty id clears the image. A missing bitmap or a different loaded id starts a
        // fetch. Otherwise the held bitmap is reapplied. For example, with "a" loaded and a bitmap
        // held, a request for "a" reapplies it and a request for "b" fetches.
        boolean shouldLoadThumbnail = ((thumbnailId != null) && (!thumbnailId.isEmpty()));
        boolean changedThumbnailId = shouldLoadThumbnail && (
                (thumbnailBitmap == null) || (!loadedThumbnailId.equals(thumbnailId))
        );
        if (!shouldLoadThumbnail) {
            recycleBitmap();
        } else if (changedThumbnailId) {
            recycleBitmap();
            // The early return skips the updateViews call at the end; download views are updated
            // from the callback instead.
            ThumbnailFetchService.fetchThumbnail(issueIdentifier, media, new ThumbnailFetchService.BitmapListener() {
                @Override
                public void onThumbnailFetched(IssueIdentifier fetchedIssueIdentifier, String thumbnailId, Bitmap bitmap) {
                    // Here thumbnailId is the callback's own parameter, which hides the method's
                    // parameter.
                    if (thumbnailToLoadId.equals(thumbnailId)) {
                        setThumbnail(thumbnailId, bitmap);
                        downloadHelper.updateViews(fetchedIssueIdentifier);
                    } else {
                        Timber.e("");
                    }
                }

                @Override
                public void onThumbnailFetchFailed(IssueIdentifier fetchedIssueIdentifier) {
                    Timber.e("", fetchedIssueIdentifier);
                    // The failure callback has no id, so the id captured at request time is
                    // checked against the current request.
                    if (thumbnailToLoadId.equals(thumbnailId)) {
                        downloadHelper.updateViews(fetchedIssueIdentifier);
                    }
                }
            });
            return;
        } else {
            setThumbnail(loadedThumbnailId, thumbnailBitmap);
        }
        // Reached only when the image was cleared or the held bitmap was reused.
        downloadHelper.updateViews(issueIdentifier);
    }

    /**
     * A null or recycled bitmap is treated as none. If the new bitmap equals the old one, the
     * method returns without touching the view or notifying the listener.
     */
    private synchronized void setThumbnail(String loadedThumbnailId, Bitmap newThumbnailBitmap) {
        if ((newThumbnailBitmap == null) || newThumbnailBitmap.isRecycled()) {
            newThumbnailBitmap = null;
        }

        Bitmap oldBitmap = thumbnailBitmap;
        this.loadedThumbnailId = loadedThumbnailId;
        thumbnailBitmap = newThumbnailBitmap;

        if (oldBitmap != null) {
            if (oldBitmap.equals(newThumbnailBitmap)) {
                return;
            }
            imageView.setImageResource(R.drawable.placeholder_issue);
        }
        imageView.setImageBitmap(newThumbnailBitmap);
        imageView.setBackground(null);

        if (onThumbnailSetListener != null) {
            onThumbnailSetListener.onThumbnailSet(this);
        }
    }

    @SuppressLint("SetTextI18n")
    public void bind(IssueIdentifier issueIdentifier, IssueViewData viewData, boolean isArchive) {
        this.issueIdentifier = issueIdentifier;
        this.viewData = viewData;
        // A new helper is created on every bind, so controls follow the current isArchive value.
        downloadHelper = new DownloadViewHelper(downloadIssueButton, deleteIssueButton, downloadIssueSpinner, cornerDownloadBackground, isArchive);

        Media thumbnail = (viewData == null) ? null : viewData.getThumbnail();
        String thumbnailId = (thumbnail == null) ? "" : thumbnail.getThumbnailId();
        thumbnailToLoadId = thumbnailId;

        // Drops the previous issue's image before loading when the id changes.
        if (!thumbnailId.equals(loadedThumbnailId)) {
            recycleBitmap();
        }
        // Resets the download controls before the thumbnail load updates them with a real
        // identifier.
        downloadHelper.updateViews(null);
        loadThumbnail(issueIdentifier, thumbnail, thumbnailId);

        SpannableStringBuilder header = (viewData == null) ? null : viewData.getCellHeader();
        // Hides the header when it is null or contains only whitespace.
        if ((header == null) || header.toString().trim().equals("")) {
            headerLabel.setVisibility(View.GONE);
        } else {
            headerLabel.setVisibility(View.VISIBLE);
            headerLabel.setText(header);
        }
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public IssueViewData getViewData() {
        return viewData;
    }

    public void hideProgressBar() {
        // Hides the bar 3000 ms later on the main thread.
        Dispatch.after(3000).main(() -> runHideProgressBar());
    }

    /**
     * Drops the reference and shows the placeholder; Bitmap.recycle() is not called here.
     */
    public void recycleBitmap() {
        loadedThumbnailId = "";
        imageView.setImageResource(R.drawable.placeholder_issue);
        thumbnailBitmap = null;
    }

    /**
     * Re-runs the same load decision with the stored view data; a matching held bitmap is
     * reapplied rather than fetched again.
     */
    public void reloadThumbnailIfEmpty() {
        if (viewData == null) {
            return;
        }
        Media thumbnail = viewData.getThumbnail();
        String thumbnailId = (thumbnail == null) ? "" : thumbnail.getThumbnailId();
        loadThumbnail(issueIdentifier, thumbnail, thumbnailId);
    }

    public void setProgress(int progress, int total) {
        // Expects the progress bar to be the first child of its holder; setting a max and progress
        // switches it to determinate mode.
        ProgressBar progressBar = (ProgressBar)((ViewGroup) progressBarholder).getChildAt(0);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        progressBar.setIndeterminate(false);
    }

    public void showProgressBar() {
        progressBarholder.setVisibility(View.VISIBLE);
    }
}
