/*
 * Compares two snapshots of adapter items for DiffUtil: items count as the same entry when their
 * ids are equal, and as unchanged only when the items themselves are equal.
 */
package se.synenia.media.reader.screens.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;

import androidx.recyclerview.widget.DiffUtil;

public class SearchArchiveDiffUtil extends DiffUtil.Callback {
    private final List<PublicationPreviewAdapterItem> oldItems;
    private final List<PublicationPreviewAdapterItem> newItems;

    /**
     * The new list comes first and the old list second; both are copied, so later changes to the
     * caller's lists do not affect the diff.
     */
    public SearchArchiveDiffUtil(List<PublicationPreviewAdapterItem> newItems, List<PublicationPreviewAdapterItem> oldItems) {
        this.oldItems = new ArrayList<>(oldItems);
        this.newItems = new ArrayList<>(newItems);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PublicationPreviewAdapterItem oldItem = oldItems.get(oldItemPosition);
        PublicationPreviewAdapterItem newItem = newItems.get(newItemPosition);

        // Objects.equals also treats two null ids as a match.
        return Objects.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }
}
