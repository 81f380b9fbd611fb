/*
 * Tells DiffUtil how two snapshots of overview items differ. Identity works as follows: first
 * pages match on issue identifier and page number, and spreads match on issue identifier and
 * spread id. Items of different kinds never match, so a change of kind becomes a removal plus an
 * insertion. For matched pairs, the content check decides whether the row is rebound. Both lists
 * are copied when the callback is built.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem;

import androidx.recyclerview.widget.DiffUtil;

public class ReplicaOverviewDiffUtil extends DiffUtil.Callback {
    private List<OverviewItem> oldItems;
    private List<OverviewItem> newItems;

    /**
     * listA is the new list and listB the old one, which is why the adapter passes (newItems,
     * items). The copies keep the diff stable while the adapter clears and refills its own list.
     */
    public ReplicaOverviewDiffUtil(List<OverviewItem> listA, List<OverviewItem> listB) {
        this.oldItems = new ArrayList<>(listB);
        this.newItems = new ArrayList<>(listA);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final OverviewItem oldItem = oldItems.get(oldItemPosition);
        final OverviewItem newItem = newItems.get(newItemPosition);

        // Only two FirstPageItems or two SpreadItems can be the same item; any mixed pair falls
        // through to false.
        if (oldItem instanceof FirstPageItem && newItem instanceof FirstPageItem) {
            final FirstPageItem oldFirstPage = (FirstPageItem) oldItem;
            final FirstPageItem newFirstPage = (FirstPageItem) newItem;
            return (oldFirstPage.getIssueIdentifier().equals(newFirstPage.getIssueIdentifier()) &&
                    oldFirstPage.getPageNumber() == newFirstPage.getPageNumber());
        } else if (oldItem instanceof SpreadItem && newItem instanceof SpreadItem) {
            final SpreadItem oldSpreadItem = (SpreadItem) oldItem;
            final SpreadItem newSpreadItem = (SpreadItem) newItem;
            return (oldSpreadItem.getIssueIdentifier().equals(newSpreadItem.getIssueIdentifier()) &&
                    oldSpreadItem.getSpreadId() == newSpreadItem.getSpreadId());
        }

        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final OverviewItem oldItem = oldItems.get(oldItemPosition);
        final OverviewItem newItem = newItems.get(newItemPosition);

        // The image is compared by reference, unlike spread media below. A new Media instance with
        // equal content still counts as a change and rebinds the first page. Name and spread id
        // are not compared either.
        if (oldItem instanceof FirstPageItem && newItem instanceof FirstPageItem) {
            final FirstPageItem oldFirstPage = (FirstPageItem) oldItem;
            final FirstPageItem newFirstPage = (FirstPageItem) newItem;

            // Bookmark is not compared, so a change to it alone does not rebind the item.
            return !(!oldFirstPage.getIssueIdentifier().equals(newFirstPage.getIssueIdentifier()) ||
                    oldFirstPage.getPageNumber() != newFirstPage.getPageNumber() ||
                    oldFirstPage.isSelected() != newFirstPage.isSelected() ||
                    oldFirstPage.getImage() != newFirstPage.getImage() ||
                    oldFirstPage.isExpanded() != newFirstPage.isExpanded() ||
                    oldFirstPage.showTitle() != newFirstPage.showTitle() ||
                    oldFirstPage.isLoading() != newFirstPage.isLoading());
        } else if (oldItem instanceof SpreadItem && newItem instanceof SpreadItem) {
            // Issue identifier and spread id are not checked again, because areItemsTheSame
            // already matched them. For example, a spread whose loading flag flips from false to
            // true counts as changed and is rebound.
            final SpreadItem oldSpreadItem = (SpreadItem) oldItem;
            final SpreadItem newSpreadItem = (SpreadItem) newItem;

            // Spread media is compared with equals.
            return !(oldSpreadItem.getLeftPageNumber() != newSpreadItem.getLeftPageNumber() ||
                    oldSpreadItem.isSelected() != newSpreadItem.isSelected() ||
                    oldSpreadItem.getRightPageNumber() != newSpreadItem.getRightPageNumber() ||
                    !Objects.equals(oldSpreadItem.getLeftMedia(), newSpreadItem.getLeftMedia()) ||
                    !Objects.equals(oldSpreadItem.getRightMedia(), newSpreadItem.getRightMedia()) ||
                    oldSpreadItem.isLoading() != newSpreadItem.isLoading());
        }

        // DiffUtil calls this only for pairs that areItemsTheSame accepted, and those are always
        // of the same kind.
        return false;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }
}
