/*
 * Runs the archive screen: a search field, a horizontal row of filter items (titles, from date, to
 * date, clear), a staggered grid of publication previews, and a no-connection view. The fragment
 * only renders and forwards. onStart subscribes, via AutoDispose on lifecycleScopeProvider, to
 * ArchiveViewModel streams (filters, search results, picker-open and login-prompt events) and to
 * adapter click streams. User input (filter clicks, search submits, picker results, preview
 * actions, scrolling near the end) goes back to the view model as calls. Both view models come
 * from the host StartPageActivity's ViewModelProvider, so the adapters and views created in
 * onCreate, onCreateView and onViewCreated must exist before onStart subscribes.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.databinding.FragmentArchiveBinding;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.TopBarLabelFragment;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.adapter.GridItemWithPadding;
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.archive.filteradapter.FilterAdapter;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.SnackBarHelper;

import io.reactivex.rxjava3.core.Observable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.jakewharton.rxbinding4.widget.TextViewEditorActionEvent;
import com.jakewharton.rxbinding4.widget.RxTextView;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.AutoDispose;
import kotlin.Unit;
import com.jakewharton.rxbinding4.view.RxView;
import androidx.lifecycle.ViewModelProvider;

/**
 * Created through newInstance, which stores the label that setupTopBar later shows through
 * getFragmentLabel.
 */
public class ArchiveFragment extends TopBarLabelFragment {
  private static final String TAG = "ArchiveFragment";
  private static final String DIALOG_TAG_TITLES = "archive_titles";
  private static final String DIALOG_TAG_TO_DATE = "archive_to_date";
  private static final String DIALOG_TAG_FROM_DATE = "archive_from_date";
  /**
   * How many items before the end of the list the next page is requested; with 40 items, scrolling
   * to position 30 triggers a load because 40 <= 30 + 10.
   */
  private static final int VISIBLE_THRESHOLD = 10;

  private PublicationPreviewAdapter archiveAdapter = null;
  private FilterAdapter filterAdapter = null;
  private RecyclerView archiveList = null;
  private RecyclerView filterList;
  private View topBar = null;
  private View searchHolder = null;
  private AppBarLayout appBar = null;
  private View clearSearchTextButton = null;
  private RecyclerView.OnScrollListener scrollListener;
  private StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled;

  /**
   * Set from every search result; while false, connection errors replace the list with the
   * no-internet view.
   */
  private boolean hasDataLoaded = false;
  /**
   * isFinished and isOccupied together gate the load-more scroll listener. isOccupied is set true
   * as soon as a page is requested and reset only by the next result.
   */
  private boolean isFinished = false;
  private boolean isOccupied = false;
  /**
   * Id of the last request whose hit count was announced through talkback, so the same result set
   * is announced only once.
   */
  private long currentRequestId = 0;
  private StaggeredGridLayoutManager layoutManager;
  private StartPageActivity activity;

  /**
   * Item ids used both when building the filter row in updateFilters and when dispatching clicks
   * in filterItemClicked; the two places must stay in step.
   */
  private static final int FILTER_ID_TITLES = 1;
  private static final int FILTER_ID_FROM_DATE = 2;
  private static final int FILTER_ID_TO_DATE = 3;
  private static final int FILTER_ID_CLEAR = 4;
  private final TalkbackManager talkbackManager = TalkbackManager.INSTANCE;

  private EditText searchView;

