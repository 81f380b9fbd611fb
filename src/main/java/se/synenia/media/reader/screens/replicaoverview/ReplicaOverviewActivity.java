/*
 * Shows the pages of a replica issue as a grid of thumbnails, lets the user move between bookmarks
 * and pick a page, and returns the picked page to the caller as an activity result. Start state
 * comes from the saved-instance bundle or the launch extras and goes to ReplicaOverviewViewModel.
 * From onResume, view model streams drive the adapter items, scrolling, the bookmark label and
 * buttons, page opening and error toasts. Manual scrolling reports the bookmark under the middle
 * of the grid back to the view model. Programmatic smooth scrolls set automaticScroll so the
 * scroll listener does not report during them.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.layout.CenterSmoothScroller;
import se.synenia.media.reader.screens.replicaoverview.adapter.ReplicaOverviewAdapter;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import androidx.recyclerview.widget.DefaultItemAnimator;
import io.reactivex.rxjava3.core.Observable;
import androidx.lifecycle.ViewModelProvider;

public class ReplicaOverviewActivity extends BaseFragmentActivity {
    public static final int REQUEST_SPREAD_POS = 2;
    /**
     * Extra keys that openReplicaPage writes into the result intent.
     */
    public static final String RESULT_SPREAD_ID = "spreadId";
    public static final String RESULT_PAGE_NUMBER = "pageId";
    public static final String RESULT_ISSUE_IDENTIFIER = "IssueIdentifier";

    /**
     * Opacity for the bookmark arrow icons when their direction is available or not.
     */
    public static final float ENABLED_ALPHA_BUTTON = 1.0f;
    public static final float DISABLED_ALPHA_BUTTON = 0.5f;
    /**
     * getColumnCount sizes each column at twice this width, 360 dp.
     */
    public static final int PAGETHUMB_WIDTH_DP = 180;

    /**
     * Written into the launch extras by startActivityIntent and read back by setState, so both
     * must use the same key.
     */
    private static final String STATE_SPREAD_POS = "spread_pos";
    private RecyclerView recyclerView = null;
    private ReplicaOverviewAdapter adapter;
    /**
     * True from the start of a programmatic smooth scroll until the list goes idle; while set,
     * onScrolled does not update the hovered bookmark.
     */
    private Boolean automaticScroll = false;
    private ReadingModeActivity.IssueContainer issueContainer = new ReadingModeActivity.IssueContainer();
    private ReplicaOverviewViewModel viewModel;
    private View backButton;
    private TextView partLabel;
    private View nextBookmarkButton;
    private View previousBookmarkButton;
    private View browseButton;
    private View nextBookmarkImage;
    private View previousBookmarkImage;
    /**
     * -1 means no scroll target, so init skips scrolling; setState replaces it with the stored
     * value, or 0 when the bundle lacks the key.
     */
    public int spreadPos = -1;

    /**
     * Listener bound to the grid's own layout manager so its visibility queries match what is on
     * screen.
     */
    private RecyclerView.OnScrollListener createScrollListener(GridLayoutManager layoutManager) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle marks the end of any programmatic scroll, so manual scrolls after it report
                // hover again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    automaticScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The overridden smoothScrollToPosition already reported the target's bookmark, so
                // intermediate positions are ignored.
                if (automaticScroll) {
                    return;
                }

                int firstCompletedVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletedVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // One fully visible item is used as is. Otherwise the start or end of the list
                // wins when fully shown, or else the middle of the partly visible range. For
                // example, first=0, last=3 gives 0; first=5, last=9 with 10 items gives 9; visible
                // 3..9 otherwise gives 6.
                int pos = firstCompletedVisiblePosition;
                if (pos != lastCompletedVisiblePosition) {
                    if (pos == 0) {
                        // If the first sequence is selected choose that one
                        pos = 0;
                    } else if (lastCompletedVisiblePosition == adapter.getItemCount() - 1) {
                        // If the last sequence is selected select that one
                        pos = lastCompletedVisiblePosition;
                    } else {
                        pos = (firstVisiblePosition + lastVisiblePosition) / 2;
                    }
                }

                // With no fully visible item both finds return NO_POSITION (-1), so pos stays -1
                // and nothing is reported.
                if (pos >= 0) {
                    OverviewItem overviewItem = adapter.getItemAt(pos);
                    if (overviewItem != null) {
                        viewModel.updateBookmarkHovered(overviewItem.getBookmark());
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces a redraw of the list on each return to the foreground.
        recyclerView.invalidate();

        // onResume can run many times, so registration is guarded; onPause undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Adapter items pass through a 250 ms timed operator, whose delayed items come on the main thread too
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // throttleLatest lets adapter refreshes through at most about once per 250 ms window,
        // keeping the newest list, and hide() conceals the operator type from subscribers. Each
        // subscription below goes through AutoDispose with getLifecycleScopeProvider(), so it ends
        // with that scope. scrollToSelectedItem reads the unthrottled stream, so it can see items
        // before the adapter does.
        Observable throttledItems = viewModel.itemsStream.throttleLatest(250L, unit, scheduler)
                .hide();
        ((ObservableSubscribeProxy<List<OverviewItem>>) AutoDispose.autoDisposable(getLifecycleScopeProvider())
                .apply(throttledItems))
                .subscribe(this::updateItems);

        ((ObservableSubscribeProxy<List<OverviewItem>>) AutoDispose.<List<OverviewItem>>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.itemsStream))
                .subscribe(this::scrollToSelectedItem);

        ((ObservableSubscribeProxy<BookmarkNavigatorState>) AutoDispose.<BookmarkNavigatorState>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.bookmarkStream))
                .subscribe(this::updatePartLabel);

        ((ObservableSubscribeProxy<Integer>) AutoDispose.<Integer>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.goToBookmarkEventStream))
                .subscribe(this::onScrollToPosition);

        ((ObservableSubscribeProxy<OpenPageEffect>) AutoDispose.<OpenPageEffect>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.openReplicaPageStream))
                .subscribe(this::onOpenPageEffect);

        ((ObservableSubscribeProxy<ErrorMessageEffect>) AutoDispose.<ErrorMessageEffect>autoDisposable(getLifecycleScopeProvider())
                .apply(viewModel.errorMessageStream))
                .subscribe(this::onErrorMessageEffect);
    }

    /**
     * Converts pixels to dp and divides by 360 dp, truncating, with at least one column. For
     * example, 1080 px at density 3 is 360 dp and gives 1 column; 2048 px at density 2 is 1024 dp,
     * 2.84, and gives 2.
     */
    private int getColumnCount(int pixelScreenWidth) {
        int dpScreenWidth = (int) ViewUtils.pxToDp(pixelScreenWidth);
        int columnCount = (int) (dpScreenWidth / (PAGETHUMB_WIDTH_DP * 2.0));
        return columnCount > 0 ? columnCount : 1;
    }

    /**
     * Needs views, adapter and layout manager already set up, because the scroll goes through the
     * overridden layout manager, which uses the adapter and view model.
     */
    private void init() {
        viewModel.setPrimaryIssue(issueContainer, spreadPos);
        backButton.setOnClickListener(this::onBackClicked);
        if (spreadPos >= 0) recyclerView.smoothScrollToPosition(spreadPos);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onPreviousBookmarkClick(View view) {
        viewModel.previousBookmarkClicked();
    }

    private void onNextBookmarkClick(View view) {
        viewModel.nextBookmarkClicked();
    }

    /**
     * Bookmark navigation targets from the view model pass through the centering scroller.
     */
    private void onScrollToPosition(Integer position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void onOpenPageEffect(OpenPageEffect effect) {
        openReplicaPage(effect.issueIdentifier, effect.spreadId, effect.pageId);
    }

    private void onErrorMessageEffect(ErrorMessageEffect effect) {
        showErrorMessage(effect.message);
    }

    /**
     * A page click only asks the view model; the screen closes only when openReplicaPageStream
     * emits.
     */
    private void forwardPageClick(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        viewModel.pageClicked(issueIdentifier, spreadId, pageId);
    }

    /**
     * Hands issue, spread and page back to the caller with RESULT_OK, then closes this screen.
     */
    private void openReplicaPage(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_SPREAD_ID, spreadId);
        intent.putExtra(RESULT_PAGE_NUMBER, pageId);
        intent.putExtra(RESULT_ISSUE_IDENTIFIER, issueIdentifier);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Scrolls to the first selected item. It is skipped when its index is past the adapter's
     * count, which can happen because this list arrives before the throttled adapter update.
     */
    private void scrollToSelectedItem(List<OverviewItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                if (i < adapter.getItemCount()) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * A null bundle leaves issueContainer and spreadPos untouched, which matters on onNewIntent
     * with no extras.
     */
    private void setState(Bundle state) {
        if (state == null) return;
        issueContainer.setState(state);
        spreadPos = state.containsKey(STATE_SPREAD_POS) ? state.getInt(STATE_SPREAD_POS) : 0;
    }

    private void setupOverviewList() {
        // Offsets are 10 raw pixels on every side, not dp, so spacing varies with screen density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 10;
                outRect.top = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        });
        recyclerView.setFocusable(false);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int columnCount = getColumnCount(displayMetrics.widthPixels);

        // Every smooth scroll, whether from init, bookmarks or the selected item, is centered by
        // CenterSmoothScroller. The flag is set before the scroll starts, so the listener ignores
        // the motion, and the target's bookmark is reported at once.
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller toScroll = new CenterSmoothScroller(recyclerView.getContext());
                toScroll.setTargetPosition(position);
                automaticScroll = true;
                OverviewItem overviewItem = adapter.getItemAt(position);
                if (overviewItem != null) {
                    viewModel.updateBookmarkHovered(overviewItem.getBookmark());
                }
                startSmoothScroll(toScroll);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(createScrollListener(layoutManager));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without change animations, updated thumbnails are redrawn in place instead of
        // cross-fading on each refresh.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new ReplicaOverviewAdapter();
        // Issue expand and collapse requests go to the view model, which fetches an issue's pages
        // when needed and then emits new items.
        adapter.setIssueHandlerListener(new ReplicaOverviewAdapter.IssueHandlerListener() {
            @Override
            public void hideIssues(IssueIdentifier issueIdentifier) {
                viewModel.collapseIssue(issueIdentifier);
            }

            @Override
            public void showIssues(IssueIdentifier issueIdentifier) {
                viewModel.expandIssueAndFetchIfNeeded(issueIdentifier);
            }
        });
        adapter.setPageClickListener(this::forwardPageClick);
        recyclerView.setAdapter(adapter);
    }

    private void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * replaceExtras makes this bundle the whole extras set, which onCreate and onNewIntent read
     * back through setState.
     */
    public static Intent startActivityIntent(Activity hostActivity, IssueIdentifier issueIdentifier, IssueIdentifier primaryIssue, int spreadId) {
        Bundle b = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(b, issueIdentifier, primaryIssue);
        b.putInt(STATE_SPREAD_POS, spreadId);
        return new Intent(hostActivity, ReplicaOverviewActivity.class).replaceExtras(b);
    }

    private void updateItems(List<OverviewItem> items) {
        adapter.setItems(items);
    }

    /**
     * Uses hasNext from the view model's state; without it the next icon is half transparent and
     * disabled.
     */
    private void updateNextButton(BookmarkNavigatorState bookmarkNavigatorState) {
        if (bookmarkNavigatorState.hasNext) {
            nextBookmarkImage.setAlpha(ENABLED_ALPHA_BUTTON);
            nextBookmarkImage.setEnabled(true);
        } else {
            nextBookmarkImage.setAlpha(DISABLED_ALPHA_BUTTON);
            nextBookmarkImage.setEnabled(false);
        }
    }

    /**
     * Uses hasPrevious; the icon is dimmed and the previous button is disabled.
     */
    private void updatePreviousButton(BookmarkNavigatorState bookmarkNavigatorState) {
        if (bookmarkNavigatorState.hasPrevious) {
            previousBookmarkImage.setAlpha(ENABLED_ALPHA_BUTTON);
            previousBookmarkButton.setEnabled(true);
        } else {
            previousBookmarkImage.setAlpha(DISABLED_ALPHA_BUTTON);
            previousBookmarkButton.setEnabled(false);
        }
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueContainer.getIssue().getIdentifier();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Taken from ViewModelProvider, so the same view model outlives configuration changes and
        // keeps its streams' state.
        viewModel = (ReplicaOverviewViewModel) new ViewModelProvider(this).get(ReplicaOverviewViewModel.class);
        setContentView(R.layout.activity_replica_overview);

        // Get state from state, or extras. Otherwise just init with default values.
        if (state == null) state = getIntent().getExtras();
        // Saved state wins over launch extras, so a recreated screen keeps its own position.
        setState(state);

        recyclerView = findViewById(R.id.replica_overview_recyclerview);
        // Must run before init, which scrolls through this layout manager.
        setupOverviewList();

        backButton = findViewById(R.id.back_button);
        partLabel = findViewById(R.id.part_name_label);
        nextBookmarkButton = findViewById(R.id.nextSpreadView);
        previousBookmarkButton = findViewById(R.id.prevSpreadView);
        browseButton = findViewById(R.id.replica_overview_browse_holder);
        nextBookmarkImage = findViewById(R.id.icSpreadNext);
        previousBookmarkImage = findViewById(R.id.icSpreadPrev);

        previousBookmarkButton.setOnClickListener(this::onPreviousBookmarkClick);
        nextBookmarkButton.setOnClickListener(this::onNextBookmarkClick);

        final View mainLayout = findViewById(R.id.replica_overview_layout);
        // The first column count came from display width. This updates the span count from the
        // real layout width whenever the layout changes, for example after rotation or in split
        // screen.
        mainLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int layoutWidth = right - left;
            int column = getColumnCount(layoutWidth);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setSpanCount(column);
            }
        });

        // The "replica" bus stays registered for the whole activity lifetime, unlike the default
        // bus, which is tied to resume and pause.
        EventBus.get("replica").register(this);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.get("replica").unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the running screen for a new launch: fresh extras go to the view model and may
        // trigger a new scroll.
        setState(intent.getExtras());
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded to match the conditional registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void updatePartLabel(BookmarkNavigatorState state) {
        // The bookmark bar is hidden when the navigator state is empty.
        browseButton.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);

        // Setting text only when it differs avoids a needless relayout on every bookmark emission.
        if (!partLabel.getText().equals(state.label)) {
            partLabel.setText(state.label);
        }

        updatePreviousButton(state);
        updateNextButton(state);
    }

    /**
     * Immutable pair of a name and its start position.
     */
    public static class Part {
        final String name;
        final int startPos;

        public Part(String name, int startPos) {
            this.name = name;
            this.startPos = startPos;
        }
    }


}
