/*
 * Shows a list of titles for the user to pick from, either as a bottom sheet dialog or as an
 * embedded view. The view model and adapter are made in onCreate, the layout is inflated in
 * onCreateView, and the adapter is attached to the list in onViewCreated. onResume then subscribes
 * to the view model's close, titles and error streams and to the adapter's click stream. A click
 * is passed to the view model. Its result comes back either as a close event, which dismisses the
 * dialog, or as an error text, which is shown as a toast.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import se.synenia.media.reader.R;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;
import se.synenia.media.reader.screens.usertitlepicker.adapter.TitleAdapter;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;

import io.reactivex.rxjava3.core.Observable;
import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import androidx.lifecycle.ViewModelProvider;

public class UserTitlePickerDialog extends RxBottomSheetDialogFragment {
    private UserTitlePickerViewModel viewModel;
    private TitleAdapter adapter;

    // Entry points used by the subscription callbacks.
    public static void onCloseEvent(UserTitlePickerDialog dialog, Object o) {
        dialog.onClosePage(o);
    }

    public static void onTitleClickEvent(UserTitlePickerDialog dialog, UserTitlePickerViewModel.DisplayTitle title) {
        dialog.onTitleClicked(title);
    }

    public static void onTitlesEvent(UserTitlePickerDialog dialog, List list) {
        dialog.updateTitles(list);
    }

    public static void onErrorEvent(UserTitlePickerDialog dialog, String s) {
        dialog.toast(s);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each subscription is wrapped with AutoDispose over the inherited scope, so it is
        // disposed when that scope ends rather than by hand.
        Observable<Object> closePageEffect = viewModel.closePageEffect;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(closePageEffect)).subscribe(o -> onCloseEvent(this, o));

        Observable titlesFlow = viewModel.titlesFlow;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(titlesFlow)).subscribe(list -> onTitlesEvent(this, (List) list));

        Observable errorStream = viewModel.errorStream;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(errorStream)).subscribe(s -> onErrorEvent(this, (String) s));


        // Row clicks leave the adapter here and are handed to the view model, which performs the
        // actual selection.
        Observable titleClickFlow = adapter.titleClickFlow;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(titleClickFlow)).subscribe(title -> onTitleClickEvent(this, (UserTitlePickerViewModel.DisplayTitle) title));
    }

    private void close() {
        dismiss();
    }

    private void onClosePage(Object o) {
        close();
    }

    private void onTitleClicked(UserTitlePickerViewModel.DisplayTitle title) {
        viewModel.titleClicked(title);
    }

    private void toast(String text) {
        Context context = getContext();
        // getContext() is null once the fragment is detached, so an error that arrives late is
        // dropped instead of crashing.
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private void updateTitles(List<UserTitlePickerViewModel.DisplayTitle> titles) {
        // setItems only swaps the list reference, so this notify call is what makes the
        // RecyclerView redraw its rows.
        adapter.setItems(titles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(UserTitlePickerViewModel.class);
        // Made here because onViewCreated and onResume both use the adapter and run after
        // onCreate.
        adapter = new TitleAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null only when the fragment is shown as a dialog, and each case gets
        // its own layout.
        int layoutId = getDialog() != null ? R.layout.dialog_user_title_picker : R.layout.fragment_user_title_picker;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView titleList = view.findViewById(R.id.title_list);
        titleList.setAdapter(adapter);
        TextView titleLabel = view.findViewById(R.id.title_label);
        Locale locale = getResources().getConfiguration().locale;
        // Looks up the header text under this key, passing the choose_title string and the current
        // locale, and shows the result as the label.
        String label = CustomContentCollectionUtil.INSTANCE.getString("text_select_preferred_title_header", getString(se.synenia.media.reader.base.R.string.choose_title), locale);
        titleLabel.setText(label);
    }
}
