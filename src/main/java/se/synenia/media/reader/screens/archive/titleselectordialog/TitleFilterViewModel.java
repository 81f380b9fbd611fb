/*
 * Owns the title filter state for the dialog and publishes it as TitleFilterList snapshots.
 * setConfig loads the saved selection from ArchiveFilterManager, builds a list headed by a virtual
 * all-titles entry with id 0 followed by the titles visible in the archive, and emits it. Each tap
 * goes through setFilterTitleState, which derives a new snapshot from the latest one and emits it.
 * applyFilters turns the latest snapshot back into ArchiveFilterTitles, stores it, and emits on
 * the close stream; both streams deliver on the Android main thread.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import static se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter.Type.TITLE;
import static se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter.Type.VIRTUAL;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterTitles;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.TitleUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.core.CompletableSource;
import autodispose2.lifecycle.LifecycleScopes;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class TitleFilterViewModel extends AutoDisposeViewModel {
    /**
     * A tap on this id is always handled as the all-titles entry, so it must not match a real
     * title id.
     */
    private static final int ALL_TITLES_FILTER_ID = 0;

    private final ArchiveFilterManager archiveFilterManager = new ArchiveFilterManagerImpl();
    /**
     * Keeps the latest snapshot so enableFilterWithId and getSelectedTitleFilters can read it and
     * new subscribers receive it as soon as they subscribe.
     */
    private BehaviorSubject titleFilterSubject = BehaviorSubject.create();
    public Observable<TitleFilterList> titleFilter =
            titleFilterSubject.hide().observeOn(AndroidSchedulers.mainThread());

    private TitleFiltersConfiguration titleFiltersConfiguration;

    /**
     * The emitted value carries no meaning; subscribers only react to the emission.
     */
    private final PublishSubject closeSubject = PublishSubject.create();
    public Observable<Object> closeEventStream = closeSubject.hide().observeOn(AndroidSchedulers.mainThread());

    public TitleFilterViewModel(Application application) {
        super(application);
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    private List<TitleFilter> createTitleItems(Map<String, Boolean> titleStates, boolean shouldDisplayOnlyArchiveSearchableTitles, boolean isAllSelected) {
        List<Title> titles = getTitles();
        List<TitleFilter> items = new ArrayList<>();

        // The virtual entry comes first, is always enabled and never searchable, and is selected
        // exactly when all-titles mode is on.
        items.add(new TitleFilter(
                ALL_TITLES_FILTER_ID,
                getApplication().getResources().getString(R.string.all_titles),
                isAllSelected,
                true,
                false,
                VIRTUAL
        ));

        for (Title title : titles) {
            // Saved states are keyed by the id as a string. With all-titles mode on, every title
            // starts unselected; otherwise a saved state is kept, and a title with no saved state
            // starts selected. For example, with key 5 saved as false, title 5 is unselected and
            // any title with no saved state is selected.
            Boolean isSelected = titleStates.get("" + title.getId());
            if (isSelected != null) {
                isSelected = isSelected && !isAllSelected;
            } else {
                isSelected = !isAllSelected;
            }

            // In search mode, titles that are not user searchable stay in the list but are
            // disabled.
            boolean isTitleEnabled = !shouldDisplayOnlyArchiveSearchableTitles || title.isUserSearchable();

            items.add(new TitleFilter(
                    title.getId(),
                    title.getName(),
                    isSelected,
                    isTitleEnabled,
                    title.isUserSearchable(),
                    TITLE
            ));
        }

        return items;
    }

    /**
     * Copies every filter with its selection cleared, keeping the id, name, enabled and searchable
     * flags and type.
     */
    private List<TitleFilter> disableTitleFilters(List<TitleFilter> titleFilters) {
        List<TitleFilter> disabledTitleFilters = new ArrayList<>();

        for (TitleFilter titleFilter : titleFilters) {
            disabledTitleFilters.add(new TitleFilter(
                    titleFilter.id(),
                    titleFilter.displayName(),
                    false,
                    titleFilter.isEnabled(),
                    titleFilter.isUserSearchable(),
                    titleFilter.getType()
            ));
        }

        return disabledTitleFilters;
    }

    private void enableFilterWithId(int filterId, boolean isSelected, boolean isSingleTitleSelection) {
        // With no snapshot yet there is nothing to change, so the tap is dropped.
        TitleFilterList oldTitleFilterList = (TitleFilterList) titleFilterSubject.getValue();
        if (oldTitleFilterList == null) {
            return;
        }

        List<TitleFilter> titleFilters = new ArrayList<>(oldTitleFilterList.getTitleFilters());
        boolean isAllSelected = oldTitleFilterList.isAllSelected;

        boolean enablingOneTitleInstedOfAllTitles = enablingOneTitleInsteadOfAllTitles(isSelected, isAllSelected);
        boolean enablingOneTitleInSingleSelectionMode = enablingOneTitleInSingleSelectionMode(isSelected, isSingleTitleSelection);
        boolean isEnablingAllTitlesFilter = isEnablingAllTitlesFilter(filterId);
        // Three cases clear every selection first: checking a title while all-titles mode is on,
        // checking any row in single-selection mode, and any tap on the all-titles entry.
        // isAllSelected then becomes true only in the last case. Example: with all mode on,
        // checking title 5 clears every row, turns all mode off, then sets 5, so only 5 is
        // selected.
        if (enablingOneTitleInstedOfAllTitles || enablingOneTitleInSingleSelectionMode || isEnablingAllTitlesFilter) {
            titleFilters = disableTitleFilters(titleFilters);
            isAllSelected = isEnablingAllTitlesFilter(filterId);
        }

        TitleFilter pressedFilter = null;
        int pressedFilterIndex = -1;
        // Finds the first filter with the tapped id; an unknown id leaves the list as it is apart
        // from any clearing above.
        for (int i = 0; i < titleFilters.size(); i++) {
            TitleFilter titleFilter = titleFilters.get(i);
            if (titleFilter.id() == filterId) {
                pressedFilter = titleFilter;
                pressedFilterIndex = i;
                break;
            }
        }

        if (pressedFilter != null) {
            TitleFilter replacementFilter = new TitleFilter(
                    pressedFilter.id(),
                    pressedFilter.displayName(),
                    isSelected,
                    pressedFilter.isEnabled(),
                    pressedFilter.isUserSearchable(),
                    pressedFilter.getType()
            );

            titleFilters.set(pressedFilterIndex, replacementFilter);
        }

        // Unchecking a title outside the three cases changes only that row; the new snapshot
        // replaces the old one for every subscriber.
        TitleFilterList newSelectedTitlesState = new TitleFilterList(isAllSelected, titleFilters, isSingleTitleSelection);
        titleFilterSubject.onNext(newSelectedTitlesState);
    }

    private boolean enablingOneTitleInSingleSelectionMode(boolean isSelected, boolean isSingleTitleSelection) {
        return isSelected && isSingleTitleSelection;
    }

    private boolean enablingOneTitleInsteadOfAllTitles(boolean isSelected, boolean isAllSelected) {
        return isAllSelected && isSelected;
    }

    private ArchiveFilterTitles getSelectedTitleFilters() {
        TitleFilterList titleFilterList = (TitleFilterList) titleFilterSubject.getValue();

        // Before any snapshot exists, all titles are reported selected, with no per-title states.
        if (titleFilterList == null) {
            return ArchiveFilterTitles.allTitlesSelected(new HashMap<>());
        }

        List<TitleFilter> titleFilters = titleFilterList.getTitleFilters();

        // Every filter's state goes into the map under its id as a string, the all-titles entry
        // included under 0; the mode flag chooses which ArchiveFilterTitles factory is used.
        Map<String, Boolean> titleStates = new HashMap<>();
        for (TitleFilter filter : titleFilters) {
            titleStates.put("" + filter.id(), filter.isSelected());
        }

        if (titleFilterList.isAllSelected) {
            return ArchiveFilterTitles.allTitlesSelected(titleStates);
        } else {
            return ArchiveFilterTitles.someTitlesSelected(titleStates);
        }
    }

    private List<Title> getTitles() {
        List<Title> titles = new ArrayList<>();
        // Keeps the titles visible in the archive, skips any already added according to
        // Title.equals, then orders them with TitleUtils.sortTitles.
        for (Title title : TitleCache.getTitles().values()) {
            if (title.isVisibleInArchive() && !titles.contains(title)) {
                titles.add(title);
            }
        }

        TitleUtils.sortTitles(titles);
        return titles;
    }

    private boolean isEnablingAllTitlesFilter(int filterId) {
        return filterId == ALL_TITLES_FILTER_ID;
    }

    private void setupTitlesFilter(boolean shouldDisplayOnlyArchiveSearchableTitles, boolean isSingleTitleSelection) {
        // The saved all-titles flag decides both the virtual entry's selection and how
        // createTitleItems reads the saved per-title states.
        ArchiveFilterTitles filterTitles = archiveFilterManager.getArchiveFilterTitles();
        boolean isAllSelected = filterTitles.isAllTitlesSelected();
        TitleFilterList selectedTitles = new TitleFilterList(
                isAllSelected,
                createTitleItems(
                        filterTitles.getArchiveFilterTitles(),
                        shouldDisplayOnlyArchiveSearchableTitles,
                        isAllSelected),
                isSingleTitleSelection);

        titleFilterSubject.onNext(selectedTitles);
    }

    public void applyFilters() {
        // The selection is stored before the close signal is emitted.
        archiveFilterManager.setArchiveFilterTitles(getSelectedTitleFilters());
        closeSubject.onNext(true);
    }

    /**
     * Provides the only initial snapshot; until it has run, enableFilterWithId ignores taps.
     */
    public void setConfig(TitleFiltersConfiguration config) {
        titleFiltersConfiguration = config;

        setupTitlesFilter(
                titleFiltersConfiguration.getShouldDisplayOnlyArchiveSearchableTitles(),
                titleFiltersConfiguration.isSingleTitleSelection());
    }

    /**
     * The caller passes the single-selection flag on every tap; it is not read from the stored
     * configuration.
     */
    public void setFilterTitleState(int filterId, boolean isSelected, boolean isSingleTitleSelection) {
        enableFilterWithId(filterId, isSelected, isSingleTitleSelection);
    }
}
