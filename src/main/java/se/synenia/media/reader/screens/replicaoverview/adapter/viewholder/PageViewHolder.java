/*
 * Binds a SpreadItem onto a row view that must be a ReplicaOverviewSpread, passing page numbers,
 * media, issue, selection, loading state and the page click listener to that view.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.replica.ReplicaOverviewSpread;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem;

public class PageViewHolder extends RecyclerView.ViewHolder {

  public PageViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Selection comes from the isSelected argument, not from the item's own flag.
   */
  public void bind(SpreadItem item, boolean isSelected, PageClickListener pageClickListener) {
    // Throws ClassCastException if the row was built with any other view type.
    ReplicaOverviewSpread spreadView = (ReplicaOverviewSpread) itemView;
    spreadView.set(
        item.getSpreadId(),
        item.getLeftPageNumber(),
        item.getRightPageNumber(),
        item.getLeftMedia(),
        item.getRightMedia(),
        item.getIssueIdentifier(),
        isSelected);
    spreadView.setIsLoading(item.isLoading());
    spreadView.setPageClickListener(pageClickListener);
  }
}
