/*
 * Binds a list of DisplayTitle rows to a RecyclerView and turns row taps into a stream of clicked
 * titles. Each view holder gets the adapter's one listener, which pushes the tapped title into a
 * private subject exposed as titleClickFlow. The items list is replaced through setItems, and the
 * caller must then notify the adapter itself.
 */
package se.synenia.media.reader.screens.usertitlepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class TitleAdapter extends RecyclerView.Adapter {
    private List<UserTitlePickerViewModel.DisplayTitle> items = new ArrayList<>();

    private PublishSubject titleClickSubject = PublishSubject.create();
    /**
     * hide() lets outside code subscribe to clicks but not emit them.
     */
    public Observable<UserTitlePickerViewModel.DisplayTitle> titleClickFlow =
            titleClickSubject.hide();

    private TitleClickListener clickListener;

    public TitleAdapter() {
        // A single listener is shared by all holders and forwards each tap into the subject.
        clickListener = (TitleClickListener) item -> onTitleClicked(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TitleViewHolder.
        onBindViewHolder((TitleViewHolder) holder, position);
    }

    public void onBindViewHolder(TitleViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listitem_titlepicker, parent, false);
        return new TitleViewHolder(view, clickListener);
    }

    private void onTitleClicked(UserTitlePickerViewModel.DisplayTitle title) {
        titleClickSubject.onNext(title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<UserTitlePickerViewModel.DisplayTitle> items) {
        // Keeps the passed list itself without copying it, so later changes to that list show up
        // in getItemCount and binding.
        this.items = items;
    }

    public interface TitleClickListener {
        void onTitleClick(UserTitlePickerViewModel.DisplayTitle title);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private View checkImageView;
        private UserTitlePickerViewModel.DisplayTitle title;

        public TitleViewHolder(View itemView, TitleClickListener clickListener) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.item_text);
            checkImageView = itemView.findViewById(R.id.check_image);
            // Only the text view listens for clicks. It reports the title bound at the moment of
            // the tap, so a recycled holder reports its newest item.
            titleTextView.setOnClickListener(v -> onItemClicked(clickListener, v));
        }

        private void onItemClicked(TitleClickListener listener, View v) {
            listener.onTitleClick(this.title);
        }

        public void bind(UserTitlePickerViewModel.DisplayTitle title) {
            titleTextView.setText(title.name);
            this.title = title;
            // GONE rather than INVISIBLE, so unselected rows leave no space for the check mark.
            checkImageView.setVisibility(title.isSelected ? View.VISIBLE : View.GONE);
        }
    }
}
