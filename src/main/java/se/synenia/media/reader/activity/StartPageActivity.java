/*
 * Runs the app's start page: a pager of tab fragments switched by a bottom tab bar, a persistent
 * audio player, onboarding and title-picker overlays, and the dialogs for access, purchase, login
 * and exit. Data arrives through StartPageViewModel streams that onResume subscribes to; the
 * app-config stream reaches setupStartPage, which stores the config, starts issue-list fetches and
 * builds the pager and tab bar once. Launch and new intents go through handleIntent, which handles
 * login redirects, tab requests, push opens and deep links. Deep links wait in loadDeeplink and
 * tab requests in pendingOpenTabType until the pager is ready. Bus events, received only between
 * onResume and onPause, hide the progress dialog and show snackbars or access dialogs, while
 * authorityRequests routes activity results back to the AuthorityBase that started them.
 */
package se.synenia.media.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import se.synenia.domain.deeplinks.DeepLinkParser;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Destination;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.startpage.StartPageComponentData;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.FlavorConfigHolder;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.exception.PurchaseValidationException;
import se.synenia.media.reader.billing.model.PurchaseResult;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.dialog.SubscriptionModalDialog;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.NotificationStatusChangedEvent;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.event.UpdateComponentsEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.job.DeleteOldIssuesJob;
import se.synenia.media.reader.job.FetchCustomContentJob;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.job.UserTokenValidJob;
import se.synenia.media.reader.net.SyneniaContentApi;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.net.authorization.AuthorityBase;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder;
import se.synenia.media.reader.pushmessages.PushMessageMetadata;
import se.synenia.media.reader.ratingsmanger.RatingsManager;
import se.synenia.media.reader.ratingsmanger.RatingsManagerImpl;
import se.synenia.media.reader.ratingsmanger.RatingsStorageImpl;
import se.synenia.media.reader.replica.ReplicaNavigationHelper;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.instructions.InstructionsFragment;
import se.synenia.media.reader.screens.startpage.StartPageModel;
import se.synenia.media.reader.screens.startpage.StartPageTabsController;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.EventObserver;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.utils.StartPageLayoutUtil;