  private StartPageViewModel startPageViewModel;
  private ArchiveViewModel viewModel;
  private FragmentArchiveBinding fragmentArchiveBinding;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Any other host leaves activity null, and onCreate then skips creating the view models.
    if (context instanceof StartPageActivity) {
      this.activity = (StartPageActivity) context;
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    ((ObservableSubscribeProxy<Boolean>) AutoDispose.<Boolean>autoDisposable(lifecycleScopeProvider).apply(viewModel.showSearchStream))
        .subscribe(showSearch -> showSearchView(showSearch));

    // combineLatest emits nothing until showClearButtonStream has emitted at least once; after
    // that, every text change re-evaluates the button.
    Observable<Boolean> clearButtonVisibilityStream = Observable.combineLatest(
            viewModel.showClearButtonStream,
            RxTextView.textChanges(searchView),
            ArchiveFragment::shouldShowClearButton
        );
    ((ObservableSubscribeProxy<Boolean>) AutoDispose.<Boolean>autoDisposable(lifecycleScopeProvider)
        .apply(clearButtonVisibilityStream))
        .subscribe(shouldVisible -> updateClearButtonVisibility(shouldVisible));

    ((ObservableSubscribeProxy<Unit>) AutoDispose.<Unit>autoDisposable(lifecycleScopeProvider)
        .apply(RxView.clicks(clearSearchTextButton)))
        .subscribe(unit -> clearSearchText(unit));

    // Keeps only editor actions that count as a search submit, so other IME actions do not start a
    // search.
    Observable searchingClickStream = RxTextView.editorActionEvents(searchView)
        .filter(ArchiveFragment::isSubmitEvent);
    ((ObservableSubscribeProxy<TextViewEditorActionEvent>) AutoDispose.<TextViewEditorActionEvent>autoDisposable(lifecycleScopeProvider)
        .apply(searchingClickStream))
        .subscribe(editorActionEvent -> searchFromEditorAction(editorActionEvent));

    ((ObservableSubscribeProxy<ArchiveViewModel.DisplayFilters>) AutoDispose.<ArchiveViewModel.DisplayFilters>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.filters))
        .subscribe(filters -> updateFilters(filters));

