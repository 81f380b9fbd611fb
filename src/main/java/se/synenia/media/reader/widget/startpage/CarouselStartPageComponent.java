/*
 * Shows a horizontally scrolling row of issues on the start page, loaded in one of three modes
 * chosen from its params: historic issues by yearly filters, issues from a number of days, or a
 * slice of the shared data source. The constructor resolves the title ids, registers for events
 * and sets the data source, which starts the first load; create later inflates the views, the
 * placeholder and the header. Loads and events both end in updateAdapterIssues, which records the
 * issues and identifiers and posts the adapter update to the main thread. A load that finds
 * nothing or fails hides the whole component and detaches it.
 */
package se.synenia.media.reader.widget.startpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.Duration;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleListUpdatedEvent;
import se.synenia.media.reader.databinding.WidgetCarouselComponentBinding;
import se.synenia.media.reader.event.IssueManagerDeletedEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.IssuesUpdatedEvent;
import se.synenia.media.reader.event.UpdateComponentsEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ColorMapperKt;

import androidx.recyclerview.widget.SortedList;
import timber.log.Timber;

public class CarouselStartPageComponent extends StartPageIssueComponent implements StartPageComponentWithHeader {

    /**
     * Title ids resolved once in the constructor; the data source is built from them, and
     * fetchTitleNames and loadHistoricIssues read them.
     */
    private final List<Integer> titles;
    private final TitleManager titleManager;
    private final CarouselStartPageComponentParams params;
    private final CarouselAdapter listAdapter;
    /**
     * Replaced by setDataSource; IssuesUpdatedEvent is acted on only when the event carries this
     * same instance.
     */
    private IssueComponentDataSource dataSource;
    private Context context = null;
    private WidgetCarouselComponentBinding viewBinding = null;
    /**
     * Last loaded issues, kept in step with issueIdentifiers by updateAdapterIssues so
     * IssueUpdatedEvent can test membership before scanning this list.
     */
    private List<IssueInfo> issues = new ArrayList<>();
    private List<IssueIdentifier> issueIdentifiers = new ArrayList<>();

    public CarouselStartPageComponent(CarouselStartPageComponentParams params) {
        this.params = params;
        registerOnEventBus();
        // The adapter's callback receives a view holder and hides the placeholder image.
        listAdapter = new CarouselAdapter(params, holder -> hidePlaceholder());
        listAdapter.setIssueFilters(params.issues);
        titleManager = TitleManagerImpl.getInstance();
        // titles must exist before the data source is built from them; setDataSource then starts
        // the first load at once, before create has run.
        titles = getTitles(params);
        setDataSource(new IssueComponentDataSource(titles));
    }

    /**
     * Used when rebuilding the list: the issue matching the event is swapped for its cached copy
     * and every other entry is kept as is.
     */
    private static IssueInfo refreshIssueInfo(IssueUpdatedEvent event, IssueInfo issueInfo) {
        if (issueInfo.getIdentifier().equals(event.mIssueIdentifier)) {
            return IssueInfoCache.get(event.mIssueIdentifier);
        } else {
            return issueInfo;
        }
    }

    private static void updateIssueListFromDays(CarouselStartPageComponent component) {
        component.updateAdapterIssues(component.loadIssueDays(component.dataSource.getTitleIds()));
    }

    /**
     * Runs on the main thread. A null list, from a load that found nothing or failed, removes the
     * component through invalidate; an empty list only hides the root.
     */
    private static void updateAdapterList(CarouselStartPageComponent component, List<IssueInfo> issues, boolean hasNewIssuesOrWasRemovedFromManager) {
        if (issues == null) {
            component.invalidate();
            return;
        }
        component.listAdapter.updateList(issues, hasNewIssuesOrWasRemovedFromManager);
        component.viewBinding.getRoot().setVisibility(issues.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static void updateIssueListHistoric(CarouselStartPageComponent component) {
        component.updateAdapterIssues(component.loadHistoricIssues());
    }

    /**
     * Joins cached title names with ", " for the [title] key; if any id is missing from TitleCache
     * the callback is never called, so the header stays empty until a later TitleListUpdatedEvent
     * tries again.
     */
    private static void fetchTitleNames(CarouselStartPageComponent component, CustomStringBuilder.FetchCallback fetchCallback) {
        List<Integer> titles = component.titles;
        StringBuilder titleBuilder = new StringBuilder();
        for (int titleId : titles) {
            Title title = TitleCache.getTitle(titleId);
            if (title == null) {
                return;
            }
            titleBuilder.append(title.getName());
            if (titles.indexOf(titleId) != titles.size() - 1) {
                titleBuilder.append(", ");
            }
        }
        fetchCallback.onFetched(titleBuilder.toString());
    }

    /**
     * The filter's amount is read as a number of years, so an amount of 2 becomes
     * Duration.year(2).
     */
    private static Duration historicDuration(IssueFilter issueFilter) {
        return Duration.year(issueFilter.getAmount());
    }

    @Override
    public View create(Context context, ViewGroup root, StartPageView startPageView, Bundle savedInstanceState, String pageName) {
        // context must be stored before getPlaceholder and setupContent run, since both read it.
        this.context = context;
        listAdapter.setContext(context);

        viewBinding = WidgetCarouselComponentBinding.inflate(LayoutInflater.from(context), root, false);
        viewBinding.container.setBackgroundColor(ColorMapperKt.getParsedBackgroundColor(params));
        viewBinding.placeholderImageview.setImageDrawable(getPlaceholder());

        ViewCompat.setNestedScrollingEnabled(viewBinding.carouselView, false);
        setupDisableSwipeRefreshListener(startPageView);
        viewBinding.carouselView.setAdapter(listAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewBinding.carouselView.setLayoutManager(layoutManager);

        viewBinding.carouselView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, v, parent, state);
                // Adds a fixed gap of 10 raw pixels to the right of every item, not scaled by
                // screen density.
                outRect.right = 10;
            }
        });

