/*
 * Renders title filter rows in a RecyclerView, with checkboxes for multi-selection and radio
 * buttons for single selection. getItemViewType maps each item to a code, onCreateViewHolder
 * inflates the layout for that code, and onBindViewHolder fills the holder. Binding attaches an
 * ItemCheckListener that sends user toggles to the item's CheckChangeListener. Items are immutable
 * snapshots, so a state change reaches the screen only when the caller supplies a new list and
 * refreshes.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.R;

public class TitleFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced as a whole by setItems; never changed in place here.
     */
    private List<TitleFilterItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final TitleFilterItem item = items.get(position);

        if (item instanceof VirtualTitleItem) {
            if (((TitleItem) item).selectionType == TitleItem.TitleSelectionType.CHECKBOX) {
                return 2;
            } else if (((TitleItem) item).selectionType == TitleItem.TitleSelectionType.RADIO_BUTTON) {
                return 3;
            }
        } else if (item instanceof TitleItem) {
            if (((TitleItem) item).selectionType == TitleItem.TitleSelectionType.CHECKBOX) {
                return 1;
            } else if (((TitleItem) item).selectionType == TitleItem.TitleSelectionType.RADIO_BUTTON) {
                return 3;
            }
        }

        throw new IllegalStateException("Adapter was given item it cannot handle");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TitleFilterItem item = items.get(position);

        // Every item reaching here is cast to TitleItem, which holds for each code getItemViewType
        // returns.
        if (holder instanceof RadioFilterViewHolder) {
            ((RadioFilterViewHolder)holder).bind((TitleItem) item);
        } else if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).bind((TitleItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final Context context = parent.getContext();

        // Must stay in step with getItemViewType's codes; codes 1 and 2 share the checkbox layout
        // and differ only in the holder's type field.
        if (type == 1) {
            final View view = LayoutInflater.from(context).inflate(R.layout.listitem_checkbox, parent, false);
            return new FilterViewHolder(view, FilterViewHolder.Type.TITLE);

        } else if (type == 2) {
            final View view = LayoutInflater.from(context).inflate(R.layout.listitem_checkbox, parent, false);
            return new FilterViewHolder(view, FilterViewHolder.Type.VIRTUAL_TITLE);

        } else if (type == 3) {
            final View view = LayoutInflater.from(context).inflate(R.layout.listitem_radiobutton, parent, false);
            return new RadioFilterViewHolder(view);

        } else {
            // Reached only for a code that getItemViewType never returns.
            throw new IllegalStateException(String.format(
                    "Adapter was given an item with unsupported type: %d",
                    type));
        }
    }

    /**
     * Keeps the given reference without copying or notifying, so the caller must call a notify
     * method afterwards.
     */
    public void setItems(List<TitleFilterItem> items) {
        this.items = items;
    }

    public static class RadioFilterViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton radioButton;

        public RadioFilterViewHolder(View itemView) {
            super(itemView);
            this.radioButton = itemView.findViewById(R.id.item_radio_button);
        }

        /**
         * The button argument is unused; only the new state goes to the item's listener.
         */
        static void onItemChecked(TitleItem item, CompoundButton checkBox, boolean isChecked) {
            item.listener.onCheckChanged(isChecked);
        }

        public void bind(TitleItem item) {
            // Clearing the listener first stops setChecked below from reporting a recycled row's
            // new state through the previous item's callback, which would change that other
            // title's selection.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setText(item.title);
            radioButton.setChecked(item.isSelected);
            radioButton.setEnabled(item.isEnabled);
            // Holder type 1 sends later toggles to RadioFilterViewHolder.onItemChecked.
            radioButton.setOnCheckedChangeListener(new ItemCheckListener(item, 1));
        }
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBoxView;
        private final ImageView iconView;

        /**
         * Set from the view type, TITLE for code 1 and VIRTUAL_TITLE for code 2; bind does not
         * read it.
         */
        public final Type type;

        public enum Type {
            TITLE, VIRTUAL_TITLE
        }

        public FilterViewHolder(View itemView, Type type) {
            super(itemView);
            this.checkBoxView = itemView.findViewById(R.id.item_check_box);
            this.iconView = itemView.findViewById(R.id.item_icon);
            this.type = type;
        }

        static void onItemChecked(TitleItem item, CompoundButton checkBox, boolean isChecked) {
            item.listener.onCheckChanged(isChecked);
        }

        public void bind(TitleItem item) {
            // Detached for the same reason as in the radio holder: a programmatic setChecked must
            // not fire the previous item's callback.
            checkBoxView.setOnCheckedChangeListener(null);
            checkBoxView.setText(item.title);
            checkBoxView.setChecked(item.isSelected);
            checkBoxView.setEnabled(item.isEnabled);
            // Holder type 0 sends later toggles to FilterViewHolder.onItemChecked.
            checkBoxView.setOnCheckedChangeListener(new ItemCheckListener(item, 0));
            // The icon is hidden on every row this holder binds.
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Marker type for list rows; only TitleItem and its subclass can be displayed, since
     * getItemViewType throws for anything else.
     */
    public interface TitleFilterItem {
    }

    public static class SeparatorItem implements TitleFilterItem {}

    public static class StrongSeparatorItem implements TitleFilterItem {}

    /**
     * Immutable row snapshot: key is the filter id, and listener is the callback fired when the
     * row is toggled.
     */
    public static class TitleItem implements TitleFilterItem {
        final String title;
        final boolean isSelected;
        final boolean isEnabled;
        final CheckChangeListener listener;
        final boolean isSearchable;
        final int key;
        final TitleSelectionType selectionType;

        public TitleItem(int key,
                         String title,
                         boolean isSelected,
                         boolean isSearchable,
                         boolean isEnabled,
                         CheckChangeListener listener,
                         TitleSelectionType selectionType) {
            this.title = title;
            this.isSelected = isSelected;
            this.isEnabled = isEnabled;
            this.listener = listener;
            this.isSearchable = isSearchable;
            this.key = key;
            this.selectionType = selectionType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            TitleItem titleItem = (TitleItem) o;

            if (key != titleItem.key
                    || !Objects.equals(this.title, titleItem.title)
                    || !Objects.equals(this.isSelected, titleItem.isSelected)
                    || !Objects.equals(this.isSearchable, titleItem.isSearchable)
                    || !Objects.equals(this.isEnabled, titleItem.isEnabled)
                    || !Objects.equals(this.listener, titleItem.listener)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, title, isSelected, isEnabled, isSearchable, listener);
        }

        public enum TitleSelectionType {
            CHECKBOX, RADIO_BUTTON
        }
    }

    /**
     * Differs from TitleItem only by its class, which getItemViewType uses to give virtual
     * checkbox rows code 2.
     */
    public static class VirtualTitleItem extends TitleItem {
        public VirtualTitleItem(int key,
                                String title,
                                boolean isSelected,
                                boolean isSearchable,
                                boolean isEnabled,
                                CheckChangeListener listener,
                                TitleSelectionType selectionType) {
            super(key, title, isSelected, isSearchable, isEnabled,listener, selectionType);
        }
    }

    public interface CheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }
}
