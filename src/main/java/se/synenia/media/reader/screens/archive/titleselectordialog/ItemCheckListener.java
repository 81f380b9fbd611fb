/*
 * Passes a compound button's check change on to the bound title item, choosing the checkbox or
 * radio holder's handler by holderType.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.widget.CompoundButton;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    // 0 dispatches to the checkbox holder, any other value to the radio button holder
    public final int holderType;
    public final TitleFilterAdapter.TitleItem item;

    public ItemCheckListener(TitleFilterAdapter.TitleItem title, int holderType) {
        this.holderType = holderType;
        this.item = title;
    }

    /**
     * Both holder handlers forward only isChecked to the item's CheckChangeListener; the button
     * argument is not read.
     */
    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        int holderType = this.holderType;
        TitleFilterAdapter.TitleItem item = this.item;

        if (holderType != 0) {
            TitleFilterAdapter.RadioFilterViewHolder.onItemChecked(item, checkBox, isChecked);
        } else {
            TitleFilterAdapter.FilterViewHolder.onItemChecked(item, checkBox, isChecked);
        }
    }
}