        // setupContent reads viewBinding, so it must run after inflation.
        setupContent();

        return viewBinding.getRoot();
    }

    /**
     * fetchHeaderText fills only an empty header, so this retries the title lookup without
     * overwriting a header already shown.
     */
    public void onEventMainThread(TitleListUpdatedEvent event) {
        fetchHeaderText();
    }

    private void updateAdapterIssues(List<IssueInfo> issues) {
        updateAdapterIssues(issues, true);
    }

    /**
     * The fields are set on the calling thread, which may be a request thread, while the adapter
     * change is posted to the main thread. The original argument, null included, is passed on so
     * updateAdapterList can tell a failed load from an empty one. Within this class the flag is
     * false only for offline-state refreshes.
     */
    private void updateAdapterIssues(List<IssueInfo> issues, boolean hasNewIssuesOrWasRemovedFromManager) {
        final List<IssueIdentifier> resultIdentifiers;
        if (issues != null) {
            this.issues = issues;
            resultIdentifiers = ArrayUtils.convert(issues, IssueInfo::getIdentifier);
        } else {
            this.issues = new ArrayList<>();
            resultIdentifiers = new ArrayList<>();
        }

        this.issueIdentifiers = resultIdentifiers;
        Dispatch.async.main(() -> {
            updateAdapterList(this, issues, hasNewIssuesOrWasRemovedFromManager);
        });
    }

    public void onEventMainThread(IssueManagerDeletedEvent event) {
        // Redraws only the first row whose issue id matches; the list content itself is not
        // changed.
        SortedList list = listAdapter.getIssueList();
        for (int i = 0; i < list.size(); i++) {
            IssueViewData issueViewData = (IssueViewData) list.get(i);
            if (Objects.equals(issueViewData.getIssueId(), event.issueIdentifier.getIssueId())) {
                listAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public synchronized void onEventMainThread(IssueUpdatedEvent event) {
        // Only a change in offline availability between the cached copy and the shown copy
        // triggers a rebuild; other updates to the same issue are ignored here.
        if (issueIdentifiers.contains(event.mIssueIdentifier)) {
            boolean update = false;
            for (IssueInfo issue : issues) {
                if (!issue.getIdentifier().equals(event.mIssueIdentifier)) {
                    continue;
                }

                // Check for offline download
                if (IssueInfoCache.get(event.mIssueIdentifier).isAvailableOffline() != issue.isAvailableOffline()) {
                    update = true;
                }
                break;
            }

            if (update) {
                // false tells the adapter that no issue was added or removed.
                updateAdapterIssues(ArrayUtils.convert(issues, issue -> refreshIssueInfo(event, issue)), false);
            }
        }
    }

    public synchronized void onEventMainThread(IssuesUpdatedEvent event) {
        if (event.dataSource == dataSource) {
            // Only the data source mode (no issue filters and numberOfDays 0) reads from
            // dataSource, so the other modes ignore this event.
            if (params.issues == null && params.numberOfDays == 0) {
                updateIssueList();
            }
        }
    }

    /**
     * Reloads in whichever mode params select.
     */
    public void onEventMainThread(UpdateComponentsEvent event) {
        updateIssueList();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDisableSwipeRefreshListener(StartPageView startPageView) {
        // Turns off the page's swipe-to-refresh while a finger drags the carousel and turns it
        // back on at lift or cancel; returning false leaves the touch to the RecyclerView so it
        // still scrolls.
        viewBinding.carouselView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startPageView.setSwipeToRefreshEnabled(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    startPageView.setSwipeToRefreshEnabled(false);
                    break;
            }
            return false;
        });
    }

    private void fetchHeaderText() {
        CustomStringBuilder builder = new CustomStringBuilder();
        TextView headerTextView = viewBinding.headerTextView;
        // Runs only while the header is empty. With the header "News from [title]" and titles A
        // and B, it sets "News from A, B".
        if (headerTextView.getText() == null || headerTextView.getText().toString().isEmpty()) {
            builder.addFetcher("title", callback -> {
                fetchTitleNames(this, callback);
            });

            // false means no line breaks are added after fetched parts.
            builder.make(params.header, false, text -> {
                headerTextView.setText(text);
            });
        }
    }

    /**
     * Precedence: favourite titles first, then the user's selected title when
     * useUserPreferredTitle is set and a title is selected, else the configured titles; the result
     * may be empty.
     */
    private List<Integer> getTitles(CarouselStartPageComponentParams componentParams) {
        UserTitleSelection selection = titleManager.getUserTitle();
        List<Integer> list = new ArrayList<>();
        if (componentParams.useFavoriteTitles) {
            list.addAll(titleManager.favoriteTitles().getFavoriteTitleIds());
            return list;
        }

        if (componentParams.useUserPreferredTitle) {
            if (selection instanceof UserTitleSelection.SelectedTitle) {
                list.add(((UserTitleSelection.SelectedTitle) selection).titleId);
                return list;
            }
        }

        if (componentParams.titles != null) {
            list.addAll(componentParams.titles);
        }

        return list;
    }

    private List<IssueInfo> loadHistoricIssues() {
        // Only the first title is used here. With no titles there is nothing to load.
        if (titles.isEmpty()) {
            return null;
        }
        int titleId = titles.get(0);
        List<IssueInfo> historicIssues;
        historicIssues = new ArrayList<>();

        if (params.issues == null) {
            return historicIssues;
        }

        try {
            // An empty filter list gives no durations and switches to requestLatestIssues;
            // otherwise one historic request asks for params.issues.size() issues at those year
            // offsets.
            List<Duration> previousIssues = ArrayUtils.convert(params.issues, CarouselStartPageComponent::historicDuration);
            DataResult<List<IssueInfo>> result = previousIssues.isEmpty() ?
                    PrenlyIssueManager.getInstance().requestLatestIssues(titleId, params.issues.size(), null) :
                    PrenlyIssueManager.getInstance().requestHistoricalIssues(titleId, params.issues.size(), previousIssues);
            List<IssueInfo> response = result.getData();
            historicIssues.addAll(response);
            // Fetched issues go into IssueInfoCache for this title, which IssueUpdatedEvent later
            // reads.
            IssueInfoCache.update(titleId, response);
        } catch (Exception ignored) {
            Timber.i("");
        }

        if (historicIssues.size() == 0) {
            return null;
        }

        return historicIssues;
    }

    private List<IssueInfo> loadIssueDays(List<Integer> trackedTitles) {
        List<IssueInfo> allIssues = new ArrayList<>();

        if (!trackedTitles.isEmpty()) {
            try {
                DataResult<List<IssueInfo>> result = PrenlyIssueManager.getInstance()
                        .requestCarouselIssues(trackedTitles, params.numberOfDays, params.startDay, params.isCountIssuesPerTitle());

                // A request error is rethrown into the catch below, so it is handled like any
                // other failure: nothing is cached and null is returned.
                if (result.error != null) {
                    throw result.error;
                }

                List<IssueInfo> response = result.getData();
                allIssues.addAll(response);

                // Groups the combined response by title id so the cache is updated once per title
                // with only that title's issues.
                SparseArray<List<IssueInfo>> issuesPerTitle = new SparseArray<>();
                for (IssueInfo issueInfo : response) {
                    int titleId = issueInfo.getTitleId();
                    if (issuesPerTitle.get(titleId) == null) {
                        issuesPerTitle.put(titleId, new ArrayList<>());
                    }
                    issuesPerTitle.get(titleId).add(issueInfo);
                }

                for (int i = 0; i < issuesPerTitle.size(); i++) {
                    int titleId = issuesPerTitle.keyAt(i);
                    IssueInfoCache.update(titleId, issuesPerTitle.get(titleId));
                }
            } catch (Throwable ignored) {
                Timber.i("");
            }
        }

        if (allIssues.size() == 0) {
            return null;
        }

        return allIssues;
    }

    private Drawable getPlaceholder() {
        Resources resources = context.getResources();
        boolean isTablet = resources.getBoolean(R.bool.isTablet);
        boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Index layout: 2 for tablet, 1 for landscape, plus 4 for medium and 8 for large. A medium
        // carousel on a tablet in portrait gives 2 + 0 + 4 = 6,
        // medium_carousel_component_tablet_portrait. Any other size uses the small entries 0 to 3.
        int index = (2 * (isTablet ? 1 : 0)) + (isLandscape ? 1 : 0);

        switch (params.getSize()) {
            case medium:
                index += 4;
                break;
            case large:
                index += 8;
                break;

            default:
                break;
        }

        final int[] drawableIds = {
                se.synenia.media.reader.R.drawable.small_carousel_component_phone_portrait,
                se.synenia.media.reader.R.drawable.small_carousel_component_phone_landscape,
                se.synenia.media.reader.R.drawable.small_carousel_component_tablet_portrait,
                se.synenia.media.reader.R.drawable.small_carousel_component_tablet_landscape,
                se.synenia.media.reader.R.drawable.medium_carousel_component_phone_portrait,
                se.synenia.media.reader.R.drawable.medium_carousel_component_phone_landscape,
                se.synenia.media.reader.R.drawable.medium_carousel_component_tablet_portrait,
                se.synenia.media.reader.R.drawable.medium_carousel_component_tablet_landscape,
                se.synenia.media.reader.R.drawable.large_carousel_component_phone_portrait,
                se.synenia.media.reader.R.drawable.large_carousel_component_phone_landscape,
                se.synenia.media.reader.R.drawable.large_carousel_component_tablet_portrait,
                se.synenia.media.reader.R.drawable.large_carousel_component_tablet_landscape,
        };

        return ContextCompat.getDrawable(context, drawableIds[index]);
    }

    private void updateIssueList() {
        if (params == null) {
            return;
        }

        // Issue filters load historic issues through ApiRequestHandler; numberOfDays 0 reads the
        // data source directly on this thread with a limit of 30 when issueLimit is 0; any other
        // day count loads by days through ApiRequestHandler.
        if (params.issues != null) {
            ApiRequestHandler.postRequest(() -> updateIssueListHistoric(this));
        } else if (params.numberOfDays == 0) {
            int issueLimit = params.issueLimit == 0 ? 30 : params.issueLimit;
            updateAdapterIssues(dataSource.getIssues(params.startIndex, issueLimit));
        } else {
            ApiRequestHandler.postRequest(() -> updateIssueListFromDays(this));
        }
    }

    @Override
    public View getContentView() {
        return viewBinding.getRoot();
    }

    public CarouselStartPageComponentParams getParams() {
        return params;
    }

    @Override
    public void hidePlaceholder() {
        WidgetCarouselComponentBinding binding = viewBinding;
        if (binding == null) return;

        ImageView view = binding.placeholderImageview;
        if (view.getVisibility() != View.GONE) {
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidate() {
        // Hides the root and detaches it from its parent, which is cast to ViewGroup.
        viewBinding.getRoot().setVisibility(View.GONE);

        if (viewBinding.getRoot().getParent() != null) {
            ((ViewGroup) viewBinding.getRoot().getParent()).removeView(viewBinding.getRoot());
        }
    }

    @Override
    public void onDestroyEntry() {
        // Unregisters both the data source and this component from the event bus; onDestroyView
        // does the same.
        dataSource.unregisterOnEventBus();
        unRegisterOnEventBus();
    }

    @Override
    public void onDestroyView() {
        onDestroyEntry();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String currentPage) {
    }

    public void reloadThumbnailsIfNeeded() {
        WidgetCarouselComponentBinding binding = viewBinding;
        if (binding == null) {
            return;
        }

        // Only attached children are visited, and each must be an IssueViewHolder for the cast to
        // hold.
        for (int i = 0; i < binding.carouselView.getChildCount(); i++) {
            IssueViewHolder holder = (IssueViewHolder) binding.carouselView.getChildViewHolder(binding.carouselView.getChildAt(i));
            holder.reloadThumbnailIfEmpty();
        }
    }

    @Override
    public void setDataSource(IssueComponentDataSource componentDataSource) {
        // Setting a data source reloads the list at once in the current mode.
        dataSource = componentDataSource;
        updateIssueList();
    }

    @Override
    public void setHeaderText(String text) {
        viewBinding.headerTextView.setText(text);
    }

    @Override
    public void setupContent() {
        viewBinding.headerTextView.setTypeface(Font.LATO.getTypeface(context, FontWeight.BOLD));
        viewBinding.headerTextView.setTextColor(ColorMapperKt.getParsedTextColorHeader(params));

        // A missing or empty description hides its view instead of showing blank text.
        if (params.description != null && !params.description.isEmpty()) {
            viewBinding.descriptionTextView.setText(params.description);
            viewBinding.descriptionTextView.setTypeface(
                    Font.LATO.getTypeface(context, FontWeight.REGULAR));
            viewBinding.descriptionTextView
                    .setTextColor(ColorMapperKt.getParsedTextColorDescription(params));
        } else {
            viewBinding.descriptionTextView.setVisibility(View.GONE);
        }

        fetchHeaderText();
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }
}
