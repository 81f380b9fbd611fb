/*
 * Hosts a start page view inside a StartPageActivity, wiring activity-scoped view models, RxJava
 * flows and bus-style events to that view. onAttach must store the activity before onCreate,
 * because onCreate needs it to get the shared view models. Each home page model from the view
 * model re-initialises the view, and UI events mark a refresh as finished. onStart and onResume
 * subscribe to title picker visibility, thumbnail reloads and throttled button clicks, each bound
 * to lifecycleScopeProvider through AutoDispose. A connection error overlay is shown or hidden on
 * the main thread, with retry and open-content actions routed back to the activity.
 */
package se.synenia.media.reader.screens.startpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.StartPageData;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding;
import se.synenia.media.reader.databinding.FragmentStartPageBinding;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.DeleteOldStartPagesJob;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.screens.startpage.model.HomePageModel;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.EventObserver;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.widget.startpage.StartPageView;

import timber.log.Timber;
import io.reactivex.rxjava3.core.Observable;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.schedulers.Schedulers;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.core.Scheduler;
import kotlin.Unit;
import com.jakewharton.rxbinding4.view.RxView;
import androidx.lifecycle.ViewModelProvider;

public class StartPageFragment extends BaseFragment {

    private static final String TAG = "StartPageFragment";
    /**
     * Set in onCreateView; its root is startPageView, and its scrollView and noInternetHolder are
     * used by later callbacks.
     */
    FragmentStartPageBinding binding;
    /**
     * Non-null only between onAttach with a StartPageActivity and onDetach, so calls into the
     * activity check it first or go through call.
     */
    private StartPageActivity activity;
    /**
     * Stays null until onCreateView, so event handlers that check it ignore events that arrive
     * before the view exists.
     */
    private StartPageView startPageView = null;
    private View userTitlePickerButton;
    private View buttonStartMargin;
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    private StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled;
    /**
     * Kept in a field so the same instance can be removed from the view tree observer in
     * onDestroyView.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * Passed to startPageView.init on every update so the view can restore the state it wrote in
     * onSaveInstanceState.
     */
    private Bundle savedInstanceState = null;

    /**
     * Lets call run an action only while the fragment is attached to its activity.
     */
    public interface ActivityVoidCallback {
        void run (StartPageActivity activity);
    }