    ((ObservableSubscribeProxy<ArchiveViewModel.OpenTitleSelectorAction>) AutoDispose.<ArchiveViewModel.OpenTitleSelectorAction>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.openTitleSelectorStream))
        .subscribe(action -> openTitlesPicker(action));

    ((ObservableSubscribeProxy<ArchiveViewModel.ShowLoginMessageEvent>) AutoDispose.<ArchiveViewModel.ShowLoginMessageEvent>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.showLoginMessageEventStream))
        .subscribe(event -> this.showLoginMessage(event));

    ((ObservableSubscribeProxy<ArchiveViewModel.OpenDatePickerEvent>) AutoDispose.<ArchiveViewModel.OpenDatePickerEvent>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.openFromDateStream))
        .subscribe(dateRange -> this.showFromDatePicker(dateRange));

    ((ObservableSubscribeProxy<ArchiveViewModel.OpenDatePickerEvent>) AutoDispose.<ArchiveViewModel.OpenDatePickerEvent>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.openToDateStream))
        .subscribe(dateRange -> this.showToDatePickerFromEvent(dateRange));

    ((ObservableSubscribeProxy<Integer>) AutoDispose.<Integer>autoDisposable(lifecycleScopeProvider).apply(
        filterAdapter.itemClickStream))
        .subscribe(itemId -> this.filterItemClicked(itemId));

    // Delete actions are intercepted for a confirmation dialog in handlePreviewAction; every other
    // action goes straight to the view model.
    Observable<PublicationPreviewActions> actionStream = archiveAdapter.getActionStream();
    ((ObservableSubscribeProxy<PublicationPreviewActions>) AutoDispose.<PublicationPreviewActions>autoDisposable(lifecycleScopeProvider).apply(
        actionStream))
        .subscribe(action -> this.handlePreviewAction(action));

    ((ObservableSubscribeProxy<PublicationPreviewActions.RetryClickAction>) AutoDispose.<PublicationPreviewActions.RetryClickAction>autoDisposable(lifecycleScopeProvider).apply(
        archiveAdapter.retryClickStream))
        .subscribe(retryAction -> this.retryLoadNextPage(retryAction));

    ((ObservableSubscribeProxy<PublicationPreviewActions.OpenMyContentClickAction>) AutoDispose.<PublicationPreviewActions.OpenMyContentClickAction>autoDisposable(
        lifecycleScopeProvider).apply(archiveAdapter.myContentStream))
        .subscribe(openMyContent -> this.openMyContentTab(openMyContent));

    ((ObservableSubscribeProxy<ArchiveItemData>) AutoDispose.<ArchiveItemData>autoDisposable(lifecycleScopeProvider).apply(
        viewModel.searchResultStream))
        .subscribe(resultEntries -> updateItems(resultEntries));

    ((ObservableSubscribeProxy<Boolean>) AutoDispose.<Boolean>autoDisposable(lifecycleScopeProvider).apply(
        startPageViewModel.startPageViewUpdatedFlow))
        .subscribe(page -> refreshStartPage(page));
  }

  /**
   * Does the same as openMyContentFromError, but is driven by the adapter's my-content click
   * stream instead of the error view.
   */
  private void openMyContentTab(PublicationPreviewActions.OpenMyContentClickAction openMyContent) {
    if (activity != null) {
      activity.openMyContentTab();
    }
  }

  private String createDisplayString(DisplayDate displayDate) {
    // Returns an empty string when the DisplayDate or its date is null, so an unset date shows no
    // value text.
    return displayDate != null && displayDate.date != null ? DateUtils.toMediumDateStamp(displayDate.date) : "";
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The search icon is wrapped and tinted with the theme's searchTextColor using SRC_ATOP, so it
    // takes the theme color whatever the drawable's own colors are.
    searchView = view.findViewById(se.synenia.media.reader.R.id.searchView);
    Drawable icon = DrawableCompat.wrap(
        ResourcesCompat.getDrawable(getResources(), se.synenia.media.reader.R.drawable.ic_search,
            getContext().getTheme())
    );
    DrawableCompat.setTint(icon, ColorUtils.getThemeColor(getContext(), R.attr.searchTextColor));
    DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_ATOP);
    searchView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

    searchHolder = view.findViewById(se.synenia.media.reader.R.id.searchHolder);
    clearSearchTextButton = view.findViewById(se.synenia.media.reader.R.id.clear_search_text_button);

    // fragmentArchiveBinding was inflated in onCreateView, which always runs before this method.
    topBar = fragmentArchiveBinding.topBar;
    appBar = view.findViewById(se.synenia.media.reader.R.id.app_bar);
    setupTopBar();

    filterList = fragmentArchiveBinding.filterList;
    filterAdapter = new FilterAdapter();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    filterList.setLayoutManager(linearLayoutManager);
    filterList.setAdapter(filterAdapter);

    archiveList = view.findViewById(se.synenia.media.reader.R.id.archive_items_list);
    archiveList.addItemDecoration(new GridItemWithPadding());
    // Column count depends on the current screen width; onConfigurationChanged updates it later.
    layoutManager = new StaggeredGridLayoutManager(getSpancount(), StaggeredGridLayoutManager.VERTICAL);
    archiveList.setLayoutManager(layoutManager);
    archiveList.setItemAnimator(new PreviewItemAnimator());
    // archiveAdapter is created once in onCreate, so it outlives view recreation and keeps its
    // items.
    archiveList.setAdapter(archiveAdapter);

    // Re-attach listeners to picker dialogs restored from saved state
    if (savedInstanceState != null) {
      // Without re-attaching, picks made in a restored dialog would not reach this fragment or its
      // view model.
      ArchiveTitleFilterFragment titleFragment =
          (ArchiveTitleFilterFragment) getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TITLES);
      if (titleFragment != null) {
        setupTitlesPickerListener(titleFragment);
      }

      DatePickerBottomDialog toDateDialog =
          (DatePickerBottomDialog) getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TO_DATE);
      if (toDateDialog != null) {
        setupToDatePickerListeners(toDateDialog);
      }

      DatePickerBottomDialog fromDateDialog =
          (DatePickerBottomDialog) getChildFragmentManager().findFragmentByTag(DIALOG_TAG_FROM_DATE);
      if (fromDateDialog != null) {
        setupFromDatePickerListeners(fromDateDialog);
      }
    }

    // Added to each newly created list; it is separate from the scroll-offset listener added in
    // onCreateView.
    setUpLoadMoreListener();
  }

  /**
   * A staggered grid reports the last visible position per span, so the largest one is taken.
   * Spans reporting [17, 19, 18] give 19. Negative positions are ignored because the maximum
   * starts at 0, and an empty list gives 0.
   */
  private int getLastVisibleItemPosition() {
    StaggeredGridLayoutManager layoutManager = this.layoutManager;
    int[] lastVisibleItemPositions = new int[layoutManager.getSpanCount()];
    layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
    int maxSize = 0;
    for (int i = 0; i < layoutManager.getSpanCount(); i++) {
      if (lastVisibleItemPositions[i] > maxSize) {
        maxSize = lastVisibleItemPositions[i];
      }
    }
    return maxSize;
  }

  private void setUpLoadMoreListener() {
    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = getLastVisibleItemPosition();
        // With 25 items and position 15 as the last visible one, 25 <= 15 + 10 holds and a page is
        // requested. isOccupied is set at once so the scroll events that follow do not request the
        // same page again.
        if (!isOccupied && !isFinished && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
          viewModel.loadNextPage();
          isOccupied = true;
        }
      }
    };
    archiveList.addOnScrollListener(scrollListener);
  }

  /**
   * Shows the no-internet view for the given cause, unless it is already visible or results are
   * already on screen.
   */
  public void onEventMainThread(NoInternetConnectionEvent event) {
    showConnectionErrorView(event.cause);
  }

  public void onEventMainThread(InternetRestoredEvent event) {
    // When the connection returns, the stored archive status filter is reset to ALL.
    Preferences.setArchiveFilterSelected(Preferences.StatusFilter.ALL);
  }

  private void filterItemClicked(int itemId) {
    // Ids not listed here are ignored.
    switch (itemId) {
      case FILTER_ID_TITLES:
        viewModel.titlesClicked();
        break;
      case FILTER_ID_FROM_DATE:
        viewModel.fromDateClicked();
        break;
      case FILTER_ID_TO_DATE:
        viewModel.toDateClicked();
        break;
      case FILTER_ID_CLEAR:
        viewModel.clearFilterClicked();
        break;
    }
  }

  /**
   * Hides the error view first, then asks the view model for the next page.
   */
  private void retryFromConnectionError(View view) {
    hideConnectionErrorView();
    viewModel.loadNextPage();
  }

  /**
   * The action object carries nothing that is used here; any retry click just requests the next
   * page again.
   */
  private void retryLoadNextPage(PublicationPreviewActions.RetryClickAction unused) {
    viewModel.loadNextPage();
  }

  private void setupFromDatePickerListeners(DatePickerBottomDialog datePickerBottomDialog) {
    datePickerBottomDialog.setDatePickListener(date -> setFromDateFromPicker(date));
    datePickerBottomDialog.setClearListener(() -> clearFromDateFromPicker());
  }

  private void openTitlesPicker(ArchiveViewModel.OpenTitleSelectorAction action) {
    ArchiveTitleFilterFragment filterFragment = new ArchiveTitleFilterFragment();
    boolean modeFavoriteOnly = action.showOnlySearchableItems;
    boolean singleTitleSelection = action.isSingleTitleSelection;
    Bundle bundle = new Bundle();
    // filtermode is 2 when only searchable titles are to be shown, otherwise 1.
    // singleTitleSelection is passed alongside it in the same arguments bundle.
    bundle.putInt("filtermode", modeFavoriteOnly ? 2 : 1);
    bundle.putBoolean("singleTitleSelection", singleTitleSelection);
    filterFragment.setArguments(bundle);
    filterFragment.show(getChildFragmentManager(), DIALOG_TAG_TITLES);
    // The listener is attached after show and again in onViewCreated for restored dialogs, so both
    // new and recreated pickers report back.
    setupTitlesPickerListener(filterFragment);
  }

  private void setupTitlesPickerListener(ArchiveTitleFilterFragment filterFragment) {
    filterFragment.setTitlesSelectListener(() -> notifyTitlesFromPicker());
  }

  private void notifyTitlesFromPicker() {
    // The picker's callback carries no data; the view model is only told that the title selection
    // changed.
    viewModel.notifyTitlesUpdated();
  }

  private void setFromDateFromPicker(LocalDate date) {
    viewModel.setFromDate(date);
  }

  private void clearFromDateFromPicker() {
    viewModel.clearFromDate();
  }

  /**
   * Rebuilds the whole filter row on every emission and does nothing while detached. The row is
   * built in a fixed order: titles (only when showTitleSelector is set), from date, to date,
   * clear. The titles value is the all-titles text or a plural count; with 3 enabled titles,
   * x_selected_plural is resolved with quantity 3 and argument 3. Clear is enabled and red only
   * while a non-query filter is set. Otherwise it is disabled and grey.
   */
  private void updateFilters(ArchiveViewModel.DisplayFilters viewModelFilters) {
    Context context = getContext();
    if (context == null) {
      return;
    }

    Filters filters = viewModelFilters.filters;
    boolean showTitlesSelector = viewModelFilters.showTitleSelector;
    ArrayList<FilterAdapter.FilterItem> items = new ArrayList<>();

    if (showTitlesSelector) {
      boolean allSelected = filters.titles.isAllSelected;
      FilterAdapter.FilterItem.Builder titles = new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_TITLES)
          .setLabel(getString(R.string.action_titles))
          .setValue(allSelected
              ? getString(R.string.all_titles)
              : context.getResources().getQuantityString(R.plurals.x_selected_plural,
              filters.titles.getEnabledTitles().size(), filters.titles.getEnabledTitles().size())
          );
      items.add(titles.build());
    }

    items.add(new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_FROM_DATE)
        .setLabel(getString(R.string.from))
        .setValue(createDisplayString(filters.fromDate))
        .setPlaceholder(getString(R.string.medium_date_format))
        .build());

    items.add(new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_TO_DATE)
        .setLabel(getString(R.string.to))
        .setValue(createDisplayString(filters.toDate))
        .setPlaceholder(getString(R.string.medium_date_format))
        .build());

    boolean nonQueryFilterSet = filters.isNonQueryFilterSet();
    FilterAdapter.FilterItem.Builder clear = new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_CLEAR)
        .setLabel(getString(R.string.button_clear));
    if (nonQueryFilterSet) {
      clear.setTextColor(ContextCompat.getColor(context, se.synenia.media.reader.R.color.delete_red));
    } else {
      clear.setEnabled(false)
          .setTextColor(ContextCompat.getColor(context, se.synenia.media.reader.R.color.disabled_color));
    }
    items.add(clear.build());

    filterAdapter.setItems(items);
    // The list is replaced wholesale, so every item is rebound.
    filterAdapter.notifyDataSetChanged();
  }

  /**
   * Clears focus and hides the soft keyboard before sending the field's text to the view model.
   * Nothing happens while the fragment is detached.
   */
  private void performSearch(TextView searchView) {
    if (getContext() == null) {
      return;
    }

    searchView.clearFocus();
    InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (in != null) {
      in.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }
    viewModel.searchQuery(searchView.getText().toString());
  }

  /**
   * A hardware Enter key-down counts as submit, as do the IME Search and Done actions. Enter
   * key-up events with any other action id are rejected.
   */
  private static boolean isSubmitEvent(TextViewEditorActionEvent editorActionEvent) {
    int actionId = editorActionEvent.getActionId();
    KeyEvent event = editorActionEvent.getKeyEvent();

    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      return true;
    }
    return actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE;
  }

  /**
   * Visible when the view model asks for it or the field has text. false with "abc" gives true;
   * false with "" gives false.
   */
  private static Boolean shouldShowClearButton(Boolean showClearButton, CharSequence text) {
    return showClearButton || !text.toString().isEmpty();
  }

  private void updateClearButtonVisibility(Boolean visible) {
    // INVISIBLE rather than GONE, so the button keeps its layout space.
    clearSearchTextButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Empties the field and runs a search with the empty query. The text change also feeds the
   * clear-button visibility stream.
   */
  private void clearSearchText(Unit unit) {
    searchView.setText("");
    performSearch(searchView);
  }

  private void clearToDateFromPicker() {
    viewModel.clearToDate();
  }

  /**
   * The view model deletes the item before the dialog is dismissed.
   */
  private void confirmRemoveIssue(RemovableItem item, Dialog dialog) {
    viewModel.deleteItemClicked(item);
    dialog.dismiss();
  }

  /**
   * Confirmation for deleting a downloaded issue. The OK callback deletes it; the other callback
   * only dismisses the dialog.
   */
  private void openRemoveIssueDialog(final RemovableItem item) {
    PrenlyDialogBuilder builder = new PrenlyDialogBuilder(requireActivity(), getString(R.string.archive_delete_issue),
        getString(R.string.archive_delete_issue_sub),
        dialog -> confirmRemoveIssue(item, dialog),
          dialog -> dialog.dismiss());
    builder.setOkButtonContentDescription(getString(R.string.ok_delete_download)).show();
  }

  private void handlePreviewAction(PublicationPreviewActions previewAction) {
    // Only DeleteClickAction is handled in the fragment; all other preview actions are delegated
    // unchanged.
    if (previewAction instanceof PublicationPreviewActions.DeleteClickAction) {
      openRemoveIssueDialog(((PublicationPreviewActions.DeleteClickAction) previewAction).getItem());
    } else {
      viewModel.handleAction(previewAction);
    }
  }

  private void openMyContentFromError(View view) {
    if (activity != null) {
      activity.openMyContentTab();
    }
  }

  /**
   * Unpacks the event's bounds and selection into the to-date picker.
   */
  private void showToDatePickerFromEvent(ArchiveViewModel.OpenDatePickerEvent dateRange) {
    showToDatePicker(dateRange.from, dateRange.to, dateRange.selected);
  }

  /**
   * Unpacks the event's bounds and selection into the from-date picker.
   */
  private void showFromDatePicker(ArchiveViewModel.OpenDatePickerEvent dateRange) {
    showFromDateFrom(dateRange.from, dateRange.to, dateRange.selected);
  }

  private void showLoginMessage(ArchiveViewModel.ShowLoginMessageEvent event) {
    showPromptLoginMessage();
  }

  /**
   * The emitted Boolean is ignored; every emission refreshes the top bar.
   */
  private void refreshStartPage(Boolean unit) {
    updateStartPage();
  }

  private void setupToDatePickerListeners(DatePickerBottomDialog picker) {
    picker.setDatePickListener(date -> setToDateFromPicker(date));
    picker.setClearListener(() -> clearToDateFromPicker());
  }

  private void setToDateFromPicker(LocalDate date) {
    viewModel.setToDate(date);
  }

  /**
   * The top bar color comes from Preferences, and the label comes from the fragment's label
   * parameter with the archive tab title as its argument.
   */
  private void setupTopBar() {
    if (topBar != null) {
      topBar.setBackgroundColor(Preferences.getTopbarColor());
    }

    fragmentArchiveBinding.titleArchiveLabel.setText(getFragmentLabel(R.string.tab_title_archive));
  }

  @NonNull
  public static ArchiveFragment newInstance(String label) {
    ArchiveFragment fragment = new ArchiveFragment();
    fragment.setLabelParam(label);
    return fragment;
  }

  /**
   * Each resume tells the view model the page is shown and re-expands the app bar.
   */
  @Override
  public void onResume() {
    super.onResume();
    viewModel.pageLoaded();
    appBar.setExpanded(true);
  }

  private void searchFromEditorAction(TextViewEditorActionEvent editorActionEvent) {
    performSearch((TextView) editorActionEvent.getView());
  }

  /**
   * Returns early if the view is already visible, so a repeated event does not redraw it.
   */
  private void showConnectionErrorView(NoInternetCause noInternetCause) {
    if (fragmentArchiveBinding.noInternetHolder.getRoot().getVisibility() == View.VISIBLE) {
      return;
    }

    // Existing results stay on screen when the connection drops after data has loaded. The tint
    // falls back to 0 when there is no host activity.
    if (!hasDataLoaded) {
      int tintColor = activity != null ? activity.getTabBarTintColor() : 0;
      ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(
          noInternetCause,
          fragmentArchiveBinding.noInternetHolder,
          this::openMyContentFromError,
          this::retryFromConnectionError,
          tintColor);
    }
  }

  private void hideConnectionErrorView() {
    fragmentArchiveBinding.noInternetHolder.getRoot().setVisibility(View.GONE);
  }

  /**
   * Selected date and start are set only when present. A missing maximum makes today the end, so
   * the picker never offers future dates in that case.
   */
  private void showFromDateFrom(
      DisplayDate minDate, DisplayDate maxDate, DisplayDate selected) {
    DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();
    if (selected.date != null) {
      builder.setSelectedDate(selected.date);
    }
    if (minDate.date != null) {
      builder.setStart(minDate.date);
    }
    builder.setEnd(maxDate.date != null ? maxDate.date : LocalDate.now())
        .setTitleText(R.string.from_date);
    DatePickerBottomDialog newFragment = builder.build();
    newFragment.show(getChildFragmentManager(), DIALOG_TAG_FROM_DATE);
    setupFromDatePickerListeners(newFragment);
  }

  /**
   * Snackbar whose action opens the login page through the host activity.
   */
  private void showPromptLoginMessage() {
    SnackBarHelper.showSnackBarWithAction(getString(R.string.login_or_register_to_search_archive),
        getString(R.string.login),
        this::openLoginPage);
  }

  /**
   * Visibility is changed only when it differs from the current one, so repeated emissions cost
   * nothing.
   */
  private void showSearchView(boolean show) {
    int searchViewVisibility = show ? View.VISIBLE : View.GONE;
    if (searchHolder.getVisibility() != searchViewVisibility) {
      searchHolder.setVisibility(searchViewVisibility);
    }
  }

  /**
   * Same bounds rules as the from-date picker, but with the to-date title, tag and listeners.
   */
  private void showToDatePicker(DisplayDate minDate, DisplayDate maxDate, DisplayDate selected) {
    DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();
    if (selected.date != null) {
      builder.setSelectedDate(selected.date);
    }
    if (minDate.date != null) {
      builder.setStart(minDate.date);
    }
    builder.setEnd(maxDate.date != null ? maxDate.date : LocalDate.now())
        .setTitleText(R.string.to_date);
    DatePickerBottomDialog newFragment = builder.build();
    newFragment.show(getChildFragmentManager(), DIALOG_TAG_TO_DATE);
    setupToDatePickerListeners(newFragment);
  }

  /**
   * Only called with true in this class, so the filter row is shown whenever results arrive.
   */
  private void toggleFiltersVisibility(boolean allOrSearch) {
    int filterListVisibility = allOrSearch ? View.VISIBLE : View.GONE;
    if (fragmentArchiveBinding.filterList.getVisibility() != filterListVisibility) {
      fragmentArchiveBinding.filterList.setVisibility(filterListVisibility);
    }
  }

  /**
   * Paging flags come from each result. isOccupied stays true after an error, so scrolling alone
   * does not retry; a retry click or the error view's retry does. The hit count is announced only
   * for a new request id while the fragment is visible. If it is not visible, currentRequestId is
   * left as it was, so a later emission of the same request can still be announced.
   */
  private void updateItems(ArchiveItemData data) {
    hasDataLoaded = data.getHasDataLoaded();
    isFinished = data.isFinished();
    isOccupied = data.isLoading() || data.isError();

    toggleFiltersVisibility(true);
    long localRequestId = currentRequestId;
    if (data.getHasDataLoaded() && localRequestId != data.getRequest().getId()) {
      if (isFragmentVisible()) {
        currentRequestId = data.getRequest().getId();
        int totalEntries = data.getRequest().getTotalEntries();
        talkbackManager.talkback(getResources().getQuantityString(R.plurals.x_hits_plural, totalEntries, totalEntries));
      }
    }
    archiveAdapter.setItems(data.getItems());
  }

  /**
   * Requires the fragment to be added, visible and resumed at once.
   */
  private boolean isFragmentVisible() {
    return isAdded() && isVisible() && isResumed();
  }

  /**
   * Implemented by a host activity that can open the login page; openLoginPage does nothing for
   * other hosts.
   */
  public interface ArchiveFragmentListener {
    void onOpenLoginPageButtonClicked();
  }

  private void openLoginPage(View view) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof ArchiveFragmentListener) {
      ((ArchiveFragmentListener) fragmentActivity).onOpenLoginPageButtonClicked();
    }
  }

  /**
   * The listener receives the list's vertical scroll offset in pixels, and only while the fragment
   * is resumed.
   */
  public void setOnContentScrolledListener(StartPageAdapter.OnStarPageFragmentContentScrolled contentScrolledListener) {
    onStarPageFragmentContentScrolled = contentScrolledListener;
  }

  /**
   * Columns are the screen width in dp divided by 180, rounded down, with 2 used below 180 dp or
   * when detached. 1080 px at density 3 is 360 dp and gives 2 columns; 800 dp gives 4; 300 dp
   * gives 1.
   */
  private int getSpancount() {
    Context context = getContext();
    if (context == null) {
      return 2;
    }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
    final int itemwidth = 180;
    if (dpWidth < itemwidth) {
      return 2;
    }
    return (int) (dpWidth / itemwidth);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only runs once the list and its layout manager exist, so a change before onViewCreated is
    // ignored.
    if (archiveList != null && layoutManager != null) {
      layoutManager.setSpanCount(getSpancount());
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a StartPageActivity host, the view models and the adapter are not created.
    if (activity == null) {
      return;
    }
    startPageViewModel = new ViewModelProvider(activity).get(StartPageViewModel.class);
    viewModel = new ViewModelProvider(activity).get(ArchiveViewModel.class);

    int tintColor = 0;
    if (activity != null) {
      tintColor = activity.getTabBarTintColor();
    }

    // The host's tab bar tint is passed to the view model as the retry text color; it stays 0
    // without a host.
    viewModel.setRetryTextColor(tintColor);

    archiveAdapter = new PublicationPreviewAdapter();
    // Stable ids let the grid keep item identity across setItems calls, which the item animator
    // relies on for its animations.
    archiveAdapter.setHasStableIds(true);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    fragmentArchiveBinding = FragmentArchiveBinding.inflate(inflater, container, false);

    // Reports the vertical scroll offset to the host so it can react to content scrolling; it is
    // removed again in onDestroyView.
    scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (null != onStarPageFragmentContentScrolled && isResumed()) {
          int pos = recyclerView.computeVerticalScrollOffset();
          onStarPageFragmentContentScrolled.onScrolled(pos);
        }
      }
    };

    fragmentArchiveBinding.archiveItemsList.addOnScrollListener(scrollListener);
    return fragmentArchiveBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (scrollListener != null) {
      fragmentArchiveBinding.archiveItemsList.removeOnScrollListener(scrollListener);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the activity reference so callbacks after detach do nothing instead of reaching the
    // old host.
    activity = null;
  }

  /**
   * Posts setupTopBar to the main thread through Dispatch. It is called for each
   * startPageViewUpdatedFlow emission, which may arrive on another thread.
   */
  public void updateStartPage() {
    Dispatch.async.main(() -> setupTopBar());
  }
}
