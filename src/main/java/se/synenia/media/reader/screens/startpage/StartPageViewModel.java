/*
 * Holds the start page's state and one-shot events as Rx subjects, each exposed as a hidden
 * observable that delivers on the Android main thread. fetchAppConfig pushes each AppConfigResult
 * into a BehaviorSubject, which appConfigData maps into a StartPageModel with filtered, capped tab
 * pages, and startPageViewUpdatedFlow merges that with title changes. pageLoad starts a non-forced
 * fetch and then either signals the instructions or, on later starts, checks whether to open the
 * title picker. A stored preference flag drives a one-time favorites transfer check, and consent
 * module status changes feed the consent intro flag. Subscriptions made here are bound through
 * AutoDispose to the scope that requestScope returns.
 */
package se.synenia.media.reader.screens.startpage;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigResult;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.TitlePage;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.startpage.TabPage;
import se.synenia.media.reader.R;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.consentmanagement.ConsentManagementModule;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.screens.startpage.model.TabPageKt;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.TitleManagerKt;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.rxpreferences.RxPreferences;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import autodispose2.lifecycle.LifecycleScopes;
import io.reactivex.rxjava3.core.ObservableSource;
import autodispose2.AutoDisposeConverter;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import autodispose2.AutoDispose;
import timber.log.Timber;

public class StartPageViewModel extends AutoDisposeViewModel {
    private static final String TAG = "StartPageViewModel";
    /**
     * Cap applied after filtering, so the first five usable tab pages are kept and any later ones
     * are dropped.
     */
    private static final int TAB_PAGE_ITEMS_LIMIT = 5;

    private final AppConfigurationManager appConfigurationManager = AppConfigurationManager.getInstance();
    private final TitleManager titleManager = TitleManagerImpl.getInstance();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();

    /**
     * A BehaviorSubject keeps the latest result, so a view that subscribes after a fetch still
     * receives it at once.
     */
    private final BehaviorSubject<AppConfigResult> appConfigDataSubject = BehaviorSubject.create();
    public Observable<StartPageModel> appConfigData = appConfigDataSubject.hide()
            .map(this::appConfigResultToStartPageModel)
            .observeOn(AndroidSchedulers.mainThread());

    // Emits whenever the app config or the titles change
    public Observable<Boolean> startPageViewUpdatedFlow =
            Observable.merge(
                    appConfigData,
                    titleManager.observeTitles().map(__ -> Boolean.TRUE)
            )
            .map(__ -> true)
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * These PublishSubjects keep nothing, so an event reaches only the observers subscribed when
     * it is emitted.
     */
    private final PublishSubject<Object> reloadThumbnailsIfNeededSubject = PublishSubject.create();
    public Observable<Object> reloadThumbnailsIfNeededFlow = reloadThumbnailsIfNeededSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    private final PublishSubject<Object> openSelectedTitlePickerSubject = PublishSubject.create();
    public Observable<Object> openSelectedTitlePickerFlow = openSelectedTitlePickerSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    private final PublishSubject<Object> openShowInstructionsSubject = PublishSubject.create();
    public Observable<Object> openShowInstructionsFlow = openShowInstructionsSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    private final PublishSubject<Boolean> removeInstructionsPageSubject = PublishSubject.create();
    public Observable<Boolean> removeInstructionsPageFlow = removeInstructionsPageSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    private final PublishSubject<IssueIdentifier> openIssueSubject = PublishSubject.create();
    public Observable<IssueIdentifier> openIssueFlow = openIssueSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * A BehaviorSubject, unlike the event subjects above, so a view subscribing late still gets
     * the last consent decision.
     */
    private final BehaviorSubject<Boolean> displayConsentIntroSubject = BehaviorSubject.create();
    public final Observable<Boolean> displayConsentIntroFlow = displayConsentIntroSubject.hide()
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * Emits the stored boolean and each later change, with false when it is unset, and moves the
     * work to the io scheduler. With unbounded flatMap concurrency, each true value starts its own
     * lookup without waiting for earlier ones.
     */
    public Observable<ShowFavoritesEffect> showTransferFavoritesViewStream = new RxPreferences(Preferences.getPreferences())
            .getBoolean("show_transfer_favorites", false)
            .asObservable()
            .observeOn(Schedulers.io())
            .flatMap(this::processShowTransferFavorites, Integer.MAX_VALUE)
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * Subscribing here means the consent intro flag follows module status changes for as long as
     * the view model's scope lasts.
     */
    public StartPageViewModel(Application application) {
        super(application);
        subscribeForCmpStatus();
    }

