/*
 * Shows one search article result in a list row and forwards row clicks to a listener. bind fills
 * the title, date, excerpt, headline and footer, hiding each view whose value is missing. It then
 * loads the thumbnail in two posted steps: the first reads the row width to build the thumbnail
 * URL, and the second hands that URL to Glide. boundThumbnailMedia records which media the holder
 * is bound to, and each step checks it so a recycled holder does not show a thumbnail meant for an
 * earlier item.
 */
package se.synenia.media.reader.screens.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.utils.DateUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    /**
     * URL last handed to Glide; lets a rebind to the same thumbnail skip a new request, and is
     * cleared by hideThumbnail.
     */
    private String currentlyLoadedThumbnailUrl = null;
    /** Media of the item currently bound for thumbnail display, or null when the thumbnail is hidden. */
    private Media boundThumbnailMedia = null;
    private final View rootView;
    private final ImageView thumbnailView;
    private final TextView titleText;
    private final TextView excerptText;
    private final TextView headlineText;
    private final TextView footerText;
    private final TextView issueText;
    private final View loadingView;

    // Entry points used by the posted runnables and the click listener.
    public static void runSetThumbnail(ArticleViewHolder holder, GlideUrl glideUrl) {
        holder.setThumbnail(glideUrl);
    }

    public static void runItemClick(ItemClickListener listener, SearchArticleItem item, View view) {
        notifyItemClicked(listener, item, view);
    }

    public static void runLoadThumbnailIfChanged(ArticleViewHolder holder, IssueIdentifier issueIdentifier, Media thumbnailMedia) {
        holder.loadThumbnailIfChanged(issueIdentifier, thumbnailMedia);
    }

    /**
     * Looks up every child view once; bind relies on all these ids being present in the row
     * layout.
     */
    public ArticleViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.archive_article_cell_inner_holder);
        thumbnailView = itemView.findViewById(R.id.issue_item_image);
        titleText = itemView.findViewById(R.id.issue_item_title_text);
        excerptText = itemView.findViewById(R.id.issue_item_excerpt);
        headlineText = itemView.findViewById(R.id.issue_item_headline);
        footerText = itemView.findViewById(R.id.issue_item_page_footer);
        issueText = itemView.findViewById(R.id.issue_item_date);
        loadingView = itemView.findViewById(R.id.archive_cell_loading_holder);
    }

    /**
     * The media is recorded before posting so that a later bind or hideThumbnail replaces it; the
     * posted check compares references, so only the exact Media object from this bind goes on.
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
        // The URL depends on the row width when this runs, so the same media can yield a different
        // URL after a width change.
        GlideUrl glideUrl = GlideUtils.getMediaThumbnailGlideUrl(issueIdentifier.getTitleId(), thumbnailMedia, itemView.getWidth());
        // A null URL, or one equal to the loaded URL, skips the Glide request, but the thumbnail
        // view is still made visible below.
        if (glideUrl != null && !glideUrl.toStringUrl().equals(currentlyLoadedThumbnailUrl)) {
            thumbnailView.post(() -> {
                if (boundThumbnailMedia == thumbnailMedia) {
                    runSetThumbnail(this, glideUrl);
                }
            });
        }
        thumbnailView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the URL before loading so repeats are skipped; the article placeholder shows while
     * loading and also on failure.
     */
    private void setThumbnail(GlideUrl glideUrl) {
        currentlyLoadedThumbnailUrl = glideUrl.toStringUrl();
        Glide.with(thumbnailView)
                .load(glideUrl)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_article).error(R.drawable.placeholder_article))
                .into(thumbnailView);
    }

    /**
     * Clears the URL and the bound media so that thumbnail steps already posted for earlier media
     * stop at their identity check, and loads the placeholder to replace any image still set.
     */
    private void hideThumbnail() {
        currentlyLoadedThumbnailUrl = null;
        boundThumbnailMedia = null;
        Glide.with(thumbnailView)
                .load(R.drawable.placeholder_article)
                .into(thumbnailView);
        thumbnailView.setVisibility(View.GONE);
    }

    private static void notifyItemClicked(ItemClickListener<SearchArticleItem> listener, SearchArticleItem item, View view) {
        listener.onClick(item);
    }

    /**
     * The click listener is set again on each bind so it always refers to the current item.
     */
    public void bind(SearchArticleItem item, ItemClickListener<SearchArticleItem> listener) {
        titleText.setText(item.getTitleName());

        if (item.getIssuePublicationDate() != null) {
            issueText.setText(DateUtils.toMediumDateStamp(item.getIssuePublicationDate()));
            issueText.setVisibility(View.VISIBLE);
        } else {
            issueText.setVisibility(View.GONE);
        }
        if (item.isLoading()) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        String excerpt = item.getExcerpt();
        if (excerpt != null && !excerpt.isEmpty()) {
            excerptText.setVisibility(View.VISIBLE);
            // Both excerpt and headline pass through cleanHtml before fromHtml turns them into
            // styled text.
            excerpt = HtmlKt.cleanHtml(excerpt);
            excerptText.setText(HtmlKt.fromHtml(excerpt));
        } else {
            excerptText.setVisibility(View.GONE);
        }

        String headline = item.getHeadline();
        if (headline != null && !headline.isEmpty()) {
            headlineText.setVisibility(View.VISIBLE);
            headline = HtmlKt.cleanHtml(headline);
            headlineText.setText(HtmlKt.fromHtml(headline));
        } else {
            headlineText.setVisibility(View.GONE);
        }

        String footer = item.getFooter();
        if (footer != null && !footer.isEmpty()) {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(footer);
        } else {
            footerText.setVisibility(View.GONE);
        }

        // Without media the thumbnail is hidden, which also stops thumbnail steps still posted for
        // a previous item.
        if (item.hasMedia()) {
            loadThumbnail(item.getIssueIdentifier(), item.getMedia());
        } else {
            hideThumbnail();
        }

        rootView.setOnClickListener(view -> runItemClick(listener, item, view));
    }
}
