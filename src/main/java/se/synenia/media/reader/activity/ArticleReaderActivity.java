/*
 * Shows the pages of an issue in a ViewPager backed by ReaderPagerAdapter. A second pager fades in
 * over the first to show a single article. Text-to-speech is driven through a Reader, the mini
 * audio player through AudioPlayerViewModel, and colours come from the current
 * ReaderSettingsValues. onCreate must run its steps in order: restore articleId and currentItem
 * via setState, create the view models, reader and issue, attach template info and build pages,
 * build the views, then apply the theme. Settings live in an AtomicReference that settings events
 * replace. Media buttons reach the same toggle through key events, the MediaButtonAnnouncer stream
 * and MediaButtonEvent, and the toggle acts only when TTS is enabled.
 */
package se.synenia.media.reader.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.PageInfo;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.Section;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.articlereader.AnimateBetweenPagers;
import se.synenia.media.reader.activity.articlereader.OnArticlePageChangeListener;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.audio.AudioPlayerHostScrollListener;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.base.service.MediaButtonAnnouncer;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.databinding.ActivityReaderBinding;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.MediaButtonEvent;
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.fragment.HtmlViewPageFragment;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.job.ShareArticleJob;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.utils.AnimatedValue;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.IssueTitleFinder;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.widget.DotIndicator;
import se.synenia.media.reader.widget.TtsSpeedSelector;
import se.synenia.tts.TtsService;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.core.Observable;
import androidx.core.content.res.ResourcesCompat;
import timber.log.Timber;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import kotlin.Unit;
import androidx.lifecycle.ViewModelProvider;

public class ArticleReaderActivity extends TemplateReadingModeActivity {

    /**
     * These keys name both the intent extras written by buildActivityIntent and the
     * saved-instance-state entries, so setState can read either bundle.
     */
    private static final String STATE_ARTICLE_ID = "article_id";
    private static final String STATE_TITLE_ID = "title_id";
    private static final String STATE_ISSUE_ID = "issue_id";
    private static final String STATE_CURRENT_ITEM = "current_item";
    /**
     * Read only from the launching intent, and only on first creation, never from saved state.
     */
    private static final String STATE_SUB_ARTICLE_ID = "sub_article_id";

    /**
     * Built in setUpViews, and rebuilt in refreshPagerStateInternal if it is still null then.
     */
    private ReaderPagerAdapter adapter = null;
    /**
     * Created in initVariables and passed to every page adapter, so pages and TTS controls share
     * one reading state.
     */
    private Reader reader = null;
    private Issue issue;
    private ArticleReaderViewModel articleReaderViewModel;
    private AudioPlayerViewModel audioPlayerViewModel;
    private TtsSpeedSelector ttsSpeedSelector = null;
    private AudioManager mAudioManager;
    private TitleManager titleManager;
    private ComponentName mReceiverComponent;
    /**
     * Set in onDestroy so that late calls to showSingleArticle do nothing.
     */
    private boolean destroyed = false;
    /**
     * -1 means no TTS language lookup is pending; onTitleListFetched resets it after the first
     * matching title.
     */
    private int titleId = -1;
    /**
     * -1 means no article is known yet.
     */
    private int articleId = -1;
    /**
     * Pager position, or -1 when unset; refreshed from the pager in onPause and
     * onSaveInstanceState.
     */
    private int currentItem = -1;
    private AnimatedValue pagerAnimator;
    protected AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

    /**
     * Holds null until onCreate stores the dialog values, so every reader of it depends on
     * onCreate having run.
     */
    private final AtomicReference<ReaderSettingsValues> settings = new AtomicReference<>(null);

    private ActivityReaderBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReaderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Saved state wins over intent extras on recreation. At this point no adapter exists, so
        // setState only records articleId and currentItem.
        if (savedInstanceState != null) {
            setState(savedInstanceState);
        } else {
            setState(getIntent().getExtras());
        }

