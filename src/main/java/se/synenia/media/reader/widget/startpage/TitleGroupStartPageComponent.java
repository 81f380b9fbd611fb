/*
 * A start page component that reads title groups from a TitleGroupDataSource and, for each group,
 * creates issue components for its main and insert titles, stacked in a vertical LinearLayout. It
 * registers on the event bus when constructed. An update event for its own data source rebuilds
 * the children and fetches issue lists again. Progress events count finished children, so the
 * group becomes finished and hides child placeholders once every child is ready. Children are
 * built in tasks queued on the main thread, and a generation counter makes tasks left over from an
 * older rebuild do nothing. Destroy and invalidate calls pass down to the children and unregister
 * both this component and its data source.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.TitleGroupExtensionsKt;
import se.synenia.domain.model.startpage.ComponentHolder;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleGroupDataSource;
import se.synenia.media.reader.database.TitleGroupIssueComponentDataSource;
import se.synenia.media.reader.event.TitleGroupDataSourceUpdatedEvent;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ConnectivityUtils;

import timber.log.Timber;

public class TitleGroupStartPageComponent extends StartPageProgressComponent {

    private static final String TAG = "TitleGroupStartPageComponent";

    private final int id;
    private TitleGroupStartPageComponentParams params;
    /**
     * Built from the params' group types; update events are matched to it with equals.
     */
    private TitleGroupDataSource dataSource;

    /**
     * startPageView, keyPrefix, context and contentView are set in create, and
     * addChildComponentView uses them all, so create must come first.
     */
    private StartPageView startPageView = null;
    private String keyPrefix = null;
    private Context context = null;
    /**
     * Only children that got a data source with title ids and whose views were added to
     * contentView; progress counting uses this list.
     */
    private List<StartPageProgressComponent> childComponents = new ArrayList<>();
    /**
     * Incremented on each rebuild; queued tasks capture the value and compare it before acting.
     */
    private int childGeneration = 0;
    private LinearLayout contentView = null;

    public TitleGroupStartPageComponent(int id, TitleGroupStartPageComponentParams params) {
        this.id = id;
        this.params = params;
        dataSource = new TitleGroupDataSource(params.getGroupTypes());
        registerOnEventBus();
    }

    @Override
    public View create(Context context, ViewGroup viewGroup, StartPageView startPageView,
        Bundle savedInstanceState, String instanceStatePrefix) {
        this.context = context;
        this.startPageView = startPageView;
        this.keyPrefix = instanceStatePrefix;

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // Children are built before fetching, so issue data arriving later has components to fill.
        updateChildComponents();
        fetchIssues();

        return contentView;
    }

    @Override
    public void hidePlaceholder() {
        // Nothing to hide.
    }

    @Override
    public void invalidate() {
        // After this the component and its data source receive no more bus events, so later
        // updates no longer rebuild it.
        for (StartPageProgressComponent component : childComponents) {
            component.invalidate();
        }
        dataSource.unregisterOnEventBus();
        unRegisterOnEventBus();
    }

    @Override
    public void onDestroyEntry() {
        for (StartPageProgressComponent component : childComponents) {
            component.onDestroyEntry();
        }
        dataSource.unregisterOnEventBus();
        unRegisterOnEventBus();
    }

    @Override
    public void onDestroyView() {
        for (StartPageProgressComponent component : childComponents) {
            component.onDestroyView();
        }
        dataSource.unregisterOnEventBus();
        unRegisterOnEventBus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String instanceStatePrefix) {
        // Nothing to save.
    }

    public void onEventMainThread(TitleGroupDataSourceUpdatedEvent newEvent) {
        // Only updates from this component's own data source count. The rebuild is queued on the
        // main thread, while the issue fetch starts at once.
        if (newEvent.dataSource.equals(dataSource)) {
            Dispatch.async.main(this::updateChildComponentsNow);
            fetchIssues();
        }
    }

    /**
     * Example: two children that are both finished and a group not yet finished means placeholder
     * hiding is queued and the group is marked finished. With no children nothing happens here;
     * updateChildComponents settles that case.
     */
    public void onEventMainThread(ComponentProgressEvent newEvent) {
        int readyComponents = 0;
        for (StartPageProgressComponent component : childComponents) {
            if (component.isFinished()) {
                readyComponents++;
            }
        }
        if (readyComponents == childComponents.size() && !isFinished() && childComponents.size() > 0) {
            Dispatch.async.main(this::hideChildPlaceholdersNow);
            setFinished(true);
        }
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }

    @Override
    public void setupContent() {
        //Nothing to do
    }

    /**
     * Runs only when online. For each group it starts loading any title's IssueInfoCache that is
     * still empty, collects every group's title ids, and posts one FetchIssueListsJob for all of
     * them.
     */
    private void fetchIssues() {
        if (ConnectivityUtils.isConnectedToInternet()) {
            List<Integer> titleIds = new ArrayList<>();
            for (TitleGroup titleGroup : dataSource.getTitleGroups()) {
                List<Title> titles = TitleGroupExtensionsKt.getTitles(titleGroup, TitleCache.getTitles().values());
                for (Title title : titles) {
                    IssueInfoCache fetcher = IssueInfoCache.getCache(title.getId());
                    if (fetcher.isEmpty()) {
                        fetcher.load();
                    }
                }
                titleIds.addAll(titleGroup.titleIds);
            }

            FetchIssueListsJob fetchIssueListsJob = new FetchIssueListsJob(titleIds, 10, null) {
                @Override
                public void onDone(List<Integer> successList, List<Integer> emptySet, Map<List<Integer>,
                        Throwable> failureMap) {
                    // Only failures are handled: each failed id list is logged as a warning, and
                    // IOException causes are logged again as errors.
                    for (Map.Entry<List<Integer>, Throwable> entry : failureMap.entrySet()) {
                        Object[] args = {entry.getKey()};
                        Timber.w("", args);
                        if (entry.getValue() instanceof IOException) {
                            Timber.e("");
                        }
                    }
                }
            };
            ApiRequestHandler.postRequest(fetchIssueListsJob);
        }
    }

    /**
     * Joins the names of the group's main titles with ", " and hands the result to the callback;
     * for example, titles A and B give "A, B", and no titles give an empty text.
     */
    private static void buildPrimaryTitleNames(TitleGroup titleGroup,
        CustomStringBuilder.FetchCallback callback) {
        StringBuilder builder = new StringBuilder();
        List<Title> mainTitles = TitleGroupExtensionsKt.getTitles(titleGroup, TitleCache.getTitles().values(), TitleGroup
            .TitleType.main);
        boolean first = true;
        for (Title mainTitle : mainTitles) {
            if (!first) {
                builder.append(", ");
            } else {
                first = false;
            }
            builder.append(mainTitle.getName());
        }

        callback.onFetched(builder.toString());
    }

    /**
     * Same joining as buildPrimaryTitleNames, but for the group's insert titles.
     */
    private static void buildSecondaryTitleNames(TitleGroup titleGroup,
                                         CustomStringBuilder.FetchCallback callback) {
        StringBuilder builder = new StringBuilder();
        List<Title> mainTitles = TitleGroupExtensionsKt.getTitles(titleGroup, TitleCache.getTitles().values(), TitleGroup
                .TitleType.insert);
        boolean first = true;
        for (Title mainTitle : mainTitles) {
            if (!first) {
                builder.append(", ");
            } else {
                first = false;
            }
            builder.append(mainTitle.getName());
        }

        callback.onFetched(builder.toString());
    }

    private static void applyHeaderTextNow(StartPageComponentWithHeader component,
                                           String headerText) {
        component.setHeaderText(headerText);
    }

    // Don't access these methods directly, use async.main instead
    private void updateChildComponentsNow() {
        updateChildComponents();
    }

    /**
     * Queued from the progress handler once every child has finished.
     */
    private void hideChildPlaceholdersNow() {
        for (StartPageProgressComponent component : childComponents) {
            component.hidePlaceholder();
        }
    }

    /**
     * The primary holder feeds main titles and the secondary holder feeds insert titles; a holder
     * with an empty name adds nothing.
     */
    private void updateChildComponentsForGroupNow(TitleGroup titleGroup) {
        ComponentHolder primaryComponentHolder = params.primaryComponent;
        ComponentHolder secondaryComponentHolder = params.secondaryComponent;

        if (!primaryComponentHolder.name.isEmpty()) {
            addChildComponentView(primaryComponentHolder, titleGroup, TitleGroup.TitleType.main);
        }

        if (!secondaryComponentHolder.name.isEmpty()) {
            addChildComponentView(secondaryComponentHolder, titleGroup, TitleGroup.TitleType.insert);
        }
    }

    /**
     * Clears the views and the list and bumps the generation. With no groups the component is
     * finished at once. Otherwise one task per group is queued, then a final task that marks the
     * component finished if no child was added. Example: a second rebuild makes the generation 2,
     * so pending tasks that captured 1 skip their work.
     */
    private synchronized void updateChildComponents() {
        contentView.removeAllViews();

        childComponents.clear();
        final int generation = ++childGeneration;
        if (dataSource.getTitleGroups().isEmpty()) {
            setFinished(true);
        } else {
            setFinished(false);

            for (TitleGroup titleGroup : dataSource.getTitleGroups()) {
                Dispatch.async.main(() -> {
                    if (generation == childGeneration) {
                        updateChildComponentsForGroupNow(titleGroup);
                    }
                });
            }
            // When children were added, finishing is left to the progress handler.
            Dispatch.async.main(() -> {
                if (generation == childGeneration && childComponents.isEmpty()) {
                    setFinished(true);
                }
            });
        }
    }

    /**
     * Copies the holder's params so adding "titles" never changes the holder's own map. It builds
     * a part by name, creates the child through the factory and accepts only issue components. The
     * child is created without saved state using this component's key prefix, gets a data source
     * for this group and title type, and has its content view attached.
     */
    public void addChildComponentView(ComponentHolder newComponentHolder, TitleGroup titleGroup,
        TitleGroup.TitleType type) {
        // Create subscription data bound components
        Map<String, Object> newComponentParams = new HashMap<>(newComponentHolder.params);

        List<Integer> titleIds = titleGroup.titleIds;
        // Without title ids the "titles" key is left out of the child's params.
        if (titleIds != null) {
            newComponentParams.put("titles", titleIds);
        }

        StartPagePart part = StartPagePart.fromName(newComponentHolder.name, newComponentParams);
        // Use the start page checksum, not the checksum with titles.
        StartPageProgressComponent child = null;
        if (part != null) {
            child = StartPageComponentFactory.INSTANCE.createComponentFromPart(startPageView
                .getChecksum(), part);
        }

        // A null part, a null child or a non-issue child leaves nothing added or counted.
        if (!(child instanceof StartPageIssueComponent)) return;
        child.create(context, contentView, startPageView, null, keyPrefix);
        IssueComponentDataSource dataSource = new TitleGroupIssueComponentDataSource(titleGroup,
            type);
        // The child has been created by now, but one with no title ids of this type is neither
        // attached nor counted.
        if (dataSource.getTitleIds().isEmpty()) return;

        StartPageIssueComponent issueComponent = (StartPageIssueComponent) child;
        issueComponent.setDataSource(dataSource);

        // The attached view is the one getContentView returns, not the return value of create.
        View componentView = issueComponent.getContentView();
        contentView.addView(componentView);

        // Header
        if (child instanceof StartPageComponentWithHeader) {
            StartPageComponentWithHeader headerComponent = (StartPageComponentWithHeader) child;
            // The header template comes from the child's params. subscription_name and
            // subscription_standard_titles both expand to the main title names, and
            // subscription_inset_titles to the insert title names.
            String headerText = (String) newComponentParams.get("header");
            CustomStringBuilder headerTextBuilder = new CustomStringBuilder();
            headerTextBuilder.addFetcher("subscription_name",
                callback -> buildPrimaryTitleNames(titleGroup, callback));
            headerTextBuilder.addFetcher("subscription_standard_titles",
                callback -> buildPrimaryTitleNames(titleGroup, callback));
            headerTextBuilder.addFetcher("subscription_inset_titles",
                callback -> buildSecondaryTitleNames(titleGroup, callback));
            headerTextBuilder.make(headerText, false,
                text -> applyHeaderTextNow(headerComponent, text));
        }

        // Recorded before the progress event is posted, so the handler counts this child too.
        childComponents.add(child);
        EventBus.getDefault().post(new ComponentProgressEvent(child));
    }

}
