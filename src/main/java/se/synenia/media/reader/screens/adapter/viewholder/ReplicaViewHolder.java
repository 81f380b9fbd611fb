/*
 * Binds one search-result replica item into a list row: title, optional publication date, loading
 * indicator, HTML excerpt, page footer and a thumbnail with the search hit boxes drawn over it.
 * bind fills the text views, then calls either loadThumbnail or hideThumbnail. Those two methods
 * share boundThumbnailMedia and currentlyLoadedThumbnailUrl, so deferred thumbnail work from an
 * earlier bind can tell when the holder has been reused. Glide delivers the image into
 * DrawableImageViewWithHitBoxTarget, which stacks the hit-box drawable on top of the bitmap.
 */
package se.synenia.media.reader.screens.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.ReplicaBoxUtilsKt;

public class ReplicaViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;

    private final ImageView thumbnailView;

    private final TextView titleText;

    private final TextView excerptText;

    private final TextView footerText;

    private final TextView issueText;

    private final View loadingView;

    /**
     * URL last handed to Glide. A new URL is compared against it so that rebinding the same
     * thumbnail does not restart the load; hideThumbnail resets it to null.
     */
    private String currentlyLoadedThumbnailUrl = null;

    /** Media of the item currently bound for thumbnail display, or null when media is absent. */
    private Media boundThumbnailMedia = null;

    public ReplicaViewHolder(View itemView) {
        super(itemView);

        // Hook up the views
        rootView = itemView.findViewById(R.id.archive_item_replica_cell_inner_holder);
        thumbnailView = itemView.findViewById(R.id.issue_item_image);
        titleText = itemView.findViewById(R.id.issue_item_title_text);
        excerptText = itemView.findViewById(R.id.issue_item_excerpt);
        footerText = itemView.findViewById(R.id.issue_item_page_footer);
        issueText = itemView.findViewById(R.id.issue_item_date);
        loadingView = itemView.findViewById(R.id.archive_cell_loading_holder);
    }

    /**
     * Marks media as bound before posting. The later checks compare by reference, so a newer bind
     * with another Media object, or hideThumbnail setting null, makes any pending runnable return
     * early. itemView.getWidth() is read inside the posted runnable, not at bind time.
     */
    private void loadThumbnail(final IssueIdentifier identifier, final Media media, final List<ReplicaPageBox> searchBoxGroups) {
        boundThumbnailMedia = media;
        itemView.post(new Runnable() {
            @Override
            public void run() {
                // The holder was rebound or its thumbnail hidden after this runnable was posted.
                if (boundThumbnailMedia != media) {
                    return;
                }
                GlideUrl finalImageUrl = GlideUtils.getMediaThumbnailGlideUrl(
                        identifier.getTitleId(),
                        media,
                        itemView.getWidth());

                // Skip reloading when the same thumbnail is already shown
                if (finalImageUrl != null && !finalImageUrl.toStringUrl().equals(currentlyLoadedThumbnailUrl)) {
                    // The identity check is repeated because another bind can run between the two
                    // posts.
                    thumbnailView.post(() -> {
                        if (boundThumbnailMedia != media) {
                            return;
                        }
                        // Recorded before the request starts, so a quick rebind to the same URL is
                        // skipped.
                        currentlyLoadedThumbnailUrl = finalImageUrl.toStringUrl();
                        Glide.with(thumbnailView)
                                .load(finalImageUrl)
                                .apply(
                                        new RequestOptions().placeholder(R.drawable.placeholder_issue).error(R.drawable.placeholder_issue)
                                )
                                .into(new DrawableImageViewWithHitBoxTarget(thumbnailView, searchBoxGroups));
                    });
                }

                // Runs whether or not a load was started.
                thumbnailView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clearing both fields cancels pending runnables from loadThumbnail and forces the next load
     * even when the URL matches the previous one.
     */
    private void hideThumbnail() {
        currentlyLoadedThumbnailUrl = null;
        boundThumbnailMedia = null;

        Glide.with(thumbnailView)
                .load(R.drawable.placeholder_issue)
                .into(thumbnailView);

    }

    /**
     * Inner, non-static class, so it can reach the outer thumbnailView for a Context.
     */
    public class DrawableImageViewWithHitBoxTarget extends DrawableImageViewTarget {

        public DrawableImageViewWithHitBoxTarget(ImageView view, List<ReplicaPageBox> hitBoxList) {
            super(view);
            this.hitBoxList = hitBoxList;
        }

        private final List<ReplicaPageBox> hitBoxList;

        // Overlays the search hit boxes on top of the loaded thumbnail
        @Override
        public void setResource(@Nullable Drawable resource) {
            // Only a bitmap result gets the overlay, because its pixel size is passed to the box
            // drawable. A 400×600 bitmap passes 400 and 600. Any other result, including null,
            // clears the image. Layer order puts the boxes above the bitmap.
            if (resource instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                Drawable hitBoxes = ReplicaBoxUtilsKt.searchBoxThumbnailDrawable(
                        thumbnailView.getContext(),
                        hitBoxList,
                        bitmap.getWidth(),
                        bitmap.getHeight()
                );
                LayerDrawable drawables = new LayerDrawable(new Drawable[]{resource, hitBoxes});
                super.setResource(drawables);
            } else {
                super.setResource(null);
            }
        }
    }

    public void bind(final SearchReplicaItem item, final ItemClickListener<SearchReplicaItem> listener) {
        Context context = rootView.getContext();

        titleText.setText(item.getTitleName());

        if (item.getIssuePublicationDate() != null) {
            issueText.setText(DateUtils.toMediumDateStamp(item.getIssuePublicationDate()));
            issueText.setVisibility(View.VISIBLE);
        } else {
            issueText.setVisibility(View.GONE);
        }

        // Toggled on every bind so a reused row does not keep a stale loading state.
        if (item.isLoading()) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        String body = item.getBody();
        // A null or empty body hides the excerpt. The HTML is cleaned before it is parsed into
        // styled text.
        if (body != null && !body.isEmpty()) {
            excerptText.setVisibility(View.VISIBLE);
            String html = HtmlKt.cleanHtml(body);
            excerptText.setText(HtmlKt.fromHtml(html));
        } else {
            excerptText.setVisibility(View.GONE);
        }

        // The page number is turned into a string and inserted into the localized pagenum_format
        // resource.
        String pageNum = String.valueOf(item.getPageNo());
        footerText.setText(context.getString(se.synenia.media.reader.base.R.string.pagenum_format, pageNum));

        if (item.hasMedia()) {
            loadThumbnail(item.getIssueIdentifier(), item.getMedia(), item.getHitBoxes());
        } else {
            hideThumbnail();
        }

        // Attach click listener
        rootView.setOnClickListener((view) -> listener.onClick(item));
    }
}