        // Skipped on recreation (savedInstanceState non-null), so the sub-article scroll happens
        // only on the first launch.
        if (getIntent().hasExtra(STATE_SUB_ARTICLE_ID) && savedInstanceState == null) {
            final int subArticleId = getIntent().getIntExtra(STATE_SUB_ARTICLE_ID, -1);
            if (subArticleId != -1) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Scrolls to the sub article once the fragment of the opened article has its view
                fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                        // The callback unregisters itself at the first matching fragment, so the
                        // scroll runs once even if the page view is created again. Passing false
                        // observes only fragments of this manager, not nested ones.
                        if (f instanceof ReaderPageFragment && ((ReaderPageFragment) f).getArticleId() == articleId) {
                            fm.unregisterFragmentLifecycleCallbacks(this);
                            ((ReaderPageFragment) f).scrollToArticle(subArticleId);
                        }
                    }
                }, false);
            }
        }

        super.init();

        // setUpViews and applyReaderThemeAttributes depend on the view models, reader and issue
        // assigned here, so this must come first.
        initVariables();

        final ReaderSettingsValues values = ReaderSettingsDialog.getValues(this);
        settings.set(values);

        // The subscription is tied to the lifecycle scope, and every emitted title list goes to
        // onTitleListFetched.
        Observable titles = titleManager.observeTitles();
        ((ObservableSubscribeProxy<List<Title>>) AutoDispose.autoDisposable(scope).apply(titles))
                .subscribe(this::onTitleListFetched);
        // Assigned after subscribing. An emission that arrives before this line finds -1 and is
        // ignored.
        titleId = issue.getTitleId();
        fetchTitles();

        // Template info must be attached before createPages, and both before setUpViews builds the
        // adapter from this issue.
        final List<TemplateInfo> templateInfoList = TemplateInfoDataSource.getTemplateInfoList(issue.getTitleId());
        issue.setTemplateInfoList(templateInfoList);
        issue.createPages();

        setUpViews();

        // Runs after setUpViews because it uses ttsSpeedSelector and, through isShowingHtmlPage,
        // the adapter.
        applyReaderThemeAttributes(values);

        // isReading reads the pause button's visibility, so reading restarts only when the UI
        // shows the playing state.
        if (reader != null && isReading()) {
            reader.startReading();
        }

        Observable articleListState = articleReaderViewModel.getArticleListState();
        ((ObservableSubscribeProxy<ArticleReaderViewModel.ArticleListState>) AutoDispose.autoDisposable(scope).apply(
                articleListState)).subscribe(this::bindArticleListState);
        // Each article id the view model selects moves the pager through onArticleSelected.
        Observable selectedArticleId = articleReaderViewModel.getCurrentlySelectedArticleId();
        ((ObservableSubscribeProxy<Integer>) AutoDispose.autoDisposable(scope).apply(selectedArticleId))
                .subscribe(this::onArticleSelected);
    }

    private void fetchTitles() {
        // Only the error of the result is used; a successful result is ignored here.
        titleManager.loadTitles().observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(this::applyTitlesResult);
    }

    private void handleError(Throwable e) {
        // An access-denied error is posted on the event bus with its message. Other non-IO errors
        // are dropped.
        if (e instanceof HttpError.AccessDeniedError) {
            EventBus.getDefault().post(new AccessDeniedEvent(null, e.getMessage(), null));
        } else if (e instanceof IOException) {
            Timber.d("");
        }
    }

    /**
     * Ignored while TTS is disabled. Otherwise the toggle is queued on the main thread, and the
     * sticky event is removed afterwards.
     */
    public void onEventMainThread(MediaButtonEvent event) {
        if (!settings.get().isTtsEnabled()) {
            return;
        }
        Dispatch.async.main(() -> consumeMediaButtonEvent(event));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing in onStart lets the AutoDispose lifecycle scope end the subscription at
        // onStop. Each announcement goes down the same path as a posted MediaButtonEvent.
        MediaButtonAnnouncer.INSTANCE.getEventsStream().observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(scope))
                .subscribe(
                        unused -> handleMediaButtonAnnouncement(),
                        ArticleReaderActivity::logError
                );
    }

    private static void logError(Throwable unused) {
        Timber.d("");
    }

    private void handleMediaButtonAnnouncement() {
        onEventMainThread(new MediaButtonEvent());
    }

    /**
     * Stores the new values first, so later media-button and page checks see them, then recolours
     * the screen.
     */
    public void onEventMainThread(ReaderTextSettingsChangedEvent event) {
        settings.set(event.values);
        applyReaderThemeAttributes(event.values);
    }

    /**
     * Puts the play/pause pair back into the play state.
     */
    public void onEventMainThread(Reader.UrlSpanClickedEvent event) {
        showPlayButton();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyReaderThemeAttributes(ReaderSettingsValues values) {
        final DisplayMode displayMode = values.getDisplayMode();
        final int fgColor = displayMode.getColor(DisplayMode.ColorType.foregroundColor, this);
        findViewById(R.id.bottom_bar_divider).setBackgroundColor(ColorUtils.setAlpha(fgColor, 0.2f));
        final int barColor = displayMode.getColor(DisplayMode.ColorType.barBackgroundColor, this);
        binding.topBar.setBackgroundColor(barColor);
        binding.navigationBar.setBackgroundColor(barColor);

        binding.closeButton.setColor(fgColor);
        binding.articleListOpenButton.setColor(fgColor);
        binding.fontSettings.setColor(fgColor);

        binding.playButton.setColorFilter(fgColor);
        binding.pauseButton.setColorFilter(fgColor);
        binding.forwardButton.setColorFilter(fgColor);
        binding.rewindButton.setColorFilter(fgColor);
        binding.sectionNameLabel.setTextColor(fgColor);
        binding.dotIndicator.setDefaultColor(fgColor);
        binding.topBarDivider.setBackgroundColor(ColorUtils.setAlpha(fgColor, 0.2f));
        ttsSpeedSelector.setBackgroundColor(ResourcesCompat.getColor(getResources(), displayMode.getTtsSpeedPopupBackground(), null));
        ttsSpeedSelector.setDividerColor(ResourcesCompat.getColor(getResources(), displayMode.getTtsSpeedPopupDividerColor(), null));
        ttsSpeedSelector.setTextColor(ResourcesCompat.getColor(getResources(), displayMode.getTtsSpeedPopupTextColor(), null));

        setNavbarVisible(values.isTtsEnabled() && !isShowingHtmlPage());

        binding.articleList.setColorsForReaderSettings(values);

        applyThemeOnMiniAudioPlayer(displayMode);
    }

    private void applyThemeOnMiniAudioPlayer(DisplayMode displayMode) {
        // Only NORMAL, INVERTED and SEPIA are mapped; any other mode leaves the player's colours
        // unchanged.
        if (displayMode == DisplayMode.NORMAL) {
            binding.audioPlayer.applyThemeColor(R.color.normal_theme_mini_audio_player_background, R.color.normal_theme_mini_audio_player_foreground);
        } else if (displayMode == DisplayMode.INVERTED) {
            binding.audioPlayer.applyThemeColor(R.color.inverted_theme_mini_audio_player_background, R.color.inverted_theme_mini_audio_player_foreground);
        } else if (displayMode == DisplayMode.SEPIA) {
            binding.audioPlayer.applyThemeColor(R.color.sepia_theme_mini_audio_player_background, R.color.sepia_theme_mini_audio_player_foreground);
        }
    }

    /**
     * replaceExtras drops any extras already on the intent. The sub-article id is stored only when
     * it is non-null, so onCreate's hasExtra check also serves as the "no sub-article" case.
     */
    public static Intent buildActivityIntent(Context context,
                                             IssueIdentifier identifier,
                                             IssueIdentifier openingIssueIdentifier,
                                             int articleId,
                                             Integer subArticleId) {

        final Bundle extras = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(extras, identifier, openingIssueIdentifier);
        extras.putInt(STATE_ARTICLE_ID, articleId);
        if (subArticleId != null) {
            extras.putInt(STATE_SUB_ARTICLE_ID, subArticleId);
        }
        return new Intent(context, ArticleReaderActivity.class).replaceExtras(extras);
    }

    private void hideSingleArticleViews() {
        // Brings back the list button and dot indicator that showSingleArticleViews hid, then
        // animates the pager blend from 1 back to 0 over 0.6.
        binding.articleListOpenButton.setVisibility(View.VISIBLE);
        binding.dotIndicator.setVisibility(View.VISIBLE);
        pagerAnimator.from(1.0).to(0.0, 0.6).animate();
    }

    private void initVariables() {
        // Both view models are scoped to this activity, but setInitialData is still called on
        // every onCreate with the restored articleId.
        final ViewModelProvider viewModelStoreProvider = new ViewModelProvider(this);
        articleReaderViewModel = viewModelStoreProvider.get(ArticleReaderViewModel.class);
        audioPlayerViewModel = viewModelStoreProvider.get(AudioPlayerViewModel.class);

        titleManager = TitleManagerImpl.getInstance();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mReceiverComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        // Registered here and unregistered in onDestroy with the same component.
        mAudioManager.registerMediaButtonEventReceiver(mReceiverComponent);

        reader = new Reader(this);
        issue = getIssue();

        articleReaderViewModel.setInitialData(issue, articleId);
        audioPlayerViewModel.startObservingAudioState();
    }

    private boolean isShowingHtmlPage() {
        // Needs the adapter, so it can be used only after setUpViews.
        return adapter.getItem(binding.viewPager.getCurrentItem()) instanceof HtmlViewPageFragment;
    }

    private void applyTitlesResult(DataResult result) {
        if (result.error != null) {
            handleError(result.error);
        }
    }

    private void bindArticleListState(ArticleReaderViewModel.ArticleListState articleListState) {
        binding.articleList.listState(articleListState);
    }

    /**
     * These wrappers return Unit because the audio player takes Kotlin function callbacks. Each
     * one forwards a single user action to the audio view model.
     */
    private Unit controlButtonAction() {
        audioPlayerViewModel.controlButtonClicked();
        return Unit.INSTANCE;
    }

    private Unit closeAudioAction() {
        audioPlayerViewModel.closeAudioButtonClicked();
        return Unit.INSTANCE;
    }

    private Unit skipBackAction() {
        audioPlayerViewModel.skipBackClicked();
        return Unit.INSTANCE;
    }

    private Unit skipForwardAction() {
        audioPlayerViewModel.skipForwardClicked();
        return Unit.INSTANCE;
    }

    private Unit seekPositionAction(Integer integer) {
        audioPlayerViewModel.userChangedPosition(integer);
        return Unit.INSTANCE;
    }

    private void consumeMediaButtonEvent(MediaButtonEvent event) {
        handleMediaButtonToggle();
        // Removing the sticky event after the toggle stops it from being handed to later
        // subscribers and toggling again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void hideFontSettingsButton() {
        // Disabling as well as hiding keeps the invisible button from reacting to taps.
        binding.fontSettings.setEnabled(false);
        binding.fontSettings.setVisibility(View.INVISIBLE);
    }

    private void showFontSettingsButton() {
        binding.fontSettings.setEnabled(true);
        binding.fontSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Runs 100 ms after onResume. It creates the adapter if it is still missing and re-attaches it
     * only when the pager holds a different adapter. It then syncs the section label and dot to
     * the current page.
     */
    private void refreshPagerStateInternal() {
        try {
            if (adapter == null && reader != null) {
                adapter = new ReaderPagerAdapter(this,
                        getSupportFragmentManager(),
                        getContextIssue(),
                        getIssue(),
                        reader, new AudioPlayerHostScrollListener(binding.audioPlayer));
            }
            if (adapter != null && binding.viewPager != null && binding.viewPager.getAdapter() != adapter) {
                binding.viewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                updateCurrentViewPagerItem();
            }

            if (binding.viewPager != null) {
                final int currentItem = binding.viewPager.getCurrentItem();
                updateSectionInfo(currentItem);
                binding.dotIndicator.setCurrentDot(currentItem, true);
            }
        } catch (IllegalStateException ex) {
        }
    }

    private void hideNavigationBarInternal() {
        binding.navigationBar.setVisibility(View.GONE);
    }

    private void showTtsSpeedSelectorInternal(View ignored) {
        ttsSpeedSelector.show();
    }

    private void startTtsPlaybackInternal(View ignored) {
        showPauseButton();
        reader.startReading();
    }

    private void stopTtsPlaybackInternal(View ignored) {
        showPlayButton();
        reader.stopReading();
    }

    private void goToPreviousPageInternal(View ignored) {
        // Stops at the first page; no wrap-around.
        final int current = binding.viewPager.getCurrentItem();
        if (current > 0) {
            binding.viewPager.setCurrentItem(current - 1, true);
        }
    }

    private void goToNextPageInternal(View ignored) {
        final int current = binding.viewPager.getCurrentItem();
        if (current < adapter.getCount()) {
            binding.viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * The label, the TTS service rate and the stored preference all change together. The reader
     * position is reset so the new rate takes effect. For example, picking 1.5 stores 1.5, and
     * setUpTtsControls restores it on the next launch.
     */
    private void applyTtsSpeed(float speed) {
        binding.ttsSpeedIndicator.setText(TtsSpeedSelector.formatTtsSpeedLabel(speed));
        TtsService.setSpeechRate(speed);
        reader.resetPos();
        Preferences.setSpeechRate(speed);
    }

    private void displayArticleListInternal(View ignored) {
        binding.articleList.displayList();
    }

    private void openReaderSettingsInternal(View ignored) {
        // Checks for the tag first, so repeated taps do not stack several settings dialogs.
        if (getSupportFragmentManager().findFragmentByTag(ReaderSettingsDialog.TAG) == null) {
            new ReaderSettingsDialog().show(getSupportFragmentManager(), ReaderSettingsDialog.TAG);
        }
    }

    private void onArticleSelected(int articleId) {
        // Closes the list, jumps without animation to the article's first position, and updates
        // the nav bar and font button directly for that page.
        binding.articleList.hideArticleList();
        final int pageIndex = adapter.getItemPositionByArticleId(articleId);
        binding.viewPager.setCurrentItem(pageIndex, false);
        updateViewsForPagePosition(pageIndex);
    }

    /**
     * The first title whose id matches sets the TTS locale. Clearing titleId turns later emissions
     * into no-ops. With no match, titleId is kept so a later list can still set it.
     */
    private synchronized void onTitleListFetched(List<Title> titles) {
        if (titleId == -1) {
            return;
        }
        for (Title title : titles) {
            if (title.getId() == titleId) {
                TtsService.setLanguage(title.getLocale());
                titleId = -1;
                return;
            }
        }
    }

    private void setUpTtsControls() {
        binding.forwardButton.setColorFilter(Color.rgb(76 - 4, 76 - 4, 76 - 4));
        binding.rewindButton.setColorFilter(Color.rgb(76 - 4, 76 - 4, 76 - 4));

        // The speed popup is anchored to the speed label, and its selection is restored from the
        // stored speech rate.
        ttsSpeedSelector = new TtsSpeedSelector(this);
        ttsSpeedSelector.setAnchorView(binding.ttsSpeedIndicator);
        ttsSpeedSelector.setOnTtsSpeedSelectedListener(speed -> applyTtsSpeed(speed));
        binding.ttsSpeedIndicator.setOnClickListener(v -> showTtsSpeedSelectorInternal(v));
        ttsSpeedSelector.setSelection(Preferences.getSpeechRate());

        binding.playButton.setOnClickListener(v -> startTtsPlaybackInternal(v));
        // Starts with the pause button hidden, so the play button shows and isReading returns
        // false.
        binding.pauseButton.setVisibility(View.GONE);
        binding.pauseButton.setOnClickListener(v -> stopTtsPlaybackInternal(v));
        binding.rewindButton.setOnClickListener(v -> goToPreviousPageInternal(v));
        binding.forwardButton.setOnClickListener(v -> goToNextPageInternal(v));
    }

    private void setUpViews() {
        // Also fills the inherited viewPager field, so the superclass's page handling works on the
        // same pager.
        viewPager = binding.viewPager;
        // Blends the main pager with the secondary one. Value 0 shows the issue pages and 1 shows
        // the single article.
        pagerAnimator = new AnimateBetweenPagers(binding.viewPager, binding.secondaryViewPager);
        final AudioPlayerHostScrollListener scrollListener = new AudioPlayerHostScrollListener(binding.audioPlayer);
        binding.secondaryViewPager.setAdapter(new SingleFragmentAdapter(getSupportFragmentManager(), scrollListener));
        adapter = new ReaderPagerAdapter(
                this,
                getSupportFragmentManager(),
                getContextIssue(),
                issue,
                reader,
                scrollListener
        );
        // Fills in whichever of articleId and currentItem is missing. Example: a launch with
        // articleId 42 sets currentItem to the position of article 42. A restore with currentItem
        // 3 and no article id reads articleId from position 3. When both or neither are set,
        // articleId becomes the first page's article id, if that page has an article, and
        // currentItem is left as it is.
        if (currentItem == -1 && articleId != -1) {
            currentItem = adapter.getItemPositionByArticleId(articleId);
        } else if (currentItem != -1 && articleId == -1) {
            articleId = adapter.getArticleIdByItemPosition(currentItem);
        } else {
            List<PageInfo> pages = issue.getPages(shouldIncludeSections());
            if (pages.size() > 0 && pages.get(0).getPage().getArticle() != null) {
                articleId = pages.get(0).getPage().getArticle().getId();
            }
        }

        binding.dotIndicator.setNumberOfDots(adapter.getCount());
        // Keeps two pages on each side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.addOnPageChangeListener(new OnArticlePageChangeListener(this, binding.viewPager));

        try {
            binding.viewPager.setAdapter(adapter);
            updateCurrentViewPagerItem();
        } catch (IllegalStateException ex) {
        }

        binding.articleListOpenButton.setOnClickListener(v -> displayArticleListInternal(v));
        binding.closeButton.setOnClickListener(v -> onBackPressed());
        setUpTtsControls();

        if (isSecondaryReadingMode()) {
            // In secondary reading mode the close button shows a padded chevron instead of its
            // normal image.
            final int padding = (int) getResources().getDimension(R.dimen.close_button_chevron_padding);
            binding.closeButton.setPadding(padding, padding, padding, padding);
            binding.closeButton.setImageResource(R.drawable.ic_chevron);
        }

        binding.fontSettings.setOnClickListener(v -> openReaderSettingsInternal(v));

        binding.audioPlayer.setOnControlButtonClicked(() -> controlButtonAction());
        binding.audioPlayer.setOnCloseButtonClicked(() -> closeAudioAction());
        binding.audioPlayer.setOnSkipBackClicked(() -> skipBackAction());
        binding.audioPlayer.setOnSkipForwardClicked(() -> skipForwardAction());
        binding.audioPlayer.setOnSeekToListener(position -> seekPositionAction(position));
        // The audio player's UI state is observed with this activity's lifecycle.
        audioPlayerViewModel.getUiState().observe(this, binding.audioPlayer::onUiStateChanged);
    }

    private boolean shouldIncludeSections() {
        // Section pages are included in every reading mode except REPLICA.
        return IssueUtil.INSTANCE.getReadingMode(issue) != ReadingMode.REPLICA;
    }

    private void showSingleArticleViews() {
        // Makes the secondary pager visible before fading it in from 0 to 1, and hides the list
        // button and dots, which only apply to the issue pager.
        binding.secondaryViewPager.setVisibility(View.VISIBLE);
        binding.dotIndicator.setVisibility(View.GONE);
        binding.articleListOpenButton.setVisibility(View.GONE);
        pagerAnimator.from(0.0).to(1.0, 0.6).animate();
    }

    private void updateCurrentViewPagerItem() {
        // Clamps the unset value: a currentItem of -1 opens page 0, and the dot and views follow
        // the same page.
        int current = Math.max(currentItem, 0);
        binding.viewPager.setCurrentItem(current, false);
        binding.dotIndicator.setCurrentDot(current, true);
        updateViewsForPagePosition(current);
    }

    private void updateViewsForPagePosition(int position) {
        final BaseFragment item = adapter.getItem(position);
        // Pages of any other fragment type leave the nav bar and font button as they are.
        if (item instanceof HtmlViewPageFragment) {
            onHtmlPageDisplayed();
        } else if (item instanceof ReaderPageFragment) {
            onReaderPageDisplayed();
        }
    }

    /**
     * Moves forward one page with animation.
     */
    public void autoStep() {
        final int current = binding.viewPager.getCurrentItem();
        if (current < adapter.getCount()) {
            binding.viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * Hands the visible article to the view model, which tracks the current article for the
     * article list.
     */
    public void currentlyDisplayedArticleChanged(int articleId) {
        articleReaderViewModel.articleDisplayed(articleId);
    }

    public DotIndicator dotIndicator() {
        return binding.dotIndicator;
    }

    @Override
    public int getCurrentArticleId() {
        // Returns -1 when the pager, adapter, page or article is missing, so callers get one
        // sentinel for all of these cases.
        if (binding.viewPager == null || adapter == null) {
            return -1;
        }
        PageInfo pageInfo = adapter.getPage(binding.viewPager.getCurrentItem());
        if (pageInfo == null) {
            return -1;
        }
        Article article = pageInfo.getPage().getArticle();
        if (article == null) {
            return -1;
        }
        return article.getId();
    }

    /**
     * Returns false when TTS is disabled, so key handling falls back to the default. The choice
     * between start and stop follows reader.isReading, not the button state, and the buttons are
     * then set to match.
     */
    public boolean handleMediaButtonToggle() {
        if (!settings.get().isTtsEnabled()) {
            return false;
        }
        if (reader.isReading()) {
            showPlayButton();
            reader.stopReading();
        } else {
            showPauseButton();
            reader.startReading();
        }
        return true;
    }

    private void showPauseButton() {
        binding.playButton.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.VISIBLE);
    }

    private void showPlayButton() {
        binding.playButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.GONE);
    }

    /**
     * Reflects the UI state (pause button shown) rather than asking the reader.
     */
    public boolean isReading() {
        return binding.pauseButton.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryReadingMode() {
        // True only when the default view is REPLICA and the issue actually has a replica.
        return IssueUtil.INSTANCE.determineDefaultView(getIssue()) == ReadingMode.REPLICA &&
                getIssue().hasReplica();
    }

    @Override
    public boolean isSharingAllowed() {
        Issue issue = getIssue();
        if (issue == null) {
            return false;
        }

        // Sharing needs all three: the superclass allows it, the issue is shareable, and the
        // issue's title allows article sharing.
        final boolean allowed = super.isSharingAllowed() && issue.isShareable() && IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue).isArticleSharingAllowed();
        return allowed;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the single-article view, then close the article
        // list, then let the audio player consume it, and only then finish.
        if (binding.secondaryViewPager.getVisibility() == View.VISIBLE) {
            hideSingleArticleViews();
            return;
        }
        final ReaderPagerAdapter readerAdapter = (ReaderPagerAdapter) binding.viewPager.getAdapter();
        final PageInfo current = readerAdapter == null ? null : readerAdapter.getPage(binding.viewPager.getCurrentItem());
        if (binding.articleList.isOpen()) {
            binding.articleList.hideArticleList();
        } else if (!binding.audioPlayer.onBackPressed()) {
            final Intent intent = new Intent();
            // The result carries the current page's article id under "articleId" only when that
            // page is an article page.
            if (current != null && current.getPage().isArticle()) {
                intent.putExtra("articleId", current.getPage().getArticle().getId());
            }
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the activity as gone before stopping speech. Without a reader, TTS is stopped
        // directly on the service.
        destroyed = true;
        mAudioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
        if (reader != null) {
            reader.stopReading();
        } else {
            TtsService.stopTtsOnly();
        }
    }

    public void onHtmlPageDisplayed() {
        // The font button fades out first and is disabled and hidden only when the fade ends.
        setNavbarVisible(false);
        binding.fontSettings.animate().alpha(0f).withEndAction(this::hideFontSettingsButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key-down is consumed when TTS is enabled so that the paired key-up can do the
        // toggle.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                return settings.get().isTtsEnabled();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // If the toggle declines because TTS is disabled, control falls through to the
                // default handling.
                if (handleMediaButtonToggle()) {
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With an adapter in place, an article id in the new intent moves the pager straight to
        // that article.
        setState(intent.getExtras());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the position so setState or onSaveInstanceState can restore it.
        currentItem = binding.viewPager.getCurrentItem();
    }

    public void onReaderPageDisplayed() {
        // The navigation bar follows the TTS setting. The font button is shown and enabled at the
        // start of its fade-in.
        setNavbarVisible(settings.get().isTtsEnabled());
        binding.fontSettings.animate().alpha(1.0f).withStartAction(this::showFontSettingsButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delayed 100 ms and run on the main thread.
        Dispatch.after(100).main(this::refreshPagerStateInternal);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Title and issue ids are saved only when an issue exists, and articleId only when it is
        // known. The pager position is always saved.
        if (getIssue() != null) {
            outState.putInt(STATE_TITLE_ID, getIssue().getTitleId());
            outState.putString(STATE_ISSUE_ID, getIssue().getId());
        }
        if (articleId != -1) {
            outState.putInt(STATE_ARTICLE_ID, articleId);
        }
        currentItem = binding.viewPager.getCurrentItem();
        outState.putInt(STATE_CURRENT_ITEM, currentItem);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setCurrentArticleId(int articleId) {
        // Moves to the first page of the article with the pager's default scrolling. An article
        // with no pages leaves the pager unchanged.
        final List<PageInfo> articlePages = getIssue().getArticlePages(articleId);
        if (articlePages.isEmpty()) {
            return;
        }
        binding.viewPager.setCurrentItem(articlePages.get(0).getPosition());
    }

    @Override
    public void setCurrentPage(int index, boolean smoothScroll) {
        // After the superclass moves the pager, the nav bar and font button are updated for the
        // new page.
        super.setCurrentPage(index, smoothScroll);
        updateViewsForPagePosition(index);
    }

    @Override
    public void setState(Bundle state) {
        // A null bundle, for example an intent without extras, changes nothing.
        if (state == null) {
            return;
        }
        super.setState(state);

        // Only moves the pager when an adapter exists; before setUpViews only articleId is
        // recorded.
        if (state.containsKey(STATE_ARTICLE_ID)) {
            articleId = state.getInt(STATE_ARTICLE_ID);
            if (articleId != -1 && adapter != null) {
                currentItem = adapter.getItemPositionByArticleId(articleId);
                updateCurrentViewPagerItem();
            }
        }

        // Read after the article id, so a saved position replaces the currentItem derived from the
        // article. The pager may already have moved to that article, though.
        if (state.containsKey(STATE_CURRENT_ITEM)) {
            currentItem = state.getInt(STATE_CURRENT_ITEM);
        }
    }

    public void shareArticle(Article article) {
        // An indeterminate progress dialog stays up until either callback of ShareArticleJob
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage(getString(se.synenia.media.reader.base.R.string.retrieving_share_url));
        progress.show();
        ParametrizedRunnable<String> shareCallback = new ParametrizedRunnable<String>() {
            @Override
            public void run() {
                progress.dismiss();
                // When the job passes a message, it is shown in a snackbar for 3000 ms.
                if (hasArgs()) {
                    SnackBarHelper.showSnackBar(getArgs(), 3000);
                }
            }
        };
        ApiRequestHandler.postRequest(new ShareArticleJob(this, getIssue().getId(), article.getId(),
                () -> progress.dismiss(), shareCallback));
    }

    public void showSingleArticle(Article article) {
        // Ignored once the activity is destroyed. Otherwise a fresh adapter is built for each
        // article, with the pager's alpha set to 0 before the blend in.
        if (destroyed) {
            return;
        }
        binding.secondaryViewPager.setAlpha(0.0f);
        final SingleFragmentAdapter secondaryAdapter = new SingleFragmentAdapter(getSupportFragmentManager(), new AudioPlayerHostScrollListener(binding.audioPlayer));
        secondaryAdapter.setArticle(getContextIssue(), getIssue(), article, reader, this);
        showSingleArticleViews();
        binding.secondaryViewPager.setAdapter(secondaryAdapter);
        binding.secondaryViewPager.invalidate();
    }

    public void stopPlayback() {
        // Shows play before stopping the reader, so isReading returns false immediately.
        showPlayButton();
        reader.stopReading();
    }

    public void updateSectionInfo(int pageIndex) {
        // Leaves the label and dot colour unchanged when the page or its section is missing.
        PageInfo page = adapter.getPage(pageIndex);
        if (page == null) {
            return;
        }
        Section section = page.getPage().getSection();
        if (section == null) {
            return;
        }
        setSectionName(section.getName().toUpperCase());
        // The selected dot takes the section's primary colour.
        binding.dotIndicator.setSelectedColor(ColorMapperKt.getPrimaryColor(section));
    }

    private void setNavbarVisible(boolean visible) {
        // Slides the bar by translationY: 0 means shown and the measured height means hidden
        // below. The reader layout is asked to lay out again on every animation frame.
        AnimatedValue value = new AnimatedValue() {
            @Override
            public void onValueUpdated(float value) {
                binding.navigationBar.setTranslationY(value);
                findViewById(R.id.fragment_reader_layout).requestLayout();
            }
        };
        float current = binding.navigationBar.getTranslationY();
        if (visible) {
            binding.navigationBar.setVisibility(View.VISIBLE);
            value.from(current).to(0.0, 0.2).animate();
        } else if (current != binding.navigationBar.getMeasuredHeight()) {
            value.from(current).to(binding.navigationBar.getMeasuredHeight(), 0.2)
                    .addEndAction(this::hideNavigationBarInternal).animate();
            binding.pauseButton.callOnClick();
        }
    }

    private void setSectionName(String section) {
        // Upper-cases again, so a name that is already upper-case shows unchanged.
        binding.sectionNameLabel.setText(section.toUpperCase());
    }

}