    public static StartPageFragment newInstance() {
        StartPageFragment fragment = new StartPageFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StartPageActivity) {
            this.activity = (StartPageActivity) context;
        } else {
            // The fragment is attached to something other than a StartPageActivity
            Timber.e("");
        }
    }

    /**
     * Asks for confirmation before deleting the issue named in the event, but only once the view
     * exists.
     */
    public void onEventMainThread(StartPageAskRemoveIssueEvent event) {
        if (startPageView != null) {
            openRemoveIssueDialog(event.issueInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStartPageBinding.inflate(inflater, container, false);
        startPageView = binding.getRoot();
        // Scroll offsets are forwarded only while the fragment is resumed and a listener has been
        // set.
        onScrollChangedListener = () -> {
            int scrollY = binding.scrollView.getScrollY();
            if (onStarPageFragmentContentScrolled != null && isResumed()) {
                onStarPageFragmentContentScrolled.onScrolled(scrollY);
            }
        };
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        return startPageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startPageView.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onScrollChangedListener != null) {
            binding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        startPageView.onDetach();
        this.activity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view adds its own state to the bundle, which comes back through onCreate into
        // savedInstanceState.
        startPageView.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupConnectionErrorView();
        userTitlePickerButton = view.findViewById(se.synenia.media.reader.R.id.user_title_picker_button);
        buttonStartMargin = view.findViewById(se.synenia.media.reader.R.id.button_start_margin);
    }

    @Override
    public void onResume() {
        // An empty view, for example one cleared by a no-internet event, gets the error overlay
        // hidden and a refresh indicator shown.
        if (startPageView != null && this.startPageView.getEntries().size() == 0) {
            this.hideConnectionErrorView();
            this.startPageView.showRefresh();
        }

        // Title picker button clicks, taking at most one click every 3 seconds
        Observable<Unit> clicks = RxView.clicks(userTitlePickerButton);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(timeUnit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // throttleFirst passes a click and drops the others for 3 seconds: clicks at 0 s, 1 s and
        // 3.5 s open the picker at 0 s and 3.5 s only.
        Observable<Unit> throttledClicks = clicks.throttleFirst(3L, timeUnit, scheduler);
        ((ObservableSubscribeProxy<Unit>) AutoDispose.<Unit>autoDisposable(lifecycleScopeProvider).apply(throttledClicks))
            .subscribe(unit -> onTitlePickerRequested(unit));

        super.onResume();
    }

    /**
     * Asks the activity to fetch the app config again with true, then hides the overlay without
     * waiting for the result.
     */
    private void onRetryClicked(View v) {
        call(a -> fetchAppConfigOnRetry(a));
        hideConnectionErrorView();
    }

    static void fetchAppConfigOnRetry(StartPageActivity a) {
        a.fetchAppConfig(true);
    }

    /**
     * Marks the refresh as finished and empties the view before showing the error overlay in
     * noInternetHolder.
     */
    @Deprecated
    public void onEventMainThread(NoInternetConnectionEvent event) {
        // Nothing is shown until the view exists.
        if (startPageView == null) {
            return;
        }
        this.startPageView.viewRefreshed();
        startPageView.clearEntries();
        showConnectionErrorView(event.cause, binding.noInternetHolder);
    }

    /**
     * When the fragment is detached the action is dropped silently.
     */
    private void call(ActivityVoidCallback r) {
        // Use activity if that is not null...
        if (this.activity != null) {
            r.run(this.activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the activity check so init can use it even if the view models are not set
        // up.
        this.savedInstanceState = savedInstanceState;

        if (activity == null) {
            return;
        }
        // Owned by the activity, so these view models are shared with anything else that requests
        // them from the same activity.
        ViewModelProvider provider = new ViewModelProvider(activity);
        startPageViewModel = provider.get(StartPageViewModel.class);

        homePageViewModel = provider.get(HomePageViewModel.class);
        homePageViewModel.subscribeForHomePageUiState();
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is at
        // least started.
        homePageViewModel.uiData().observe(this, this::updateStartPage);
        homePageViewModel.uiEvents().observe(this, new EventObserver<Boolean>(v -> onRefreshRequested(v)));
    }

    private void openRemoveIssueDialog(IssueInfo issueInfo) {
        if (getContext() == null) return;

        // OK deletes the downloaded issue and then closes the dialog; the other button only closes
        // it.
        new PrenlyDialogBuilder(
            activity,
            getString(R.string.archive_delete_issue),
            getString(R.string.archive_delete_issue_sub),
            dialog -> confirmIssueDeleteAction(issueInfo, dialog),
            dialog -> dialog.dismiss()
        )
        .setOkButtonContentDescription(getString(R.string.ok_delete_download))
        .show();
    }

    private void confirmIssueDeleteAction(IssueInfo issueInfo, Dialog dialog) {
        issueManager.deleteDownloadedIssue(issueInfo.getIdentifier());
        dialog.dismiss();
    }

    private StartPageViewModel startPageViewModel;
    private HomePageViewModel homePageViewModel;

    @Override
    public void onStart() {
        super.onStart();

        // The flow toggles the title picker button, and a second flow triggers a thumbnail reload
        // in the view.
        Observable<Boolean> titlePickerFlow = startPageViewModel.showTitlePicker();
        ((ObservableSubscribeProxy<Boolean>) AutoDispose.<Boolean>autoDisposable(lifecycleScopeProvider).apply(titlePickerFlow))
            .subscribe(showTitlePicker -> applyTitlePickerVisibility(showTitlePicker));
        Observable<Object> reloadThumbnailsIfNeededFlow = startPageViewModel.reloadThumbnailsIfNeededFlow;
        ((ObservableSubscribeProxy<Object>) AutoDispose.autoDisposable(lifecycleScopeProvider).apply(reloadThumbnailsIfNeededFlow))
            .subscribe((v) -> onReloadThumbnailsRequested(v));
    }

    /**
     * Returns Unit so it can serve as the function that EventObserver calls.
     */
    private Unit onRefreshRequested(Boolean v) {
        if (startPageView != null) startPageView.viewRefreshed();
        return Unit.INSTANCE;
    }

    private void onTitlePickerRequested(Unit v) {
        showTitlePickerDialog();
    }

    private void applyTitlePickerVisibility(Boolean showPicker) {
        // When shown, the margin is invisible but keeps its space next to the button; when hidden,
        // both leave the layout.
        if (showPicker) {
            userTitlePickerButton.setVisibility(View.VISIBLE);
            buttonStartMargin.setVisibility(View.INVISIBLE);
        } else {
            userTitlePickerButton.setVisibility(View.GONE);
            buttonStartMargin.setVisibility(View.GONE);
        }
    }

    private void onReloadThumbnailsRequested(Object event) {
        reloadThumbnailsIfNeeded();
    }

    private void setupConnectionErrorView() {
        // no-op
    }

    private void showConnectionErrorView(NoInternetCause cause, DialogConnectionErrorBinding ceBinding) {
        // A display is scheduled only if the overlay is not already visible, so repeated events do
        // not redraw it.
        if (this.startPageView != null && ceBinding.getRoot().getVisibility() != View.VISIBLE) {
            Dispatch.async.main(() -> displayConnectionError(cause, ceBinding));
        }
    }

    private void showTitlePickerDialog() {
        new UserTitlePickerDialog().show(getChildFragmentManager(), "user_title");
    }

    private void displayConnectionError(NoInternetCause cause, DialogConnectionErrorBinding ceBinding) {
        // The tint colour stays 0 when no activity is attached.
        int startPageTabBarTintColor = 0;

        if (this.activity != null) {
            startPageTabBarTintColor = this.activity.getTabBarTintColor();
        }

        ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(
            cause,
            ceBinding,
            v -> onOpenMyContentClicked(v),
            v -> onRetryClicked(v),
            startPageTabBarTintColor
        );
    }

    private void hideConnectionErrorView() {
        // Without a view there is nothing to hide; otherwise the hiding is posted through
        // Dispatch.async.main.
        if (startPageView == null) return;

        Dispatch.async.main(() -> hideNoInternetHolderView());
    }

    private void hideNoInternetHolderView() {
        // The overlay is found by id in the start page view rather than through the binding.
        startPageView.findViewById(se.synenia.media.reader.R.id.no_internet_holder).setVisibility(View.GONE);
    }

    private void onOpenMyContentClicked(View connectionErrorView) {
        if (this.activity != null) {
            this.activity.openMyContentTab();
        }
    }

    public void reloadThumbnailsIfNeeded() {
        startPageView.reloadThumbnailsIfNeeded();
    }

    public void setOnContentScrolledListener(StartPageAdapter.OnStarPageFragmentContentScrolled onContentScrolledListener) {
        onStarPageFragmentContentScrolled = onContentScrolledListener;
    }

    /**
     * Always ends the refresh indicator, but re-initialises the view only when both the start page
     * data and its checksum are present.
     */
    public void updateStartPage(HomePageModel homePageModel) {
        if (startPageView != null) {
            startPageView.viewRefreshed();
            StartPageData startPageData = homePageModel.getStartPageData();
            String startPageChecksum = homePageModel.getStartPageChecksum();
            String startPageChecksumWithTitles = homePageModel.getStartPageWithTitlesChecksum();
            if(startPageData != null && startPageChecksum != null){
                startPageView.init(startPageChecksum, startPageChecksumWithTitles, startPageData, savedInstanceState, homePageModel.getUserPreferredTitle());
                // The cleanup job is given the checksum of the page just shown.
                new DeleteOldStartPagesJob(startPageChecksum).execute();
            }
        }
    }
}
