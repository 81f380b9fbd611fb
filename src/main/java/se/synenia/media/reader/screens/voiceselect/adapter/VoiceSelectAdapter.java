/*
 * Shows a RecyclerView list of voice choices mixed with header rows and a downloading row, and
 * reports which voice the user taps. setItems takes a new snapshot of display objects, and
 * VoiceDiffCallback compares it with the previous snapshot so only changed rows are rebound.
 * getItemViewType maps each object's class to one of three view types, which onCreateViewHolder
 * and onBindViewHolder then use to pick the layout and the holder. Taps on a voice row push that
 * voice's id into a subject that callers observe through voiceClickedStream.
 */
package se.synenia.media.reader.screens.voiceselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.screens.voiceselect.adapter.model.DownloadDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.HeaderDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;

import io.reactivex.rxjava3.core.Observable;
import androidx.recyclerview.widget.DiffUtil;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public class VoiceSelectAdapter extends RecyclerView.Adapter {

    /**
     * View type codes; any object that is neither a voice nor a header falls back to
     * VIEW_TYPE_DOWNLOADING in getItemViewType.
     */
    private static final int VIEW_TYPE_VOICE = 1;
    private static final int VIEW_TYPE_DOWNLOADING = 2;
    private static final int VIEW_TYPE_HEADER = 3;
    /**
     * Read-only view of voiceClickedSubject, so subscribers can receive voice ids but cannot emit
     * into it; as a PublishSubject it delivers only clicks made after a subscriber attaches.
     */
    public Observable<String> voiceClickedStream;
    private List<VoiceSelectDisplayObject> items = new ArrayList<>();
    private Subject voiceClickedSubject = PublishSubject.create();

    public VoiceSelectAdapter() {
        voiceClickedStream = voiceClickedSubject.hide();
    }

    public void setItems(List<VoiceSelectDisplayObject> items) {

        List<VoiceSelectDisplayObject> oldList = this.items;
        // Copies the given list so later changes by the caller do not reach the adapter; a null
        // argument gives an empty list.
        List<VoiceSelectDisplayObject> newList = new ArrayList<>();
        if (items != null) {
            newList.addAll(items);
        }

        // The field must point at the new list before dispatchUpdatesTo, because the notifications
        // it sends make RecyclerView read rows back through getItemCount and onBindViewHolder.
        this.items = newList;

        // Example: old [voice x selected, voice y unselected] and new [voice x unselected, voice y
        // selected] match item by item on id, but their contents differ on isSelected, giving two
        // change notifications and no inserts or removals.
        VoiceDiffCallback diffCallback = new VoiceDiffCallback(oldList, newList);

        // calculateDiff runs synchronously on the calling thread, so the whole comparison finishes
        // before any update is dispatched.
        DiffUtil.calculateDiff(diffCallback)
                .dispatchUpdatesTo(this);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks voice first, then header; DownloadDisplayObject and any other subtype get the
        // loading row.
        VoiceSelectDisplayObject item = items.get(position);
        if (item instanceof VoiceDisplayObject) {
            return VIEW_TYPE_VOICE;
        }
        else if (item instanceof HeaderDisplayObject) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_DOWNLOADING;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item so each cast below matches the holder
        // onCreateViewHolder built for that same type.
        int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_VOICE) {
            ((VoiceViewHolder) holder).bind((VoiceDisplayObject)items.get(position));
        }
        else if (itemViewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder.bindHeader((HeaderViewHolder) holder, (HeaderDisplayObject) items.get(position));
        }
        else if (itemViewType == VIEW_TYPE_DOWNLOADING) {
            // The downloading row's text comes from a string resource, not from the display
            // object, so every downloading row shows the same text.
            String loadingText = holder.itemView.getContext().getString(R.string.downloading_new_voices);
            LoadingViewHolder
                    .bindLoading((LoadingViewHolder)holder, loadingText);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        // The else branch covers VIEW_TYPE_DOWNLOADING and any unknown type, matching
        // getItemViewType's fallback.
        if (viewType == VIEW_TYPE_VOICE) {
            view = LayoutInflater.from(context).inflate(se.synenia.media.reader.R.layout.listitem_radiobutton, parent, false);
            return new VoiceViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(se.synenia.media.reader.R.layout.listitem_header, parent, false);
            return new HeaderViewHolder(view);
        }
        else {
            view = LayoutInflater.from(context).inflate(se.synenia.media.reader.R.layout.listitem_loading_radiobutton, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    /**
     * Non-static so that bind can reach the adapter's voiceClickedSubject.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {

        private RadioButton voiceButton;
        private View voiceButtonHolder;

        public VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            voiceButton = itemView.findViewById(se.synenia.media.reader.R.id.item_radio_button);
            voiceButtonHolder = itemView.findViewById(se.synenia.media.reader.R.id.item_radio_button_holder);
        }

        private void bind(VoiceDisplayObject displayObject) {
            voiceButton.setText(displayObject.name);
            voiceButton.setChecked(displayObject.isSelected);
            // The listener is replaced on every bind, so a recycled row emits the id of the voice
            // it currently shows.
            voiceButton.setOnClickListener(v -> voiceClickedSubject.onNext(displayObject.id));
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        /**
         * Static helper that only forwards to the private bind; bindLoading works the same way.
         */
        public static void bindHeader(HeaderViewHolder holder, HeaderDisplayObject displayObject) {
            holder.bind(displayObject);
        }

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(se.synenia.media.reader.R.id.item_text);
        }

        private void bind(HeaderDisplayObject displayObject) {
            headerText.setText(displayObject.getText());
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private RadioButton loadingText;

        public static void bindLoading(LoadingViewHolder holder, String displayObject) {
            holder.bind(displayObject);
        }

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(se.synenia.media.reader.R.id.item_loading_text);
        }

        private void bind(String displayObject) {
            loadingText.setText(displayObject);
        }
    }

    /**
     * Row identity: all downloading rows count as the same item, headers match by text, voices
     * match by id, and rows of different kinds never match. Contents are compared with equals; for
     * voices that covers name, id and isSelected, so a selection change rebinds the row instead of
     * treating it as a new item.
     */
    public static class VoiceDiffCallback extends DiffUtil.Callback {

        private List<VoiceSelectDisplayObject> newList;
        private List<VoiceSelectDisplayObject> oldList;

        public VoiceDiffCallback(List<VoiceSelectDisplayObject> oldList, List<VoiceSelectDisplayObject> newList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            VoiceSelectDisplayObject oldItem = oldList.get(oldItemPosition);
            VoiceSelectDisplayObject newItem = newList.get(newItemPosition);

            if (oldItem instanceof DownloadDisplayObject && newItem instanceof DownloadDisplayObject) return true;
            if (oldItem instanceof HeaderDisplayObject && newItem instanceof HeaderDisplayObject) {
                String oldText = ((HeaderDisplayObject) oldList.get(oldItemPosition)).getText();
                String newText = ((HeaderDisplayObject) newList.get(newItemPosition)).getText();
                return oldText.equals(newText);
            }
            if (oldItem instanceof VoiceDisplayObject && newItem instanceof VoiceDisplayObject) {
                String oldVoiceId = ((VoiceDisplayObject) oldList.get(oldItemPosition)).id;
                String newVoiceId = ((VoiceDisplayObject) newList.get(newItemPosition)).id;
                return oldVoiceId.equals(newVoiceId);
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

}
