/*
 * Binds a FirstPageItem to a list row that shows the issue title, one page thumbnail with its
 * page-number label, a loading indicator and a show/hide control for the issue's pages. bind
 * stores the item and its issue identifier in fields that the thumbnail loader, the show/hide
 * handler and the page label read later, so each bind replaces what those paths see. Page taps go
 * to the PageClickListener with the item's issue, spread and page number. Show/hide taps call
 * hideIssues or showIssues depending on the item's expanded flag.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.replica.ThumbnailImageLoader;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.utils.ViewUtils;

public class ReplicaOverviewViewHolder extends RecyclerView.ViewHolder {

  private TextView issueTitle;
  private TextView hidePagesView;
  private TextView showPagesView;
  private ImageView rightImageView;
  private TextView spreadLabelRight;
  private View hideShowClickView;
  private View loadingView;

  /**
   * Set on every bind; loadMedia and handleShowHideClick read this field rather than the item.
   */
  private IssueIdentifier issueIdentifier;

  private FirstPageItem item;

  public ReplicaOverviewViewHolder(View itemView) {
    super(itemView);

    issueTitle = itemView.findViewById(R.id.issue_title);
    rightImageView = itemView.findViewById(R.id.right_image_view);
    spreadLabelRight = itemView.findViewById(R.id.spread_label_right);
    hidePagesView = itemView.findViewById(R.id.hide_pages);
    showPagesView = itemView.findViewById(R.id.show_pages);
    hideShowClickView = itemView.findViewById(R.id.hide_show_view);
    loadingView = itemView.findViewById(R.id.loading_view);
  }

  public void bind(
      FirstPageItem item,
      boolean isSelected,
      ShowHideClickListener showHideClickListener,
      PageClickListener pageClickListener) {
    this.item = item;

    issueTitle.setText(item.getName());
    // Must be assigned before loadMedia below, which passes this field to the thumbnail loader.
    issueIdentifier = item.getIssueIdentifier();

    rightImageView.setBackground(createShadowDrawable(isSelected));
    // The selected value is the same number that createShadowDrawable passes to the shadow
    // drawable.
    spreadLabelRight.setBackgroundColor(isSelected ? -11890462 : -11973035);

    rightImageView.setOnClickListener(v -> handlePageClick(pageClickListener, item, v));
    loadMedia(item.getImage());
    setIsLoading(item.isLoading());

    hideShowClickView.setOnClickListener(v -> handleShowHideClick(showHideClickListener, item, v));

    // Without a title the whole show/hide control is hidden as well; INVISIBLE rather than GONE
    // keeps the views' space in the layout.
    if (item.showTitle()) {
      issueTitle.setVisibility(View.VISIBLE);
      hideShowClickView.setVisibility(View.VISIBLE);
      if (item.isExpanded()) {
        hidePagesView.setVisibility(View.VISIBLE);
        showPagesView.setVisibility(View.INVISIBLE);
      } else {
        hidePagesView.setVisibility(View.INVISIBLE);
        showPagesView.setVisibility(View.VISIBLE);
      }
    } else {
      hideShowClickView.setVisibility(View.INVISIBLE);
      issueTitle.setVisibility(View.INVISIBLE);
      hidePagesView.setVisibility(View.INVISIBLE);
      showPagesView.setVisibility(View.INVISIBLE);
    }
    // Runs last because it reads the item field set at the start of bind.
    updatePageText();
  }

  /**
   * Builds a fresh drawable on each bind; only the selection flag differs between calls.
   */
  private BoxShadowDrawable createShadowDrawable(boolean isSelected) {
    return new BoxShadowDrawable(
        -526344,
        1073741824,
        -11890462,
        new BoxShadowDrawable.StandardAdapter(
            0,
            ViewUtils.dpToPx(4),
            ViewUtils.dpToPx(4),
            isSelected));
  }

  private void fetchMediaInto(Media media, ImageView imageView) {
    ThumbnailImageLoader.loadThumbnail(issueIdentifier, media, imageView);
  }

  private static void handlePageClick(
      PageClickListener pageClickListener,
      FirstPageItem item,
      View childView) {
    pageClickListener.onPageClick(
        item.getIssueIdentifier(),
        item.getSpreadId(),
        item.getPageNumber());
  }

  private void handleShowHideClick(
      ShowHideClickListener showHideLister,
      FirstPageItem item,
      View view) {
    // A null listener makes the tap do nothing; the expanded check runs at tap time on the item
    // captured when the row was bound.
    if (showHideLister != null) {
      if (item.isExpanded()) {
        showHideLister.hideIssues(issueIdentifier);
      } else {
        showHideLister.showIssues(issueIdentifier);
      }
    }
  }

  private void loadMedia(Media rightMedia) {
    fetchMediaInto(rightMedia, rightImageView);
  }

  public void setIsLoading(boolean isLoading) {
    // GONE, unlike the INVISIBLE used for the title views, frees the indicator's space when it is
    // hidden.
    loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
  }

  private void updatePageText() {
    Context context = spreadLabelRight.getContext();
    String pagenumFormat = context.getString(se.synenia.media.reader.base.R.string.pagenum_format);
    int pageNum = item.getPageNumber();
    // Negative page numbers show a dash: -1 fills the format with "-", while 12 fills it with
    // "12".
    if (pageNum < 0) {
      spreadLabelRight.setText(String.format(pagenumFormat, "-"));
    } else {
      spreadLabelRight.setText(String.format(pagenumFormat, Integer.toString(pageNum)));
    }
  }

  /**
   * Listener for show and hide issue events.
   */
  public interface ShowHideClickListener {

    void hideIssues(IssueIdentifier issueIdentifier);

    void showIssues(IssueIdentifier issueIdentifier);
  }
}
