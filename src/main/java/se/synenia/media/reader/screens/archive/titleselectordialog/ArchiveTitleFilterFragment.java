/*
 * Shows the archive title filter as a bottom sheet list of checkbox or radio rows, and turns taps
 * into view model updates. onCreate reads the mode and single-selection arguments and passes them
 * to TitleFilterViewModel, which builds the first TitleFilterList. onResume subscribes to the view
 * model's list stream and redraws the adapter on each emission, and each row's callback leads back
 * through titleClicked. Dismissing the sheet calls applyFilters, whose close event then notifies
 * the TitlesSelectListener and dismisses. Both subscriptions are bound to the fragment's
 * AutoDispose scope.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import static se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter.Type.VIRTUAL;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterAdapter.CheckChangeListener;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterAdapter.TitleItem;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterAdapter.VirtualTitleItem;

import io.reactivex.rxjava3.core.Observable;
import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import androidx.lifecycle.ViewModelProvider;

public class ArchiveTitleFilterFragment extends RxBottomSheetDialogFragment {
    /**
     * Argument key for an int mode: MODE_SEARCH sets the search flag in the view model
     * configuration, and MODE_ALL, the default when the key is absent, clears it.
     */
    public static final String ARG_FILTER_MODE = "filtermode";
    public static final int MODE_ALL = 1;
    public static final int MODE_SEARCH = 2;
    public static final String ARG_IS_SINGLE_TITLE_SELECTION = "singleTitleSelection";

    /**
     * Created once with the fragment and kept when the view is recreated; updateList replaces its
     * items.
     */
    private final TitleFilterAdapter filterTitleAdapter = new TitleFilterAdapter();
    private boolean filterSearch = false;
    private boolean isSingleTitleSelection = false;
    private TitleFilterViewModel viewModel;
    private TitlesSelectListener listener;

    @Override
    public void onResume() {
        super.onResume();

        // The view model keeps its latest list in a BehaviorSubject, so each resume receives the
        // current list without waiting for a change.
        Observable titleFilter = viewModel.titleFilter;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(titleFilter))
                .subscribe(titleFilters -> updateList((TitleFilterList) titleFilters));
        // Close events come from applyFilters, which onDismiss triggers.
        Observable<Object> closeEventStream = viewModel.closeEventStream;
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(scope).apply(closeEventStream))
                .subscribe(this::onCloseEvent);
    }

    private List<TitleFilterAdapter.TitleFilterItem> createFilterItems(TitleFilterList titleFilters) {
        // A detached fragment has no context, so no rows are built and the adapter is given an
        // empty list.
        if (getContext() == null) {
            return Collections.emptyList();
        }

        List<TitleFilterAdapter.TitleFilterItem> items = new ArrayList<>();

        for (TitleFilter filter : titleFilters.getTitleFilters()) {
            // Each row's callback captures its filter id, so a tap reports which title changed
            // along with the new checked state.
            items.add(titleFilterToFilterItem(titleFilters.isSingleTitleSelection,
                    filter,
                    (isChecked) -> titleClicked(filter.id(), isChecked)));
        }

        return items;
    }

    /**
     * The listener is optional; the sheet is dismissed whether or not one was set.
     */
    private void onCloseEvent(Object closeEvent) {
        if (listener != null) {
            listener.onTitlesSelected();
        }
        dismiss();
    }

    private void titleClicked(int id, boolean checked) {
        // Passes the fragment's own single-selection flag, read from the arguments in onCreate, so
        // the view model can clear the other rows in that mode.
        viewModel.setFilterTitleState(id, checked, isSingleTitleSelection);
    }

    private TitleFilterAdapter.TitleFilterItem titleFilterToFilterItem(boolean isSingleTitleSelection,
                                                                       TitleFilter titleFilter,
                                                                       CheckChangeListener checkChangeListener) {
        // Virtual entries become VirtualTitleItem so the adapter can give them their own view
        // type; both branches use radio rows in single-selection mode and checkboxes otherwise.
        boolean isVirtual = titleFilter.getType() == VIRTUAL;
        if (isVirtual) {
            TitleItem.TitleSelectionType itemSelectionType =
                    isSingleTitleSelection ? TitleItem.TitleSelectionType.RADIO_BUTTON : TitleItem.TitleSelectionType.CHECKBOX;
            return new VirtualTitleItem(
                    titleFilter.id(),
                    titleFilter.displayName(),
                    titleFilter.isSelected(),
                    titleFilter.isUserSearchable(),
                    titleFilter.isEnabled(),
                    checkChangeListener, itemSelectionType);
        } else {
            TitleItem.TitleSelectionType itemSelectionType =
                    isSingleTitleSelection ? TitleItem.TitleSelectionType.RADIO_BUTTON : TitleItem.TitleSelectionType.CHECKBOX;
            return new TitleItem(
                    titleFilter.id(),
                    titleFilter.displayName(),
                    titleFilter.isSelected(),
                    titleFilter.isUserSearchable(),
                    titleFilter.isEnabled(),
                    checkChangeListener, itemSelectionType);
        }
    }

    private void updateList(TitleFilterList titleFilters) {
        List<TitleFilterAdapter.TitleFilterItem> filterItems = createFilterItems(titleFilters);
        // setItems only swaps the list reference, so the full refresh must follow.
        filterTitleAdapter.setItems(filterItems);
        filterTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity no arguments are read and no view model is created.
        if (getActivity() == null) {
            return;
        }

        // Mode values other than the two constants leave filterSearch at its false default.
        int filtermode = getArguments().getInt(ARG_FILTER_MODE, MODE_ALL);
        if (filtermode == MODE_ALL) {
            filterSearch = false;
        } else if (filtermode == MODE_SEARCH) {
            filterSearch = true;
        }

        isSingleTitleSelection = getArguments().getBoolean(ARG_IS_SINGLE_TITLE_SELECTION);

        // Scoped to this fragment; setConfig loads the saved filter state and emits the first list
        // before any view exists.
        viewModel = new ViewModelProvider(this).get(TitleFilterViewModel.class);
        viewModel.setConfig(new TitleFiltersConfiguration(filterSearch, isSingleTitleSelection));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_archive_titles, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Writes the current selection back to the filter manager and raises the close event that
        // onCloseEvent handles.
        viewModel.applyFilters();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the sheet window full width, with its height fitting the content; skipped when the
        // dialog or its window is missing.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.filter_list);
        CustomItemSeparatorDecorator separatorDecorator = new CustomItemSeparatorDecorator(getActivity());

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(filterTitleAdapter);
        rv.addItemDecoration(separatorDecorator);
    }

    public void setTitlesSelectListener(TitlesSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called once the close event arrives, just before the sheet dismisses itself.
     */
    public interface TitlesSelectListener {
        void onTitlesSelected();
    }
}
