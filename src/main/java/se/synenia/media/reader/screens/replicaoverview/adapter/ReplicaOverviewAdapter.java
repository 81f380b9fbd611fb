/*
 * Drives a RecyclerView of overview items. Each SpreadItem is shown with a PageViewHolder inflated
 * from the spread layout, and any other item with a ReplicaOverviewViewHolder inflated from the
 * issue title layout. For those other items, onBindViewHolder expects a FirstPageItem. setItems
 * diffs the new list against the current one through ReplicaOverviewDiffUtil, dispatches the
 * changes and then stores the new list. Holder clicks go to two fixed internal listener objects,
 * which forward to whatever outer listeners are set at the moment of the click.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaOverviewSpread;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageViewHolder;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.ReplicaOverviewViewHolder;

import androidx.recyclerview.widget.DiffUtil;

public class ReplicaOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_REPLICA_PAGE = 1;
    private static final int VIEW_TYPE_REPLICA_ISSUE_INFO = 2;
    private final List<OverviewItem> items;
    private IssueHandlerListener issueHandlerListener;
    private PageClickListener pageClickListener;

    /**
     * Holders keep this object rather than the outer listener, so a later setPageClickListener
     * call takes effect without rebinding. While no listener is set, clicks are dropped.
     */
    private final PageClickListener internalPageClickListener = new PageClickListener() {
        @Override
        public void onPageClick(IssueIdentifier issueIdentifier, int spreadId, int pageNumber) {
            if (pageClickListener != null) {
                pageClickListener.onPageClick(issueIdentifier, spreadId, pageNumber);
            }
        }
    };

    /**
     * This uses the same forwarding pattern as the page listener: it reads issueHandlerListener at
     * click time and ignores the click while that listener is null.
     */
    private final ReplicaOverviewViewHolder.ShowHideClickListener showHideIssueListener =
            new ReplicaOverviewViewHolder.ShowHideClickListener() {
                @Override
                public void hideIssues(IssueIdentifier identifier) {
                    if (issueHandlerListener != null) {
                        issueHandlerListener.hideIssues(identifier);
                    }
                }

                @Override
                public void showIssues(IssueIdentifier identifier) {
                    if (issueHandlerListener != null) {
                        issueHandlerListener.showIssues(identifier);
                    }
                }
            };

    public ReplicaOverviewAdapter() {
        items = new ArrayList<>();
    }

    public void setItems(List<OverviewItem> newItems) {
        // The callback constructor takes the new list first and the current list second. It copies
        // both, so clearing items below does not change what the diff sees.
        ReplicaOverviewDiffUtil callback = new ReplicaOverviewDiffUtil(newItems, items);
        // calculateDiff runs synchronously on the calling thread before the change notifications
        // are dispatched.
        DiffUtil.calculateDiff(callback)
            .dispatchUpdatesTo(this);

        items.clear();
        // The adapter keeps its own copy of the entries, so later changes to the caller's list do
        // not reach it.
        items.addAll(newItems);
    }

    public OverviewItem getItemAt(int position) {
        // Out-of-range positions give null instead of throwing; for example,
        // RecyclerView.NO_POSITION (-1) returns null.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only SpreadItem gets the page type; every other item kind falls into the issue-info
        // type.
        return items.get(position) instanceof SpreadItem ? VIEW_TYPE_REPLICA_PAGE : VIEW_TYPE_REPLICA_ISSUE_INFO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which matches the view type used in
        // onCreateViewHolder, so the cast of the item at this position holds.
        if (holder instanceof PageViewHolder) {
            SpreadItem item = (SpreadItem) items.get(position);
            ((PageViewHolder) holder).bind(item, item.isSelected(), internalPageClickListener);
        } else if (holder instanceof ReplicaOverviewViewHolder) {
            FirstPageItem item = (FirstPageItem) items.get(position);
            ((ReplicaOverviewViewHolder) holder).bind(item, item.isSelected(), showHideIssueListener, internalPageClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than issue-info, including the page type 1, produces a
        // PageViewHolder.
        if (viewType == VIEW_TYPE_REPLICA_ISSUE_INFO) {
            View view = inflater.inflate(R.layout.item_replica_issue_title, parent, false);
            return new ReplicaOverviewViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.replica_overview_spread, parent, false);
            return new PageViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof PageViewHolder) {
            // The cast requires the root view of the replica_overview_spread layout to be a
            // ReplicaOverviewSpread.
            ReplicaOverviewSpread spread = (ReplicaOverviewSpread) holder.itemView;
            spread.recycle();
        }
    }

    public void setIssueHandlerListener(IssueHandlerListener listener) {
        this.issueHandlerListener = listener;
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * The issue title holder calls these through showHideIssueListener, passing the identifier of
     * the issue whose pages should be hidden or shown.
     */
    public interface IssueHandlerListener {
        void hideIssues(IssueIdentifier issueIdentifier);
        void showIssues(IssueIdentifier issueIdentifier);
    }
}