import io.reactivex.rxjava3.core.Single;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import androidx.core.util.Predicate;
import io.reactivex.rxjava3.core.Completable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import java.util.concurrent.Executor;
import com.android.billingclient.api.ProductDetails;
import autodispose2.AutoDisposeConverter;
import com.google.android.gms.common.GoogleApiAvailability;
import autodispose2.CompletableSubscribeProxy;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.SingleSubscribeProxy;
import com.google.android.material.color.MaterialColors;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.rxjava3.core.Observable;
import androidx.lifecycle.Lifecycle;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.core.Scheduler;
import kotlin.Unit;
import androidx.activity.result.contract.ActivityResultContracts;
import timber.log.Timber;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.gms.security.ProviderInstaller;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StartPageActivity extends BaseFragmentActivity
        implements ProviderInstaller.ProviderInstallListener, ArchiveFragment.ArchiveFragmentListener, AuthorizationHostActivity {

    private static final String TAG = "StartPageActivity";
    private static final String INSTRUCTIONS_FRAGMENT_TAG = "instructions";
    private static final String TAG_TITLE_PICKER = "title_picker";
    /**
     * Request code for the Play services error dialog; onActivityResult matches it before any
     * authority lookup and turns it into a retry flag instead of forwarding the result.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 14141;
    /**
     * Intent extra key whose Serializable TabPage.TabPageType value makes handleIntent select that
     * tab and skip push and deep-link handling.
     */
    public static final String ARG_OPEN_TAB = "arg_open_tab";

    /**
     * Deep-link destination parsed from the latest intent. It is kept until the pager exists, and
     * consumeDeeplinkIfSet clears it after navigating so the same link is not followed twice.
     */
    private Destination loadDeeplink = null;
    private final UserManager userManager = UserManager.INSTANCE;
    /**
     * Favourite title ids copied into a new list in checkTitlesToDownload and handed to
     * StartPageLayoutUtil together with the start-page layout.
     */
    private final Set<Integer> loadedFavoriteTitles = new HashSet<>();

    /**
     * Issue that openPendingIssue opens on the next resume. It is nulled after opening and also
     * when an OpenIssueEvent arrives, so one request opens the issue once.
     */
    private @Nullable IssueIdentifier issueIdentifierToOpen = null;
    /**
     * Holds at most one progress dialog at a time; showProgressDialog always dismisses the
     * previous one through hideProgressDialog first.
     */
    private @Nullable ProgressDialog downloadProgressDialog = null;
    /**
     * Stays null until onCreate finds the view. setStartPageFragmentFromTabType treats null as too
     * early and stores the request in pendingOpenTabType, while selectTabInTabLayout just ignores
     * the call.
     */
    private @Nullable BottomNavigationView tabBar = null;
    /**
     * Menu item the page-change callback checked last, so the next selection can uncheck it; while
     * null the first menu item is unchecked instead.
     */
    private @Nullable MenuItem prevMenuItem = null;
    /**
     * Set once setupStartPage receives a config. The splash end action reads it so the loading
     * dialog appears only if the config has not arrived by the time the splash fades.
     */
    private boolean appConfigUpdated = false;
    /**
     * Becomes true after the first successful setupStartPage. It guards the one-time pager and
     * tab-bar setup and gates deep-link navigation.
     */
    private boolean viewPagerIsSet = false;
    /**
     * Set through setDialogIsOpen and by showPurchaseDialog. While true, progress dialogs, failure
     * snackbars, access dialogs and purchase dialogs are all suppressed.
     */
    private boolean dialogIsOpen = false;
    /**
     * Stays true until every issue-list job from the first fetchStartpageIssues call has reported
     * done. After that, each fetch first posts an UpdateComponentsEvent.
     */
    private boolean firstDownload = true;
    /**
     * Tab requested before tabBar existed, for example from the launch intent; setupStartPage
     * applies and clears it once the pager is set up.
     */
    private TabPage.TabPageType pendingOpenTabType = null;
    private View splashScreen;
    private ViewGroup rootContainer;
    /**
     * Static queue shared by all instances. runWhenResumed appends under its lock, and the next
     * onResume of any instance runs and removes the jobs in insertion order.
     */
    private static final List<Runnable> onResumeJobs = new ArrayList<>();
    private StartPageAdapter startPageFragmentsAdapter;
    private ViewPager2 viewPager;
    private StartPageViewModel viewModel;
    private @Nullable StartPageTabsController startPageTabsController;
    private AudioPlayerViewModel audioPlayerViewModel;
    private AudioPlayerView audioPlayerView;

    /**
     * Maps a request code to the authority that started an activity for a result. onActivityResult
     * removes the entry before dispatching, so each code is delivered once; reusing a code
     * replaces the earlier authority.
     */
    private final SparseArray<AuthorityBase> authorityRequests = new SparseArray<>();

    /**
     * Obtained lazily in getPersistentData from a cache keyed by this activity class, so the
     * stored app config is reached through the cache rather than the activity instance.
     */
    private PersistentData persistentData = null;
    private RatingsManager ratingsManager;
    /**
     * Set when the Play services error dialog returns, then read and reset in onPostResume.
     */
    private boolean retryProviderInstall;
    /**
     * Registered in a field initializer because the Activity Result API needs registration before
     * the activity is started. The callback brings backend push registration in line with the
     * user's answer.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if ((Boolean) isGranted) {
                    ensureNotificationsEnabledInPrenlyBackend();
                } else {
                    ensureNotificationsDisabledInPrenlyBackend();
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both view models come from the same provider scoped to this activity, so they survive
        // configuration changes along with their streams and state.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(StartPageViewModel.class);
        audioPlayerViewModel = viewModelProvider.get(AudioPlayerViewModel.class);

        // Rating decisions are backed by storage bound to this context; startShowFlowAppRatingFlow
        // and showAppRatingDialog query and update it.
        ratingsManager = new RatingsManagerImpl(new RatingsStorageImpl(this));

        // A null saved state means a fresh launch rather than a recreation. Only then are the
        // splash animation played and the launch intent handled, so a rotated activity does not
        // replay either.
        boolean firstTime = savedInstanceState == null;

        setContentView(se.synenia.media.reader.R.layout.activity_start_page);

        viewPager = findViewById(se.synenia.media.reader.R.id.view_pager);
        // Up to ten pages on each side of the current one stay created, so switching tabs keeps
        // fragment state. Swiping is off, so only the tab bar and code can change the page.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setUserInputEnabled(false);

        rootContainer = findViewById(se.synenia.media.reader.R.id.main_container);
        splashScreen = findViewById(se.synenia.media.reader.R.id.splash_screen);
        if (firstTime) {
            animateSplashScreen();
        }
        viewModel.registerDeviceAndPushNotification();

        TitleCache.initialize();

        // This runs before tabBar is assigned, so any tab request in the launch intent lands in
        // pendingOpenTabType and is applied later in setupStartPage.
        if (firstTime) {
            Intent intent = getIntent();
            handleIntent(intent);
        }

        audioPlayerView = findViewById(se.synenia.media.reader.R.id.audio_player);
        // These callbacks are Kotlin function types, so each Java lambda has to return
        // Unit.INSTANCE.
        audioPlayerView.setOnControlButtonClicked(() -> {
            audioPlayerViewModel.controlButtonClicked();
            return Unit.INSTANCE;
        });
        audioPlayerView.setOnCloseButtonClicked(() -> {
            audioPlayerViewModel.closeAudioButtonClicked();
            return Unit.INSTANCE;
        });
        audioPlayerView.setOnSkipBackClicked(() -> {
            audioPlayerViewModel.skipBackClicked();
            return Unit.INSTANCE;
        });
        audioPlayerView.setOnSkipForwardClicked(() -> {
            audioPlayerViewModel.skipForwardClicked();
            return Unit.INSTANCE;
        });
        audioPlayerView.setOnSeekToListener(position -> {
            audioPlayerViewModel.userChangedPosition((Integer) position);
            return Unit.INSTANCE;
        });
        audioPlayerViewModel.startObservingAudioState();
        // UI state is observed with this activity as the lifecycle owner, so updates stop while
        // the activity is not active.
        audioPlayerViewModel.getUiState().observe(this, audioPlayerView::onUiStateChanged);
        // EventObserver delivers each one-shot event once; every reset event clears the player
        // view's UI state.
        audioPlayerViewModel.observeUiEvents().observe(this, new EventObserver<>(reset -> {
            audioPlayerView.resetUiState();
            return Unit.INSTANCE;
        }));

        tabBar = findViewById(se.synenia.media.reader.R.id.tab_bar);

        // The scroll listener links scrolling inside the tab pages to the audio player view.
        startPageFragmentsAdapter = new StartPageAdapter(
                this, new AudioPlayerHostScrollListener(audioPlayerView));
        viewPager.setAdapter(startPageFragmentsAdapter);

        // Asks about notification permission on every creation; the method itself does nothing
        // below API 33.
        checkNotificationPermissionStatus();
        Analytics.sendAppOpen(Preferences.notificationsActivated());
    }

    @Override
    public void onDestroy() {
        BillingManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        // Swaps in an empty view so the start-page hierarchy is detached before the superclass
        // tears the activity down.
        setContentView(new View(this));
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents delivered to the running instance follow the same path as the launch intent,
        // including login redirects, tab requests and deep links.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad left and right page through the instructions, and Enter acts as its done button.
        // These three keys are reported as consumed even when no instructions fragment is shown;
        // other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                invokeInstructionFragmentMethods(false, "move");
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                invokeInstructionFragmentMethods(true, "move");
                return true;
            case KeyEvent.KEYCODE_ENTER:
                invokeInstructionFragmentMethods(false, "done");
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: close the instructions, swallow it while the title
        // picker is up, let the audio player react, step back in a web tab's history, return to
        // the first tab, and only then offer to exit.
        if (shouldRemoveInstructionsFragment()) {
            startRemoveInstructionsFragmentFlow();
            return;
        }
        if (isTitlePickerShown()) {
            Timber.d("");
            return;
        }

        if (audioPlayerView.onBackPressed()) return;

        if (isCurrentTabWebAndGoingBack()) return;
        if (switchToFirstTab()) return;
        showCloseApplicationDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            // Set a flag here, which causes the provider installation to be retried in onPostResume.
            retryProviderInstall = true;
            return;
        }
        // Pass the call back to other sources (authority transaction start from module)
        AuthorityBase authority = authorityRequests.get(requestCode);
        if (authority == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The entry is removed before dispatch, so the map never keeps a finished request even if
        // onResult starts another one.
        authorityRequests.remove(requestCode);

        authority.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Old ad items are cleared on every resume; completion and errors are not observed.
        Completable clearOldItemsCompletable = SyneniaReaderApplication.getInstance().getAdsManager().clearOldItems();
        AutoDisposeConverter clearOldItemsScope = AutoDispose.autoDisposable(getLifecycleScopeProvider());
        ((CompletableSubscribeProxy) clearOldItemsScope.apply(clearOldItemsCompletable)).subscribe();

        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.openSelectedTitlePickerFlow))
                .subscribe(openSelectedTitlePicker -> showTitlePickerFragment());

        ((ObservableSubscribeProxy) AutoDispose.<Boolean>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.removeInstructionsPageFlow))
                .subscribe(isOnboardingSkipped -> removeInstructionsFragment((Boolean) isOnboardingSkipped));

        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.openShowInstructionsFlow))
                .subscribe(showInstructions -> showInstructionsFragment());

        ((ObservableSubscribeProxy) AutoDispose.<IssueIdentifier>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.openIssueFlow))
                .subscribe(identifier -> openPublication((IssueIdentifier) identifier));

        ((ObservableSubscribeProxy) AutoDispose.<ShowFavoritesEffect>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.showTransferFavoritesViewStream))
                .subscribe(effect -> showTransferFavoritesDialog((ShowFavoritesEffect) effect));

        ((ObservableSubscribeProxy) AutoDispose.<Boolean>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.displayConsentIntroFlow))
                .subscribe(showConsent -> {
                    if ((Boolean) showConsent) {
                        ConsentManagementModuleHolder.displayCmpIntroDialog(this);
                    }
                });

        ((ObservableSubscribeProxy) AutoDispose.<StartPageModel>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.appConfigData))
                .subscribe(startPageModel -> {
                    hideProgressDialog();
                    setupStartPage((StartPageModel) startPageModel);
                });

        startShowFlowAppRatingFlow();

        // The subscriptions above are already in place when pageLoad runs, so whatever it emits
        // reaches them.
        viewModel.pageLoad();

        ApiRequestHandler.postRequest(new UserTokenValidJob());
        // Registration is guarded so a repeated resume does not register the activity with the bus
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onResume();
        ApiRequestHandler.postRequest(new FetchCustomContentJob());
        // Opens the issue queued in issueIdentifierToOpen, if any, now that the activity is in the
        // foreground.
        openPendingIssue();
        // Passing false means user info is refreshed only when the stored copy is more than a day
        // old or the app version code has changed.
        fetchUserInfo(false);
        clearDownloadedTitles();

        // Runs every job queued by runWhenResumed under the same lock that guards adding, taking
        // them from the front so they run in insertion order.
        synchronized (onResumeJobs) {
            while (!onResumeJobs.isEmpty()) {
                onResumeJobs.remove(0).run();
            }
        }

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // installIfNeededAsync reports back through onProviderInstalled or onProviderInstallFailed
        // on this activity.
        if (retryProviderInstall) {
            // We can now safely retry installation.
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Reset whether or not a retry happened, so a single error-dialog result causes at most
        // one retry.
        retryProviderInstall = false;
    }

    @Override
    public void onPause() {
        // The dialog is dismissed before pausing so it does not outlive the visible activity.
        hideProgressDialog();
        // Bus events are received only while resumed; events posted during a pause are not handled
        // by this activity.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onProviderInstalled() {
        // Once the security provider is in place, thumbnails that may have failed to load before
        // are reloaded if the view model decides it is needed.
        viewModel.reloadThumbnailsIfNeeded();
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Only the four listed error codes count as recoverable, and only when Play services
        // itself reports available. Any other case gives up at once, and so does cancelling the
        // error dialog; a dialog result comes back in onActivityResult under
        // ERROR_DIALOG_REQUEST_CODE.
        if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 9
                || !isGooglePlayServicesAvailable(this)) {
            onProviderInstallerNotAvailable();
        } else {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            availability.showErrorDialogFragment(
                    this,
                    errorCode,
                    ERROR_DIALOG_REQUEST_CODE,
                    dialog -> onProviderInstallerNotAvailable());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Purchases left unfinished are processed on every start; success and failure are only
        // logged.
        Completable processingCompletable = BillingManager.getInstance().processOutstandingPurchases();
        AutoDisposeConverter processingScope = AutoDispose.autoDisposable(getLifecycleScopeProvider());
        ((CompletableSubscribeProxy) processingScope.apply(processingCompletable))
                .subscribe(() -> Timber.d(""), error -> Timber.e(""));
    }

    @Override
    public void initiatePurchaseFlow(ProductDetails product, String offerToken, IssueIdentifier identifier) {
        // The purchase result is observed on the main thread and disposed at ON_STOP, so a result
        // that arrives after the activity stops is dropped. On success the purchased issue is
        // opened.
        Single purchaseFlow =
                BillingManager.getInstance().initiatePurchaseFlow(this, identifier, product, offerToken);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        Single observedFlow = purchaseFlow.observeOn(mainScheduler);
        Single loggedFlow = observedFlow.doFinally(() -> Timber.d(""));
        Lifecycle.Event stopEvent = Lifecycle.Event.ON_STOP;
        Lifecycle lifecycle = getLifecycle();
        AutoDisposeConverter purchaseScope = AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle, stopEvent));
        ((SingleSubscribeProxy) purchaseScope.apply(loggedFlow)).subscribe(
                result -> {
                    PurchaseResult purchaseResult = (PurchaseResult) result;
                    Timber.d("", purchaseResult);
                    IssueDownloadService.forIssue(purchaseResult.getIssueIdentifier()).open();
                },
                error -> {
                    Timber.e("", product.getProductId());
                    // Only a validation failure is reported to the user, with a snackbar and a
                    // dismissed progress dialog; every other error is only logged.
                    if (error instanceof PurchaseValidationException) {
                        SnackBarHelper.showSnackBar(getString(R.string.snackbar_backend_error));
                        hideProgressDialog();
                    }
                });
    }

    public void showProgressDialog(String text, @Nullable IssueIdentifier identifier) {
        // Any earlier dialog is dismissed first. No new one is shown while another dialog is open
        // or while the no-config screen is visible.
        hideProgressDialog();
        if (dialogIsOpen) return;
        if (findViewById(se.synenia.media.reader.R.id.no_app_config_view).getVisibility() == View.VISIBLE) {
            return;
        }
        downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setIndeterminate(true);
        downloadProgressDialog.setMessage(text);
        // With an identifier, cancelling the dialog also cancels that issue's download job;
        // without one, cancelling only closes the dialog.
        if (identifier != null) {
            downloadProgressDialog.setOnCancelListener(
                    dialog -> IssueDownloadService.cancelJob(identifier)
            );
        }
        downloadProgressDialog.show();
    }

    /**
     * Synchronized, and the field is nulled after dismissing, so repeated calls are harmless
     * no-ops.
     */
    public synchronized void hideProgressDialog() {
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
    }

    public void showSubscriptionDialog() {
        SubscriptionModalDialog.newInstance()
                               .show(this);
    }

    /**
     * Moves the pager without animation; the tab bar's checked item follows through the
     * page-change callback. Calls made before tabBar exists are dropped.
     */
    public void selectTabInTabLayout(int position) {
        if (tabBar == null) return;
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void setDialogIsOpen(boolean isOpen) {
        this.dialogIsOpen = isOpen;
    }

    @Override
    public void startAuthorityActivity(
            AuthorityBase authority,
            Class<? extends Activity> cls,
            int requestCode,
            Bundle extras
    ) {
        // The authority is stored before the activity starts, so onActivityResult can hand the
        // result back to it under the same request code.
        authorityRequests.put(requestCode, authority);
        Intent intent = new Intent(this, cls);
        // replaceExtras overwrites every extra on the intent with the given bundle.
        intent.replaceExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onOpenLoginPageButtonClicked() {
        openSettingsTab();
    }

    public void fetchAppConfig(boolean forced) {
        viewModel.fetchAppConfig(forced);
    }

    @Override
    public AppConfig appConfig() {
        // Reads the config from the persistent data cache rather than from the application.
        return getPersistentData().getAppConfig();
    }

    public PersistentData getPersistentData() {
        // Looked up on first use and then reused for the rest of this instance's life.
        if (persistentData == null) {
            persistentData = ActivityLifecycleIndependentDataCache
                    .ensure(this, StartPageActivity.class, PersistentData.class);
        }
        return persistentData;
    }

    public int getTopBarColor() {
        // Falls back to dark grey when the config yields no usable top-bar colour.
        return ColorMapperKt.parsedTopBarBackgroundColor(getPersistentData().getAppConfig(), Color.DKGRAY);
    }

    public int getTabBarTintColor() {
        // The default comes from the theme's colorPrimary, or the primary_color resource when the
        // theme lacks it; it is used as is until a config exists.
        int defaultTabBarTintColor = tabBarTintDefaultColor();
        return getPersistentData().hasAppConfig() ? ColorMapperKt
                .parsedTabBarTintColor(getPersistentData().getAppConfig(), defaultTabBarTintColor) : defaultTabBarTintColor;
    }

    public void openPendingIssue() {
        if (issueIdentifierToOpen == null) return;
        // The queued issue is opened through IssueDownloadService, and once ready it is shown via
        // ReplicaNavigationHelper with the part, article and page it reports.
        IssueDownloadService.forIssue(issueIdentifierToOpen)
                            .with((identifier, issue, partId, articleId, pageNr) ->
                                    ReplicaNavigationHelper.INSTANCE.openIssue(identifier, issue, partId, articleId,
                                            pageNr, this))
                            .open();
        issueIdentifierToOpen = null;
    }

    public void openMyContentTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.MY_CONTENT);
    }

    public void openSettingsTab() {
        setStartPageFragmentFromTabType(TabPage.TabPageType.SETTINGS);
    }

    /**
     * Opens an issue in the article reader, where -1 means no article was chosen. A chosen id is
     * resolved through its issue part, and if that part has no article the issue opens in replica
     * on that part. For example, selectedArticleId 5 with no first article calls
     * startReplicaActivity with openSpreadId 0.
     */
    private void startArticleActivity(
            IssueIdentifier identifier,
            Issue issue,
            int selectedArticleId,
            int selectedSpreadId
    ) {
        int articleId = -1;
        if (selectedArticleId != -1) {
            // A specific article was chosen. Check that it is part of this issue
            IssuePart issuePart = issue.getIssuePartById(selectedArticleId);
            if (!issuePart.hasNoValidIdLinks()) {
                articleId = issuePart.getFirstArticleId();
                if (articleId == -1) {
                    // Article does not contain text, open the whole issue on the requested spread.
                    startReplicaActivity(identifier, issue, selectedArticleId,
                                         0, -1, -1, null);

                    return;
                }
            }
        }

        // articleId is still -1 here when nothing was chosen or the part had no valid links, and
        // the reader gets it unchanged.
        startActivityForResult(
                ArticleReaderActivity.buildActivityIntent(
                        this,
                        identifier,
                        issue.getIdentifier(),
                        articleId,
                        null
                ), 1);
    }

    /**
     * Opens an issue in the replica viewer. A chosen articleId sets pageNumberWithin to the first
     * spread of its part, or falls back to the article reader when the part has no spread.
     */
    private void startReplicaActivity(
            IssueIdentifier identifier,
            Issue issue,
            int articleId,
            int openSpreadId,
            int spreadIndex,
            int pageNumberWithin,
            ReplicaSearchBoxes replicaSearchBoxes
    ) {
        if (articleId != -1) {
            // A specific article was chosen. Check that it is part of this issue
            IssuePart issuePart = issue.getIssuePartById(articleId);
            if (!issuePart.hasNoValidIdLinks()) {
                pageNumberWithin = issuePart.getFirstSpreadId();
                if (pageNumberWithin == -1) {
                    // Article does not contain graphics, open its text part.
                    startArticleActivity(identifier, issue, articleId, openSpreadId);
                    return;
                }
            }
        }

        // An openSpreadId other than -1 takes priority, and then pageNumberWithin, spreadIndex and
        // the search boxes are not passed. For example, openSpreadId 0 opens spread 0 whatever
        // spread was computed above.
        Intent intent = openSpreadId != -1
                        ? ReplicaActivity.startArticleActivityIntent(this, identifier, issue.getIdentifier(), openSpreadId)
                        : ReplicaActivity.startActivityIntent(this, identifier, issue.getIdentifier(),
                                                              pageNumberWithin,
                                                              spreadIndex,
                                                              replicaSearchBoxes);
        startActivity(intent);
    }

    private void consumeDeeplinkIfSet() {
        // Both conditions must hold. It is called from handleIntent and from setupStartPage, so
        // whichever of the two happens last does the navigation.
        if (viewPagerIsSet && loadDeeplink != null) {
            navigateToDeeplink(loadDeeplink);
            loadDeeplink = null;
        }
    }

    private void navigateToDeeplink(Destination dest) {
        // Tab destinations select a pager page. Issue, article and spread destinations start a
        // download-and-open through IssueDownloadService; subtypes not listed here are ignored.
        if (dest instanceof Destination.Settings) {
            setStartPageFragmentFromTabType(TabPage.TabPageType.SETTINGS);

        } else if (dest instanceof Destination.Titles) {
            setStartPageFragmentFromTabType(TabPage.TabPageType.TITLE_PAGE);

        } else if (dest instanceof Destination.Search) {
            setStartPageFragmentFromTabType(TabPage.TabPageType.ARCHIVE);

        } else if (dest instanceof Destination.Publication) {
            openPublicationDestination((Destination.Publication) dest);

        } else if (dest instanceof Destination.Article) {
            openArticleDestination((Destination.Article) dest);

        } else if (dest instanceof Destination.LatestPublication) {
            openLatestPublicationDestination((Destination.LatestPublication) dest);

        } else if (dest instanceof Destination.ReplicaSpread) {
            openSpreadPageDestination((Destination.ReplicaSpread) dest);

        } else if (dest instanceof Destination.CollectiveWork) {
            openCollectiveWorkDestination((Destination.CollectiveWork) dest);

        } else if (dest instanceof Destination.SectionPage) {
            openSectionPageDestination((Destination.SectionPage) dest);

        } else if (dest instanceof Destination.ReplicaOverview) {
            openReplicaOverviewDestination((Destination.ReplicaOverview) dest);

        } else if (dest instanceof Destination.ChooseTitle) {
            openTitlePickerDestination((Destination.ChooseTitle) dest);

        } else if (dest instanceof Destination.Title) {
            openTitleDestination((Destination.Title) dest);
        }
    }

    private void openLatestPublicationDestination(Destination.LatestPublication dest) {
        // The view model looks up the newest issue for this title id and opens it.
        viewModel.openLatestIssue(dest.getTitleId());
    }

    private void openPublicationDestination(Destination.Publication dest) {
        // Posted to the pager's message queue, so the open starts after the current main-thread
        // work has finished.
        viewPager.post(() -> IssueDownloadService.forIssue(dest.getIssueIdentifier()).open());
    }

    private void openCollectiveWorkDestination(Destination.CollectiveWork dest) {

    }

    private void openTitlePickerDestination(Destination.ChooseTitle dest) {
        showTitlePickerFragment();
    }

    private void openTitleDestination(Destination.Title dest) {
        // Switches to the titles tab first, then asks its fragment to open the title; nothing more
        // happens if that fragment has not been created yet.
        viewPager.post(() -> {
            setStartPageFragmentFromTabType(TabPage.TabPageType.TITLE_PAGE);

            TitlesOverviewFragment titlesOverviewFragment = getTitleOverviewFragment();
            if (titlesOverviewFragment != null) {
                titlesOverviewFragment.launchOpenTitle(dest.getTitleId());
            }
        });
    }

    private void openArticleDestination(Destination.Article dest) {
        // The article id is attached so the issue opens at that article once downloaded.
        viewPager.post(() -> IssueDownloadService.forIssue(dest.getIssueIdentifier())
                                                 .setArticleId(dest.getArticleId())
                                                 .open());
    }

    private void openSpreadPageDestination(Destination.ReplicaSpread dest) {
        // Carries both the spread number and its page numbers so the replica viewer opens on that
        // spread.
        viewPager.post(() -> IssueDownloadService.forIssue(dest.getIssueIdentifier())
                                                 .setPage(dest.getSpreadNumber(), dest.getPageNumbers())
                                                 .open());
    }

    private void openSectionPageDestination(Destination.SectionPage dest) {

    }

    private void openReplicaOverviewDestination(Destination.ReplicaOverview dest) {

    }

    private void parseDeeplinkIfExists(Intent intent) {

        // reset
        loadDeeplink = null;
        // The old value is cleared above, so an intent without data does not replay an earlier
        // deep link.
        Uri uri = intent.getData();

        if (uri != null) {
            loadDeeplink = new DeepLinkParser().parse(uri);
        }
    }

    public void onEventMainThread(AccessDeniedEvent event) {
        // The progress dialog is dismissed even when the activity is finishing; the access dialog
        // is shown only otherwise, with the event's retry callback.
        hideProgressDialog();
        if (isFinishing()) return;
        IssueInfo info = IssueInfoCache.get(event.mIssueIdentifier);
        // Extra detail is logged only when debug logging is enabled for TAG and the cache knows
        // the issue.
        if (Log.isLoggable(TAG, Log.DEBUG) && info != null) {
            Timber.d("");
            Timber.d("", persistentData.getAppConfig().hasProducts());
        }
        showAccessDialog(info, event.mOnRetry);
    }

    public void onEventMainThread(IssueBundleDownloadFailedEvent event) {
        hideProgressDialog();
        // The failure snackbar is left out while a dialog is open, so it does not cover a purchase
        // or access prompt.
        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(R.string.fetch_issue_all_failed));
        }
    }

    public void onEventMainThread(IssueFetchFailedEvent event) {
        hideProgressDialog();
        if (!dialogIsOpen) {
            SnackBarHelper.showSnackBar(getString(R.string.snackbar_open_issue_failed));
        }
    }

    public synchronized void onEventMainThread(OpenIssueEvent event) {
        // Opens the issue at the part, article, page and search boxes carried by the event, then
        // clears any pending request so openPendingIssue cannot open it again.
        ReplicaNavigationHelper.INSTANCE.openIssue(event.mContextIssueIdentifier, event.mIssue, event.partId,
                event.articleId, event.pageNr, event.searchBoxes, this);
        issueIdentifierToOpen = null;
    }

    public void onEventMainThread(SubscriptionRequiredEvent event) {
        hideProgressDialog();
        if (isFinishing()) return;
        hideProgressDialog();
        // The event is removed from the bus's sticky store, so registering again on the next
        // resume does not show the access dialog a second time.
        EventBus.getDefault().removeStickyEvent(event);
        showAccessDialog(IssueInfoCache.get(event.mIssueIdentifier), event.mRetryCallback);
    }

    public void onEventMainThread(TrialPeriodExpiredEvent event) {
        hideProgressDialog();
        if (isFinishing()) return;
        // Removed from the sticky store for the same reason as the subscription event, before the
        // access dialog is shown.
        EventBus.getDefault().removeStickyEvent(event);
        IssueInfo info = IssueInfoCache.get(event.mIssueIdentifier);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Timber.d("");
            Timber.d("", persistentData.getAppConfig().hasProducts());
        }
        showAccessDialog(info, event.mRetryCallback);
    }

    public void onEventMainThread(UserTokenUpdatedEvent event) {
        hideProgressDialog();
        // The title cache is refreshed with a forced update whose result is ignored; the snackbar
        // then reports login when a token is present and an expired session when it is empty.
        TitleCache.update(true, (updatedTitles, removedTitles) -> {
        });
        SnackBarHelper.showSnackBar(getString(!event.getToken().isEmpty() ? R.string.login_success
                : R.string.error_session_expired));
    }

    public void onEventMainThread(NoInternetConnectionEvent event) {
        hideProgressDialog();
    }

    /**
     * Static, so any code can queue work for the next time some StartPageActivity instance
     * resumes; the job then runs on the thread that calls onResume.
     */
    public static void runWhenResumed(Runnable r) {
        synchronized (onResumeJobs) {
            onResumeJobs.add(r);
        }
    }

    private void sendNoInternetEvent() {
        // The no-internet event works out its own cause before posting; handleAppConfigError uses
        // it once the pager is already built.
        EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
    }

    public void startRemoveInstructionsFragmentFlow() {
        // Removal goes through the view model, which answers on removeInstructionsPageFlow and so
        // reaches removeInstructionsFragment.
        viewModel.removeInstructionsPage();
    }

    private void removeInstructionsFragment(boolean isOnboardingSkipped) {
        Fragment instructionFragment =
                getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);
        // When onboarding is skipped, the instructions are replaced by the title picker in the
        // same container under the picker tag. Otherwise the other root children get focus and
        // accessibility back and the instructions are removed. With no instructions fragment, a
        // skip just shows the picker.
        if (instructionFragment != null) {
            if (isOnboardingSkipped) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(se.synenia.media.reader.R.id.instructions_container,
                              new UserTitlePickerDialog(),
                              TAG_TITLE_PICKER);
                transaction.commit();
            } else {
                enableFocusAndImportanceForAccessibility(
                        viewId -> viewId != se.synenia.media.reader.R.id.instructions_container);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(instructionFragment);
                transaction.commit();
            }
        } else if (isOnboardingSkipped) {
            showTitlePickerFragment();
        }
    }

    private void startShowFlowAppRatingFlow() {
        // The ratings manager decides whether to ask; the answer is handled on the main thread and
        // disposed with the lifecycle scope.
        Single ratingObservableDialog = ratingsManager.shouldShowRatingsDialog().observeOn(AndroidSchedulers.mainThread());

        ((SingleSubscribeProxy) AutoDispose.autoDisposable(getLifecycleScopeProvider())
                .apply(ratingObservableDialog))
                .subscribe(showRatingsDialog -> {
                    if ((Boolean) showRatingsDialog) {
                        showAppRatingDialog();
                    }
                });
    }

    /**
     * Full-screen fallback used when the config fails before the pager exists. Tapping retry hides
     * it and asks the view model to fetch again. While it is visible, showProgressDialog shows
     * nothing.
     */
    private void setupNoAppconfigView() {
        Typeface latoRegularTypeface = Font.LATO.getTypeface(this, FontWeight.REGULAR);
        Typeface latoBoldTypeface = Font.LATO.getTypeface(this, FontWeight.BOLD);
        ConstraintLayout noAppConfigView = findViewById(se.synenia.media.reader.R.id.no_app_config_view);
        TextView noInternetText = findViewById(se.synenia.media.reader.R.id.no_internet_text);
        TextView retryInstructionText = findViewById(se.synenia.media.reader.R.id.retry_instructions_text);
        TextView retryText = noAppConfigView.findViewById(se.synenia.media.reader.R.id.retry_text);
        noInternetText.setTypeface(latoBoldTypeface);
        retryInstructionText.setTypeface(latoRegularTypeface);
        noAppConfigView.setVisibility(View.VISIBLE);

        retryText.setTypeface(Font.LATO.getTypeface(this, FontWeight.REGULAR));
        retryText.setOnClickListener(clickedView -> {
            viewModel.retryClicked();
            noAppConfigView.setVisibility(View.GONE);
        });
    }

    private void setupStartPage(StartPageModel model) {
        // Errors never reach the setup below, and what happens next depends on whether the pager
        // is already built.
        if (model.isError()) {
            handleAppConfigError(model.wasForcedFetch);
            return;
        }

        final StartPageModel.Success startPageModel = (StartPageModel.Success)model;

        final AppConfig appConfig = startPageModel.getAppConfig();

        long t1 = System.nanoTime();
        // Store app config to persistent data
        PersistentData persistentData = getPersistentData();
        // The config is published to the application and the content API host before it is stored,
        // so later API calls use the new media host.
        SyneniaReaderApplication.setAppConfig(appConfig);
        appConfigUpdated = true;

        SyneniaContentApi.setMediaHost(appConfig.mediaHost);
        persistentData.setAppConfig(appConfig);
        // The status-bar colour and the cleanup of old issues are applied only when the config has
        // a start page; the cleanup keeps the ids in the title cache and runs in the background.
        if (appConfig.startPage != null) {
            updateStatusBarColor();
            List<Integer> ids = TitleCache.getTitleIds();
            Dispatch.async.bg(new DeleteOldIssuesJob(ids));
        }

        Preferences.setTopbarColor(getTopBarColor());

        // Titles are checked only when the forced cache update calls back, so issue fetching sees
        // the refreshed titles.
        TitleCache.update(true, (updatedTitles, removedTitles) -> checkTitlesToDownload(appConfig));

        // Everything in this block runs once per activity instance; later configs only refresh
        // data and colours.
        if (!viewPagerIsSet) {
            // When a connection is present, an internet-restored event is posted so listeners can
            // refresh.
            if (ConnectivityUtils.isConnectedToInternet()) {
                InternetRestoredEvent.post();
            }

            StartPageModel.Success.TabPagesModel tabPagesModel = startPageModel.getTabPagesModel();

            startPageFragmentsAdapter.setTabPages(tabPagesModel.getTabPages());

            // The controller turns tab-bar taps into tab ids, and these map to pager positions,
            // with unknown ids going to position 0.
            startPageTabsController = new StartPageTabsController(this, tabBar, tabId -> {
                setStartPageFragmentFromTabId((String) tabId);
                return Unit.INSTANCE;
            });
            startPageTabsController.setupTabBar(tabPagesModel);

            ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // If any page's view holder is not bound yet, the method returns at once, so
                    // on that call neither focus nor the tab bar's checked item changes.
                    try {
                        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
                        RecyclerView.Adapter adapter = viewPager.getAdapter();
                        if (recyclerView != null && adapter != null) {
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                                if (vh == null) {
                                    return;
                                }
                                boolean selectedItem = i == position;
                                ViewGroup group = (ViewGroup) vh.itemView;
                                // Only the selected page may take focus
                                if (selectedItem) {
                                    group.setDescendantFocusability(131072);
                                } else {
                                    group.setDescendantFocusability(393216);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Timber.e("");
                    }

                    (prevMenuItem != null ? prevMenuItem :
                            tabBar.getMenu().getItem(0)).setChecked(false);
                    tabBar.getMenu().getItem(position).setChecked(true);
                    prevMenuItem = tabBar.getMenu().getItem(position);
                }
            };
            // Registers the callback with the view pager
            viewPager.registerOnPageChangeCallback(pageChangeCallback);

            // The flag is set before consuming the deep link because consumeDeeplinkIfSet does
            // nothing while it is false.
            viewPagerIsSet = true;
            consumeDeeplinkIfSet();

            // A tab requested before the tab bar existed is applied now and then cleared, so it
            // runs once.
            if (pendingOpenTabType != null) {
                setStartPageFragmentFromTabType(pendingOpenTabType);
                pendingOpenTabType = null;
            }
        }
        long t2 = System.nanoTime();
        // Converts elapsed nanoseconds to microseconds and divides by 1000 to log milliseconds, so
        // 2,500,000 ns is logged as 2.5.
        Timber.d("", TimeUnit.NANOSECONDS.toMicros(t2 - t1) / 1000.0F);
    }

    private void updateStatusBarColor() {
        // The status bar uses the top-bar colour darkened by a factor of 0.15, falling back to
        // dark grey.
        setStatusBarColor(ColorUtils.darken(
                ColorMapperKt
                        .parsedTopBarBackgroundColor(getPersistentData().getAppConfig(), Color.DKGRAY),
                0.15d));
    }


    private void setStatusBarColor(int color) {
        Window window = getWindow();
        // The window must draw system bar backgrounds and not be translucent for the colour to
        // show; the audio player is told the new colour as well.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        audioPlayerViewModel.statusBarColorChanged(color);
    }

    private void handleAppConfigError(boolean forcedFetch) {
        // Once the pager exists, current content stays on screen and only a no-internet event is
        // posted; before that, the full no-config screen is shown.
        if (viewPagerIsSet) {
            sendNoInternetEvent();
        } else {
            setupNoAppconfigView();
        }
    }

    private void checkTitlesToDownload(AppConfig appConfig) {
        // Without a config or start page nothing is fetched, and firstDownload keeps its value.
        if (appConfig == null) return;
        StartPageData startPage = appConfig.startPage;
        if (startPage == null) return;

        // Fetch layout for titles and limit
        List<StartPageComponentData> titles =
                StartPageLayoutUtil
                        .getStartPageTitlesAndLimit(startPage.getLayout(),
                                new ArrayList<>(loadedFavoriteTitles));

        fetchStartpageIssues(titles);
    }

    private void fetchStartpageIssues(List<StartPageComponentData> titles) {
        // On every fetch after the first complete one, components are told to update before new
        // jobs are queued.
        if (!firstDownload) {
            EventBus.getDefault().post(new UpdateComponentsEvent());
        }
        // When offline no jobs are posted, so firstDownload keeps its value.
        if (ConnectivityUtils.isConnectedToInternet()) {
            // A one-element array lets the anonymous job classes share and change one counter.
            // With three components, the third onDone makes it equal to finishedCount and
            // firstDownload becomes false; with no components no job runs and the flag stays true.
            int[] counter = {0};
            final int finishedCount = titles.size();

            for (StartPageComponentData title : titles) {
                ApiRequestHandler.postRequest(new FetchIssueListsJob(
                        title.getTitles(), title.getLimit(), title.getIssueIds(), true, true) {
                    @Override
                    public void onDone(
                            List<Integer> append,
                            List<Integer> replace,
                            Map<List<Integer>, Throwable> failedLists
                    ) {
                        // Failed lists are only logged, and IO failures get an extra error entry.
                        // A job still counts as done even when some of its lists failed.
                        for (Map.Entry<List<Integer>, Throwable> entry : failedLists.entrySet()) {
                            Timber.v("", entry.getKey());
                            if (entry.getValue() instanceof IOException) {
                                Timber.e("");
                            }
                        }
                        counter[0]++;
                        if (counter[0] == finishedCount) {
                            firstDownload = false;
                        }
                    }
                });
            }
        }
    }

    private void fetchUserInfo(boolean pushNotificationsEnabled) {
        // A refresh is requested when push was just enabled, when the stored copy is over a day
        // old, or when the version code differs from the cached one.
        if (shouldUserInfoBeUpdated(pushNotificationsEnabled)) {
            RepositoryFactory.INSTANCE.obtainRepo().requestUserInfo();
        }
    }

    private boolean storedUserInfoIsOlderThanADay() {
        // True only when the stored check date is before yesterday, so a check made two days ago
        // triggers a refresh and one made yesterday does not.
        return Preferences.getUserCheckDate().isBefore(LocalDate.now().minusDays(1));
    }

    private boolean appVersionChangedSinceLastUserInfoWasFetched() {
        // The cached version code is widened to long before comparing with the flavor config's
        // version code, so any difference at all counts as a change.
        return (long) Preferences.getCachedUserInfoVersionCode() != FlavorConfigHolder.getFlavorConfig().getVersionCode();
    }

    private boolean shouldUserInfoBeUpdated(boolean pushNotificationsEnabled) {
        return pushNotificationsEnabled ||
                storedUserInfoIsOlderThanADay() ||
                appVersionChangedSinceLastUserInfoWasFetched();
    }

    private void clearDownloadedTitles() {
        // Resets the stored downloaded-titles value to -1 on every resume.
        Preferences.setDownloadedTitles(-1);
    }

    private void handleIntent(Intent intent) {
        // Checks run in order: login or logout redirect, explicit tab request, push open, then
        // deep link. Each of the first three ends handling, so a push intent that carries
        // ARG_OPEN_TAB only selects the tab and sends no push analytics.
        if (handleLogin(intent)) {
            return;
        }

        if (intent.getExtras() != null) {
            String pushIntent = intent.getExtras().getString("push_intent");
            if (intent.getExtras().containsKey(ARG_OPEN_TAB)) {
                setStartPageFragmentFromTabType(
                        (TabPage.TabPageType)intent.getExtras().getSerializable(ARG_OPEN_TAB));
                return;
            }
            // A push open is reported to analytics when its metadata is present, and then the
            // first tab is selected.
            if (pushIntent != null && !pushIntent.isEmpty()) {
                PushMessageMetadata pushMessageMetadata =
                        intent.getParcelableExtra("push_message_metadata");
                if (pushMessageMetadata != null) {
                    Analytics.sendPushMessageOpen(
                            pushMessageMetadata.getUid(),
                            pushMessageMetadata.getSentAt(),
                            pushMessageMetadata.getTitle(),
                            pushMessageMetadata.getBody()
                    );
                }
                selectTabInTabLayout(0);
                return;
            }
        }

        parseDeeplinkIfExists(intent);
        consumeDeeplinkIfSet();
    }

    private void animateSplashScreen() {
        // An already hidden splash is left alone. Otherwise it waits 1500 ms, fades out over 500
        // ms and is then removed from layout.
        if (splashScreen.getVisibility() == View.GONE) return;

        splashScreen.animate().setStartDelay(1500).setDuration(500).alpha(0f).withEndAction(() -> {
            splashScreen.setVisibility(View.GONE);
            // The loading dialog appears only on a later launch whose config has not arrived yet;
            // a first launch never shows it here.
            if (Preferences.hasAppStartedBefore() && !appConfigUpdated) {
                showProgressDialog(getString(R.string.startpage_loading_dialog), null);
            }
        });
    }

    private void invokeInstructionFragmentMethods(boolean onlyMoveToNextPage, String methodName) {
        Fragment instructionPageFragment =
                getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG);

        // methodName is matched ignoring case, and any value other than move or done does nothing;
        // onlyMoveToNextPage matters only for move.
        if (instructionPageFragment != null &&
                instructionPageFragment instanceof InstructionsFragment) {
            if (methodName.equalsIgnoreCase("move")) {
                if (onlyMoveToNextPage) {
                    ((InstructionsFragment)instructionPageFragment).moveToNextPage();
                } else {
                    ((InstructionsFragment)instructionPageFragment).moveToPreviousPage();
                }
            } else if (methodName.equalsIgnoreCase("done")) {
                ((InstructionsFragment)instructionPageFragment).doneButtonClickListener();
            }
        }
    }

    private TitlesOverviewFragment getTitleOverviewFragment() {
        TitlesOverviewFragment titlesOverviewFragment = null;

        // Scans all fragments and returns the last TitlesOverviewFragment found, or null when the
        // tab has not been created.
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TitlesOverviewFragment) {
                titlesOverviewFragment = (TitlesOverviewFragment)fragment;
            }
        }

        return titlesOverviewFragment;
    }

    private WebFragment getCustomTabFragment(int position) {
        // The adapter's count is used as a 1-based ordinal among WebFragments in the fragment
        // manager's list. For example, a count of 2 returns the second WebFragment found, and null
        // is returned when there are fewer.
        int customTabId = startPageFragmentsAdapter.countCustomTabsToPosition(position);
        int customTabCount = 0;
        WebFragment webFragment = null;

        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment) {
                customTabCount = customTabCount + 1;
                if (customTabCount == customTabId) {
                    webFragment = (WebFragment)fragment;
                }
            }
        }

        return webFragment;
    }

    private boolean isCurrentTabWebAndGoingBack() {
        int currentItem = viewPager.getCurrentItem();
        // Back steps through the web tab's own history while it has any; otherwise the caller goes
        // on to the next back step.
        if (startPageFragmentsAdapter.isPositionACustomTab(currentItem)) {
            WebFragment webFragment = getCustomTabFragment(currentItem);

            if (webFragment != null && webFragment.hasBackStack()) {
                webFragment.goBack();
                return true;
            }
        }
        return false;
    }

    private void showAppRatingDialog() {
        // The ratings manager is told the user may have rated before the flow runs, and the flow's
        // completion is ignored.
        ratingsManager.userMaybeRatedApp();
        Context applicationContext = getApplicationContext();
        // The application context is preferred for the review manager, and this activity is used
        // only if it is null; launching the flow still needs the activity.
        Context context = applicationContext == null ? this : applicationContext;

        ReviewManager reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> requestTask = reviewManager.requestReviewFlow();

        Executor executor = TaskExecutors.MAIN_THREAD;
        requestTask.addOnCompleteListener(executor, completedTask -> {
            // Both callbacks run on the main thread. A failed request only logs a warning and
            // shows nothing.
            if (completedTask.isSuccessful()) {
                // We can now get the ReviewInfo object.
                ReviewInfo reviewInfo = completedTask.getResult();
                Task<Void> flowTask = reviewManager.launchReviewFlow(this, reviewInfo);
                flowTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, flowResult -> {
                });
            } else {
                // There was some problem, continue regardless of the result.
                completedTask.getException();
                Timber.w("");
            }
        });
    }

    private void openPublication(IssueIdentifier identifier) {
        // Posted to the pager's queue like the deep-link opens, so the download-and-open starts
        // after current main-thread work.
        viewPager.post(() -> IssueDownloadService.forIssue(identifier).open());
    }

    private boolean switchToFirstTab() {
        // Returns true when it moved the pager, which lets onBackPressed stop there instead of
        // asking to exit.
        if (viewPager.getCurrentItem() != 0) {
            setCurrentStartPageFragmentItem(0);
            return true;
        }
        return false;
    }

    private void setCurrentStartPageFragmentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    private void setStartPageFragmentFromTabId(String tabId) {
        int item = startPageFragmentsAdapter.getPositionFromId(tabId);
        // An unknown tab id falls back to the first page.
        if (item < 0) item = 0;
        setCurrentStartPageFragmentItem(item);
    }

    private void setStartPageFragmentFromTabType(TabPage.TabPageType tabPageType) {
        // Requests made before the tab bar exists are stored, and a later request overwrites an
        // earlier one; unknown types fall back to the first page.
        if (tabBar == null) {
            pendingOpenTabType = tabPageType;
            return;
        }

        int item = startPageFragmentsAdapter.getPositionFromTabType(tabPageType);
        if (item < 0) item = 0;
        setCurrentStartPageFragmentItem(item);
    }

    private boolean isTitlePickerShown() {
        // The picker counts as shown while any fragment holds its tag; onBackPressed then swallows
        // the back press.
        return getSupportFragmentManager().findFragmentByTag(TAG_TITLE_PICKER) != null;
    }

    public void showTitlePickerFragment() {
        // Adds a new picker under its tag without checking for one already present. It fades in on
        // enter and exit and has no pop animations.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        int fadeIn = androidx.appcompat.R.anim.abc_fade_in;
        transaction.setCustomAnimations(fadeIn, fadeIn, 0, 0);
        transaction.add(se.synenia.media.reader.R.id.instructions_container,
                            new UserTitlePickerDialog(),
                            TAG_TITLE_PICKER);
        transaction.commit();
    }

    public void showInstructionsFragment() {
        // Added only once. Before adding, only the instructions container is made focusable and
        // visible to accessibility services, and every other root child is hidden.
        if (getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG) == null) {
            enableFocusAndImportanceForAccessibility(
                    viewId -> viewId == se.synenia.media.reader.R.id.instructions_container);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            int fadeIn = androidx.appcompat.R.anim.abc_fade_in;
            transaction.setCustomAnimations(fadeIn, fadeIn, 0, 0);
            transaction.add(se.synenia.media.reader.R.id.instructions_container,
                                new InstructionsFragment(),
                                INSTRUCTIONS_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    private void enableFocusAndImportanceForAccessibility(Predicate<Integer> mode) {
        // Affects only direct children of the root container. Children that pass the test become
        // important for accessibility and focusable; the rest are hidden together with their
        // descendants and cannot take focus.
        for (int i = 0; i < rootContainer.getChildCount(); i++) {
            View child = rootContainer.getChildAt(i);
            int viewId = child.getId();

            if (mode.test(viewId)) {
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                if (!(child instanceof ViewGroup)) {
                    child.setFocusable(true);
                } else {
                    ViewGroup childViewGroup = (ViewGroup)child;
                    childViewGroup.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                }
            } else {
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                if (!(child instanceof ViewGroup)) {
                    child.setFocusable(false);
                } else {
                    ViewGroup childViewGroup = (ViewGroup)child;
                    childViewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        }
    }

    private void onProviderInstallerNotAvailable() {
        // This is reached if the provider cannot be updated for some reason.
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        // True only when the Play services availability check returns 0.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    private void checkNotificationPermissionStatus() {
        // Below API 33 nothing happens. If permission is granted, the backend is brought in line.
        // If a rationale is due, the dialog appears unless the user declined it before; otherwise
        // the system prompt is launched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                ensureNotificationsEnabledInPrenlyBackend();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    if (!Preferences.hasUserDeclinedNotificationRationale()) {
                        showNotificationPermissionRationaleDialog();
                    }
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    private static void ensureNotificationsEnabledInPrenlyBackend() {
        // If notifications are not yet active locally, the device registers for push; otherwise
        // only a status-changed event is posted so listeners reflect the enabled state.
        if (!Preferences.notificationsActivated()) {
            PushDispatcherInstanceHolder.Companion
                    .pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo())
                    .registerForPushMessages();
        } else {
            EventBus.getDefault().post(new NotificationStatusChangedEvent(true, false));
        }
    }

    private static void ensureNotificationsDisabledInPrenlyBackend() {
        // Mirrors the enable path: it unregisters when notifications are active, and otherwise
        // only posts a disabled status event.
        if (Preferences.notificationsActivated()) {
            PushDispatcherInstanceHolder.Companion
                    .pushMessagesDispatcher(RepositoryFactory.INSTANCE.obtainRepo())
                    .unRegisterForPushMessages();
        } else {
            EventBus.getDefault().post(new NotificationStatusChangedEvent(false, false));
        }
    }

    private void showAccessDialog(IssueInfo info, Runnable onRetry) {
        // Nothing is shown while another dialog is open. An unknown issue leads to login when
        // logged out and to just a log entry when logged in.
        if (dialogIsOpen) {
            return;
        }

        if (info == null) {
            if (!userManager.isLoggedIn()) {
                AuthorityFactory.getAuthority().login(onRetry);
            } else {
                Timber.i("");
            }
        } else {
            // With products, an active product covering the title shows the purchase dialog.
            // Otherwise a logged-in user sees the subscription dialog, and an external login
            // module gets the purchase dialog. Without products a logged-in user sees the
            // subscription dialog, and every other case falls through to login with the retry
            // callback.
            if (persistentData.getAppConfig().hasProducts()) {
                for (InAppProducts products : persistentData.getAppConfig().inAppProducts) {
                    if (products.active && products.titleIds.contains(info.getTitleId())) {
                        showPurchaseDialog(info, onRetry);
                        return;
                    }
                }
                // No active product for this title
                if (userManager.isLoggedIn()) {
                    showSubscriptionDialog();
                    return;
                }
                // With an external login module, offer the purchase instead of the login
                if (persistentData.getAppConfig().isLoginModuleExternal()) {
                    showPurchaseDialog(info, onRetry);
                    return;
                }
            } else {
                // no products
                if (userManager.isLoggedIn()) {
                    // user is logged in without access, so show subscription page
                    showSubscriptionDialog();
                    return;
                }
            }

            // Otherwise start the login flow
            AuthorityFactory.getAuthority().login(onRetry);
        }
    }

    public void showPurchaseDialog(IssueInfo info, Runnable onRetry) {
        // Blocked while a dialog is open or a purchase is already in progress. dialogIsOpen is set
        // before showing and is cleared only through setDialogIsOpen.
        if (dialogIsOpen || BillingManager.getInstance().isPurchaseInProgress()) return;

        dialogIsOpen = true;
        PurchaseModalDialog dialog =
                PurchaseModalDialog.newInstance(
                        info.getIdentifier(),
                        info.mThumbnail,
                        info.mName,
                        onRetry);
        dialog.show(this);
    }

    private void showCloseApplicationDialog() {
        // Yes finishes this activity and no just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String title = getString(R.string.exit_app);
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton(R.string.button_yes, (dialog, which) -> closeApplication());
        alertDialog.setNegativeButton(R.string.button_no, (dialog, which) -> {
        });
        alertDialog.show();
    }

    private void showNotificationPermissionRationaleDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.notifications_permission_rationale_message);
        // Not cancelable, so the user must pick a button. Declining stores the choice so
        // checkNotificationPermissionStatus does not show the rationale again.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.notifications_permission_rationale_ok_button_label,
                (dialog, which) -> requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS));
        alertDialog.setNegativeButton(R.string.notifications_permission_rationale_no_button_label,
                (dialog, which) -> {
                    Preferences.setUserDeclinedNotificationPermissionRationale();
                    dialog.dismiss();
                });
        alertDialog.show();
    }

    private void showTransferFavoritesDialog(ShowFavoritesEffect showFavorites) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String title = getString(R.string.transfer_favorite_title);
        alertDialog.setTitle(title);
        // The message includes the number of new favourites from the effect, and yes asks the view
        // model to transfer the titles.
        String message = getString(R.string.transfer_favorite_body, showFavorites.getNewFavoritesCount());
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.button_yes, (dialog, which) -> viewModel.transferTitles());
        alertDialog.setNegativeButton(R.string.button_no, (dialog, which) -> {
        });
        alertDialog.show();
    }

    private void closeApplication() {
        finish();
    }

    private int tabBarTintDefaultColor() {
        // Resolves colorPrimary from the theme, falling back to the primary_color resource when
        // the attribute is missing.
        return MaterialColors
.getColor(this, androidx.appcompat.R.attr.colorPrimary, getResources().getColor(R.color.primary_color));
    }

    public boolean handleLogin(Intent intent) {
        // Returns true when the intent was a login or logout redirect and has been handled, so
        // handleIntent stops there. Only ACTION_VIEW intents whose last path segment matches are
        // considered.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) return false;
            String path = uri.getLastPathSegment();
            if (path == null) return false;
            if (path.equals("login") ||
                    path.equals(ApplicationVariantConfiguration.authRedirectLoginPathSuffix)) {

                String code = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");

                // A redirect with no code still counts as handled and only shows a failure
                // snackbar. state is passed on as given and may be null.
                if (code == null || code.isEmpty()) {
                    SnackBarHelper.showSnackBar(getString(R.string.login_failed_general));
                } else {
                    AuthorityFactory.getAuthority().handleCodeFromRedirect(code, state);
                }
                return true;
            }

            if (path.equals(ApplicationVariantConfiguration.authRedirectLogoutPathSuffix)) {
                AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect();
                return true;
            }

            if (path.equals("logout_error") ||
                    path.equals(ApplicationVariantConfiguration.authRedirectLogoutErrorPathSuffix)) {
                SnackBarHelper.showSnackBar(getString(R.string.logout_failed_general));
                return true;
            }
        }
        return false;
    }

    private boolean shouldRemoveInstructionsFragment() {
        // The instructions are considered open while any fragment holds their tag; onBackPressed
        // then uses back to close them.
        return getSupportFragmentManager().findFragmentByTag(INSTRUCTIONS_FRAGMENT_TAG) != null;
    }
}