    private void subscribeForCmpStatus() {
        Observable cmpStatusChanges = ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges();
        // The converter wraps the stream so its subscription is disposed when the scope from
        // requestScope ends.
        AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy<ConsentManagementModule.CmpModuleStatus>) autoDispose.apply(cmpStatusChanges))
                .subscribe(this::emitConsentIntroStatus);
    }

    /**
     * A Success result becomes a model with tab pages and colors; every other result is cast to
     * AppConfigResult.Error, so it must be one. wasForcedFetch is carried into either model.
     */
    private StartPageModel appConfigResultToStartPageModel(AppConfigResult appConfigResult) {
        if (appConfigResult instanceof AppConfigResult.Success) {
            AppConfig appConfig = ((AppConfigResult.Success) appConfigResult).getAppConfig();
            TitlePage titlePage = appConfig.titlePage;
            // With no titlePage, or one that is disabled, this is false and TITLE_PAGE tabs are
            // filtered out below.
            boolean showTitleTabInTabBar = titlePage != null && titlePage.enabled;

            return new StartPageModel.Success(
                    appConfig,
                    new StartPageModel.Success.TabPagesModel(
                            toStartPageModelTabPages(appConfig.tabPages, showTitleTabInTabBar),
                            appConfig.getTabBarBackgroundColor(),
                            R.color.tab_bar_default_color,
                            appConfig.getTabBarSelectedTextColor()
                    ),
                    appConfigResult.wasForcedFetch
            );
        } else {
            return new StartPageModel.Error(
                    ((AppConfigResult.Error) appConfigResult).getThrowable(),
                    appConfigResult.wasForcedFetch
            );
        }
    }

    /**
     * Each result goes to handleAppConfigFetched. The error consumer keeps a failed request from
     * reaching RxJava's global error handler.
     */
    public void fetchAppConfig(boolean forceReload) {
        Observable appConfigRequest = appConfigurationManager.requestAppConfiguration(forceReload);
        AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy<AppConfigResult>) autoDispose.apply(appConfigRequest))
                .subscribe(this::handleAppConfigFetched, StartPageViewModel::logFetchAppConfigError);
    }

    /**
     * Only the config result is emitted again; the two lists from the cache callback are not
     * passed on.
     */
    private void emitAppConfigResult(
            AppConfigResult appConfigResult,
            List<?> favoriteTitles,
            List<?> latestIssueInfos
    ) {
        appConfigDataSubject.onNext(appConfigResult);
    }

    /**
     * Emitting first lets the page update at once. For an online fetch, the same result is emitted
     * a second time when TitleCache.update calls back, so observers rebuild the page after the
     * cache refresh.
     */
    private void handleAppConfigFetched(AppConfigResult appConfigResult) {
        appConfigDataSubject.onNext(appConfigResult);

        if (appConfigResult.fetchedOnline) {
            TitleCache.update(true, (favoriteTitles, latestIssueInfos) ->
                    emitAppConfigResult(appConfigResult, favoriteTitles, latestIssueInfos));
        }
    }

    private static void logFetchAppConfigError(Throwable throwable) {
        Timber.d("");
    }

    public void pageLoad() {
        fetchAppConfig(false);

        // On a first start only the instructions are signalled; the title picker check runs later,
        // from removeInstructionsPage.
        if (!Preferences.hasAppStartedBefore()) {
            // Show instructions
            openShowInstructionsSubject.onNext(true);
        } else {
            Observable<Boolean> titlePickerFlow = shouldShowTitlePicker();
            AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
            ((ObservableSubscribeProxy<Boolean>) autoDispose.apply(titlePickerFlow))
                    .subscribe(this::openTitlePickerIfTrue);
        }
    }

    /**
     * Asks for numberOfIssues latest issues with 1 as the second argument, and opens only the
     * first item. For a successful result [A, B], A is opened; a failed or empty result opens
     * nothing.
     */
    public void openLatestIssue(int numberOfIssues) {
        Observable latestIssuesStream = issueManager.requestLatestIssuesStream(numberOfIssues, 1);
        AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy<DataResult<List<IssueInfo>>>) autoDispose.apply(latestIssuesStream))
                .subscribe(new Consumer<DataResult<List<IssueInfo>>>() {
                    @Override
                    public void accept(DataResult<List<IssueInfo>> result) {
                        if (result.indicatesSuccess() && !result.data.isEmpty()) {
                            openIssueSubject.onNext(result.data.get(0).getIdentifier());
                        }
                    }
                });
    }

    /**
     * A forced fetch, so the resulting model carries wasForcedFetch from the manager's result.
     */
    public void retryClicked() {
        fetchAppConfig(true);
    }

    /**
     * The registration work is handed to ApiRequestHandler.postRequest rather than run on the
     * caller.
     */
    public void registerDeviceAndPushNotification() {
        ApiRequestHandler.postRequest(() -> sendDeviceRegistration());
    }

    /**
     * Does nothing when no Firebase instance id is stored. Sends the report, and only on a
     * successful response and a first start also registers for push messages. Errors and
     * exceptions are only logged, so the caller learns nothing of a failure.
     */
    private static void sendDeviceRegistration() {
        String firebaseInstanceId = Preferences.getFirebaseInstanceId();
        if (!firebaseInstanceId.isEmpty()) {
            try {
                RepositoryFactory factory = RepositoryFactory.INSTANCE;
                ApiEmptyResponse response = factory.obtainRepo().sendReport(firebaseInstanceId);
                if (response.indicatesSuccess()) {
                    // Push messages are only registered on the first app start
                    if (!Preferences.hasAppStartedBefore()) {
                        PushDispatcherInstanceHolder.Companion.pushMessagesDispatcher(factory.obtainRepo())
                                .registerForPushMessages();
                    }
                } else {
                    response.getError();
                    Timber.d("");
                }
            } catch (Exception e) {
                Timber.d("");
            }
        }
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    private Observable<Boolean> shouldShowTitlePicker() {
        // Titles are reloaded several times while the app runs; a repeated answer would add one
        // picker over another, so only a change is passed on.
        return titleManager.supportsUserSelectedTitle()
                .map(this::isNotSelectedTitle)
                .distinctUntilChanged();
    }

    /**
     * True only when titles support user selection and the user has not picked one. For example,
     * support true with NotSelected gives true, while support true with a chosen title gives
     * false.
     */
    private Boolean isNotSelectedTitle(Boolean shouldShowPicker) {
        return shouldShowPicker && titleManager.getUserTitle() instanceof UserTitleSelection.NotSelected;
    }

    /**
     * A false value is dropped, so nothing is signalled when no picker is needed.
     */
    private void openTitlePickerIfTrue(Boolean shouldShow) {
        if (shouldShow) {
            openSelectedTitlePickerSubject.onNext(true);
        }
    }

    /**
     * A successful lookup with new favorites becomes one effect carrying them, so the view can
     * show them. Otherwise, failed lookups included, the transfer starts at once and nothing is
     * emitted.
     */
    private ObservableSource processFavoritesResult(DataResult<FavoriteTransferList> dataResult) {
        if (dataResult.indicatesSuccess() && TitleManagerKt.hasNewFavorites(dataResult.data)) {
            return Observable.just(
                    new ShowFavoritesEffect(
                            TitleManagerKt.getNewFavorites(dataResult.data)
                    )
            );
        }

        transferTitles();
        return Observable.empty();
    }

    /**
     * Subscribed with no consumers, so the transfer runs for its side effects only and stops if
     * the scope ends.
     */
    public void transferTitles() {
        Observable transferFlow = titleManager.transferFavorites();
        AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy) autoDispose.apply(transferFlow))
                .subscribe();
    }

    /**
     * Unlike shouldShowTitlePicker, returns the raw support flag, with no user-selection check and
     * no filtering of repeats.
     */
    public Observable<Boolean> showTitlePicker() {
        return titleManager.supportsUserSelectedTitle()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes both true and false picker decisions on, one for each change, so the view learns
     * whether to show the picker after the instructions are gone.
     */
    public void removeInstructionsPage() {
        Observable<Boolean> titlePickerFlow = shouldShowTitlePicker();
        AutoDisposeConverter autoDispose = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy<Boolean>) autoDispose.apply(titlePickerFlow))
                .subscribe(removeInstructionsPageSubject::onNext);
    }

    /**
     * Drops UNKNOWN pages, and TITLE_PAGE pages unless showTitlePageTab is true, keeping order,
     * then takes at most five. For [UNKNOWN, TITLE_PAGE, A, B, C, D, E] with the flag false this
     * gives [A, B, C, D, E]; with it true, [TITLE_PAGE, A, B, C, D]. An empty list gives an empty
     * result.
     */
    private List<se.synenia.media.reader.screens.startpage.model.TabPage> toStartPageModelTabPages(
            List<TabPage> tabPages,
            boolean showTitlePageTab
    ) {
        List<TabPage> filteredTabPages = new ArrayList<>();

        for (TabPage tabPage : tabPages) {
            if (tabPage.getType() != TabPage.TabPageType.UNKNOWN
                    && !(tabPage.getType() == TabPage.TabPageType.TITLE_PAGE && !showTitlePageTab)) {
                filteredTabPages.add(tabPage);
            }
        }

        return TabPageKt.startPageTabPagesFromDomainModels(
                filteredTabPages.subList(0, Math.min(TAB_PAGE_ITEMS_LIMIT, filteredTabPages.size()))
        );
    }

    public void reloadThumbnailsIfNeeded() {
        // The value carries no meaning; only the signal matters to subscribers.
        reloadThumbnailsIfNeededSubject.onNext(true);
    }

    /**
     * The status value is ignored; each change only triggers a fresh read of the holder's
     * decision.
     */
    private void emitConsentIntroStatus(ConsentManagementModule.CmpModuleStatus cmpModuleStatus) {
        boolean shouldDisplayConsentIntro = ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog();
        displayConsentIntroSubject.onNext(shouldDisplayConsentIntro);
    }

    /**
     * The flag is reset before the lookup, so it is consumed once even if the lookup fails. The
     * reset writes false, which this stream then reads and turns into an empty result.
     */
    private ObservableSource processShowTransferFavorites(Boolean showTransferFavorites) {
        if (showTransferFavorites) {
            Preferences.setShowTransferFavorites(false);

            return titleManager.getFavoritesTransferList()
                    .flatMap(this::processFavoritesResult);
        }

        return Observable.empty();
    }
}
