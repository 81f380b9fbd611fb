/*
 * Shows filter entries as chips in a RecyclerView list and reports chip taps as a stream of item
 * ids. The constructor creates one PublishSubject, exposes it read-only through itemClickStream,
 * and wraps it in a SubjectClickListener that every view holder shares. Each holder remembers the
 * FilterItem it last bound and, on a click, pushes that item's id into the subject. FilterItem is
 * an immutable value built through its Builder; its label, value and placeholder decide the chip
 * text and which part of it is coloured.
 */
package se.synenia.media.reader.screens.archive.filteradapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ColorUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final PublishSubject itemClickSubject;
    private final ItemClickListener itemClickListener;

    /**
     * A PublishSubject does not replay, so subscribers see only clicks made after they subscribe;
     * hide() stops callers from casting back to the subject to emit ids.
     */
    public Observable<Integer> itemClickStream;

    private List<FilterItem> items = new ArrayList<>();

    public FilterAdapter() {
        itemClickSubject = PublishSubject.create();
        itemClickStream = itemClickSubject.hide();
        itemClickListener = new SubjectClickListener(itemClickSubject);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(itemView, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FilterItem> filters) {
        // Copies the list so later changes to the caller's list don't reach the adapter; no notify
        // call is made here, so the caller must notify the adapter for the list to redraw.
        this.items = new ArrayList<>(filters);
    }

    public interface ItemClickListener {
        void itemClicked(int id);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        private final Chip filterText;
        private FilterItem item;

        public FilterViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            filterText = itemView.findViewById(R.id.filter_text);
            // The item is read at click time, so a recycled holder reports the item it shows now;
            // before the first bind item is null and the click is dropped.
            filterText.setOnClickListener(view -> {
                if (item != null) {
                    listener.itemClicked(item.id);
                }
            });
        }

        public void bind(FilterItem filterItem) {
            this.item = filterItem;
            Context context = filterText.getContext();
            filterText.setTextColor(filterItem.textColor);

            SpannableString text;
            // A nonempty value wins over the placeholder, and only the text after the label and
            // space is coloured: for label "Title" and value "News" the text "Title News" has 10
            // chars and the span covers 6 to 10.
            if (filterItem.value != null && !filterItem.value.isEmpty()) {
                text = new SpannableString(filterItem.label + " " + filterItem.value);
                text.setSpan(
                    new ForegroundColorSpan(filterItem.valueColor),
                    text.length() - filterItem.value.length(),
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else if (filterItem.placeholder != null && !filterItem.placeholder.isEmpty()) {
                text = new SpannableString(filterItem.label + " " + filterItem.placeholder);
                // The placeholder is tinted with the theme's hint colour instead of valueColor.
                int hintcolor = ColorUtils.getThemeColor(context, R.attr.archiveTextHint);
                text.setSpan(
                    new ForegroundColorSpan(hintcolor),
                    text.length() - filterItem.placeholder.length(),
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                // With neither value nor placeholder the chip shows just the label, in textColor.
                text = new SpannableString(filterItem.label);
            }
            filterText.setText(text);

            // An iconRes of 0 means no icon; the else branch clears the chip icon so a recycled
            // chip does not keep a previous icon.
            if (filterItem.hasIcon()) {
                filterText.setChipIconResource(filterItem.iconRes);
            } else {
                filterText.setChipIcon(null);
            }
            // A disabled chip still keeps its click listener, whose effect depends on how Chip
            // handles disabled state.
            filterText.setEnabled(filterItem.enabled);
        }
    }

    public static class FilterItem {

        public final String label;
        public final String value;
        public final String placeholder;
        public final int id;
        public final int iconRes;
        public final int valueColor;
        public final int textColor;
        public final boolean enabled;

        public static class Builder {

            /**
             * Empty defaults mean an item built without setValue or setPlaceholder shows only its
             * label.
             */
            private String label = "";
            private String value = "";
            private String placeholder = "";
            private boolean enabled = true;
            private int id;
            private int valueColor = 0;
            private int textColor = 0;
            private int iconRes = 0;

            /**
             * The constructor replaces the zero defaults: valueColor comes from the theme's
             * colorPrimary and textColor is opaque black in ARGB.
             */
            public Builder(Context context, int id) {
                this.id = id;
                this.valueColor = ColorUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary);
                this.textColor = 0xFF000000;
            }

            public FilterItem build() {
                return new FilterItem(id, label, value, placeholder, iconRes, valueColor, textColor, enabled);
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Builder setIconRes(int iconRes) {
                this.iconRes = iconRes;
                return this;
            }

            /**
             * Overrides the id passed to the constructor.
             */
            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setLabel(String label) {
                this.label = label;
                return this;
            }

            public Builder setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            public Builder setTextColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            public Builder setValueColor(int valueColor) {
                this.valueColor = valueColor;
                return this;
            }
        }

        /**
         * Private, so items are made only through Builder.build.
         */
        private FilterItem(int id, String label, String value, String placeholder, int iconRes, int valueColor, int textColor, boolean enabled) {
            this.label = label;
            this.value = value;
            this.id = id;
            this.placeholder = placeholder;
            this.iconRes = iconRes;
            this.valueColor = valueColor;
            this.textColor = textColor;
            this.enabled = enabled;
        }

        /**
         * Resource ids are nonzero, so 0 serves as the no-icon value that bind checks.
         */
        public boolean hasIcon() {
            return iconRes != 0;
        }
    }
}
