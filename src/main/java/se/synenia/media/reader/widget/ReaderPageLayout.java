/*
 * Builds and manages one scrollable reader page for an article: the article's document fragments,
 * then a bottom button row, then inline short child articles separated by divider views, followed
 * by cards for the remaining child articles. init or onAttachedToWindow fills the containers and
 * then applies the stored reader settings; settings can be re-applied later through applyValues.
 * onDetachedFromWindow recycles fragments, cancels pending scrolls and clears the containers, so
 * the next attach rebuilds everything. Scrolling to an article uses the first view recorded for
 * each article id, waiting for layout when needed. A custom layout pass is mirrored by
 * queryLayoutRect to report where a fragment view sits relative to this layout.
 */
package se.synenia.media.reader.widget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReadingMode;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.databinding.ReaderArticleBottomButtonsBinding;
import se.synenia.media.reader.databinding.ReaderPageLayoutContentBinding;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentContainer;
import se.synenia.media.reader.model.articlereader.FragmentMediaContainer;
import se.synenia.media.reader.model.articlereader.Presentation;
import se.synenia.media.reader.model.articlereader.RecyclableFragment;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.DeviceUtils;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.ViewUtils;

import unnamed.ScrollInterpolator;
import androidx.collection.SparseArrayCompat;

public class ReaderPageLayout extends LinearLayout implements Iterable<View> {
    @Nullable
    private ReaderArticleBottomButtonsBinding bottomButtonsBinding = null;
    @Nullable
    private IssueIdentifier contextIssueIdentifier = null;
    @Nullable
    private Issue issue = null;
    @Nullable
    private Article article = null;
    @Nullable
    private Reader reader = null;
    /**
     * When false, applyValues clears any text selection in every fragment.
     */
    boolean ttsEnabled = true;

    /**
     * Set after the first full build; reset on detach so the next populate rebuilds instead of
     * restoring recycled fragments.
     */
    private boolean populated = false;

    private final LayoutInflater layoutInflater;
    private final ReaderPageLayoutContentBinding viewBinding;

    /**
     * Scratch rectangle returned by makeLayoutRect; each result must be used before the next call
     * overwrites it.
     */
    private final Rect rect = new Rect();
    /**
     * Running state shared by the calls to makeLayoutRect within one doLayout pass.
     */
    private final LayoutContext layoutContext = new LayoutContext();
    /**
     * Maps an article id to the first view added for that article; scrollToArticle uses it as the
     * scroll target.
     */
    private final SparseArrayCompat articleHeaderView = new SparseArrayCompat();
    /**
     * Separators added before inline child articles, kept so applyValues can color them with the
     * divider color.
     */
    private final List<View> separatorViews = new ArrayList<>();
    /**
     * Kept only so onDetachedFromWindow can cancel a running scroll.
     */
    private ValueAnimator scrollAnimator = null;
    private final TimeInterpolator scrollInterpolator = new ScrollInterpolator();
    /**
     * Pending retry posted by scrollToView once a view is laid out; kept so a newer request or
     * detaching can remove it.
     */
    private Runnable postArticleScrolling = null;

    public ReaderPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        viewBinding = ReaderPageLayoutContentBinding.inflate(layoutInflater, this);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without parameters fill this layout in both directions, unlike the
        // LinearLayout default.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Adds a 10 dp tall, full-width separator with a 40 dp bottom margin to the fragment
     * container; its color is set later in applyValues.
     */
    private void addArticleSeparatorView() {
        View separator = new View(getContext());
        final int topMargin = ViewUtils.dpToPx(40);
        final int height = ViewUtils.dpToPx(10);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.bottomMargin = topMargin;
        separator.setLayoutParams(params);
        separatorViews.add(separator);
        viewBinding.fragmentContainer.addView(separator);
    }

    private void addBottomButtons() {
        initializeBottomButtons();
        viewBinding.fragmentContainer.addView(bottomButtonsBinding.getRoot());
    }

    /**
     * Appends short child articles of the main article after the bottom buttons, each preceded by
     * a separator, continuing paragraph numbering from the given offset.
     */
    private void addChildArticleFragmentsToContainer(int paragraphIndexOffset) {
        final SparseArrayCompat headerView = articleHeaderView;
        separatorViews.clear();
        // Clear the article header views.
        headerView.clear();
        // Because the header map was just cleared after the main article's fragments were
        // recorded, only child articles keep an entry; scrollToArticle reaches the main article by
        // scrolling to the top instead.
        if (issue == null || article == null) {
            return;
        }
        List<Article> children = issue.getChildArticles(article.getId(), Article::isShortArticle);
        for (Article childArticle : children) {
            addArticleSeparatorView();
            // Each child advances the offset by its fragment count, e.g. a main article with 12
            // fragments and a first child with 5 gives the second child an offset of 17.
            paragraphIndexOffset += addFragmentsToContainer(childArticle, false, paragraphIndexOffset);
        }
    }

    /**
     * Adds the article's fragment views to the fragment container, renumbers their paragraph
     * indices by the offset and sets paragraph spacing from each fragment's neighbour; returns the
     * number of fragments so callers can continue numbering.
     */
    private int addFragmentsToContainer(@Nullable Article article, boolean isMainArticle, int paragraphIndexOffset) {
        if (article == null) {
            return 0;
        }

        final List<DocumentFragment> fragments = ArticleUtil.INSTANCE.getFragments(article, issue);
        final SparseArrayCompat headerView = articleHeaderView;
        final Context context = getContext();
        DocumentFragment previousFragment = null;
        boolean isFirstFragment = true;
        for (DocumentFragment documentFragment : fragments) {
            final int paragraphIndex = documentFragment.getOriginalParagraphIndex();
            documentFragment.setParagraphIndex(paragraphIndex + paragraphIndexOffset);

            // The view may be one the fragment keeps between populates and can still be attached;
            // ViewGroup.addView throws for a child that already has a parent, so it is detached
            // from a fragment container first.
            View view = documentFragment.getView(context);

            if (view.getParent() != null) {
                if (((View) view.getParent()).getId() == R.id.fragment_container) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            viewBinding.fragmentContainer.addView(view);

            // Remember the first view of each article.
            final int articleId = article.getId();
            if (headerView.indexOfKey(articleId) < 0) {
                headerView.put(article.getId(), view);
            }

            documentFragment.initTextViews(context, reader);

            int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.default_paragraph_spacing);
            // Three spacing cases: 10 dp and 15 dp around bylines and section headings; default
            // spacing on both sides for the first fragment unless it is a container shown as a
            // block; otherwise none before and default after.
            if (shouldAddLargeSpacing(documentFragment, previousFragment, isFirstFragment)) {
                documentFragment.setParagraphSpacing(context,
                        ViewUtils.dpToPx(10),
                        ViewUtils.dpToPx(15));
            } else if (previousFragment == null &&
                    (!(documentFragment instanceof FragmentContainer) || shouldDisplayFragmentInline(context, documentFragment))) {
                documentFragment.setParagraphSpacing(context, defaultSpacing, defaultSpacing);
            } else {
                documentFragment.setParagraphSpacing(context, 0, defaultSpacing);
            }
            isFirstFragment = !documentFragment.isHeading() && isFirstFragment; // stays true until a heading has been added
            previousFragment = documentFragment;
        }

        // Counts every fragment returned, so the next article's indices start right after this
        // one's.
        return fragments.size();
    }

    private void applyMarginToView(int margin, int position, View view) {
        updateMargins(view, margin);
    }

    /**
     * Applies reading settings: background, TTS state, side margins derived from line width,
     * colors of child article cards, separators and dividers, and the part-articles text style,
     * covering the main article's fragments and those of its child articles.
     */
    public void applyValues(ReaderSettingsValues values) {
        int bgColor = values.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, getContext());
        setBackgroundColor(bgColor);
        ttsEnabled = values.isTtsEnabled();

        // Depends on getWidth, so before the first layout the margin comes out as 0.
        int margin = getTextViewMargin(values);
        List<DocumentFragment> allFragments = ArticleUtil.INSTANCE.getFragmentsWithChildArticles(article, issue);
        for (DocumentFragment documentFragment : allFragments) {
            Context context = getContext();
            documentFragment.applyValues(context, values);
            if (!ttsEnabled) {
                documentFragment.clearSelection(context);
            }
            // Every margin view a fragment reports gets the same left and right margin; the
            // position argument is not used.
            documentFragment.forEachMarginView(context, (position, view) -> applyMarginToView(margin, position, view));
        }

        // Apply values for child article cards.
        for (int i = 0; i < viewBinding.childArticleContainer.getChildCount(); i++) {
            if (viewBinding.childArticleContainer.getChildAt(i) instanceof ReaderChildArticleView) {
                ((ReaderChildArticleView) viewBinding.childArticleContainer.getChildAt(i)).applyValues(values);
            }
        }

        // Keeps the button row aligned with the text column.
        updateMargins(bottomButtonsBinding.getRoot(), margin);

        int textColor = values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, getContext());

        // The divider uses the text color with an alpha derived from text and background colors,
        // so it stays faint in every display mode.
        float alpha = ColorUtils.calculateGammaCorrectAlpha(textColor, bgColor, 0.06, 1.4);
        int dividerColor = ColorUtils.setAlpha(textColor, alpha);
        viewBinding.childArticleLayout.setBackgroundColor(dividerColor);
        viewBinding.divider.setBackgroundColor(dividerColor);
        for (View separatorView : separatorViews) {
            separatorView.setBackgroundColor(dividerColor);
        }

        updatePartArticlesText(values);
    }

    /**
     * Runs after attach: rebuilds or restores the page only when an article is set, then always
     * applies the saved settings.
     */
    private void applySettingsAndPopulate() {
        if (article != null) {
            populate();
        }
        applyValues(ReaderSettingsDialog.getValues(getContext()));
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any MarginLayoutParams is accepted as is, which updateMargins and makeLayoutRect rely on
        // when casting.
        return p instanceof MarginLayoutParams;
    }

    /**
     * Positions the fragment container and then the child article layout, stacked from the top
     * padding and spanning the padded width; the callback receives each visible child's rectangle,
     * and heightModifier applies only to the first child placed.
     */
    private void doLayout(
            ChildLayoutCallback callback, int heightModifier, int left, int top, int right, int bottom) {
        final int contentLeft = getPaddingLeft();
        final int contentTop = getPaddingTop();
        // Width-relative right edge, e.g. bounds 0 to 1080 with 24 px right padding give 1056.
        final int contentRight = right - left - getPaddingRight();

        // TODO: Abstract this.
        final LayoutContext context = this.layoutContext;
        context.childTop = contentTop;
        context.heightMod = heightModifier;
        final Rect mainContainerRect = makeLayoutRect(viewBinding.fragmentContainer, context, contentLeft, contentRight);
        if (mainContainerRect != null) {
            callback.doLayout(viewBinding.fragmentContainer, mainContainerRect.left, mainContainerRect.top, mainContainerRect.right,
                    mainContainerRect.bottom);
        }

        final Rect childArticleContRect = makeLayoutRect(viewBinding.childArticleLayout, context, contentLeft, contentRight);
        if (childArticleContRect != null) {
            callback.doLayout(viewBinding.childArticleLayout, childArticleContRect.left, childArticleContRect.top, childArticleContRect.right,
                    childArticleContRect.bottom);
        }
    }

    /**
     * Collects the fragments of the main article and its child articles that can release and
     * restore their resources; empty when no article is set.
     */
    private List<RecyclableFragment> getRecyclableFragments() {
        final List<RecyclableFragment> result = new ArrayList<>();
        if (article == null) {
            return result;
        }
        final List<DocumentFragment> allFragments = ArticleUtil.INSTANCE.getFragmentsWithChildArticles(article, issue);
        for (DocumentFragment fragment : allFragments) {
            if (fragment instanceof RecyclableFragment) {
                result.add((RecyclableFragment)fragment);
            }
        }
        return result;
    }

    /**
     * Splits the unused share of the width evenly between both sides, e.g. line width 0.8 on a
     * 1000 px wide page gives (1 - 0.8) * 1000 / 2 = 100 px per side.
     */
    private int getTextViewMargin(ReaderSettingsValues values) {
        float fullWidth = getWidth();
        float margin = (1 - values.getLineWidth()) * fullWidth / 2;
        return (int) (margin);
    }

    /**
     * Inflates the share and replica row, wires its click handlers and hides each button that does
     * not apply to this issue.
     */
    private void initializeBottomButtons() {
        bottomButtonsBinding = ReaderArticleBottomButtonsBinding.inflate(layoutInflater);
        Typeface regular = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
        bottomButtonsBinding.shareButton.setTypeface(regular);
        bottomButtonsBinding.shareButton.setOnClickListener(v -> shareArticle());

        if (!isSharingAllowed()) {
            bottomButtonsBinding.shareButton.setVisibility(GONE);
        }

        bottomButtonsBinding.replicaButton.setTypeface(regular);
        bottomButtonsBinding.replicaButton.setOnClickListener(v -> {
            // Opens the replica view at the spread that contains the current article, passing the
            // context issue as well as the issue being read.
            int replicaSpreadIndex = issue.getReplicaSpreadIdByArticlId(article.getId());
            Intent intent = ReplicaActivity.startActivityIntent(getContext(),
                    contextIssueIdentifier,
                    issue.getIdentifier(),
                    replicaSpreadIndex);
            getContext().startActivity(intent);
        });

        // The replica button is pointless when the issue is already read as a replica or has none.
        boolean hideReplica = IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA || !issue.hasReplica();
        if (hideReplica) {
            bottomButtonsBinding.replicaButton.setVisibility(GONE);
        }

        // The row of buttons is hidden when neither of its buttons is shown.
        bottomButtonsBinding.getRoot().setVisibility(!isSharingAllowed() && hideReplica ? GONE : VISIBLE);
    }

    /**
     * Entry point for a page: stores the issue, article and reader, forwards scroll positions of
     * the scroll view to the listener, then builds the content and applies the saved settings in
     * that order.
     */
    public void init(IssueIdentifier identifier,
                      Issue issue,
                      @Nullable Article article,
                      @Nullable Reader reader,
                      ReaderPageScrolled pageScrolledListener) {
        this.contextIssueIdentifier = identifier;
        this.issue = issue;
        this.article = article;
        this.reader = reader;

        addOnPageScrolled(pageScrolledListener);
        populate();
        applyValues(ReaderSettingsDialog.getValues(getContext()));
    }

    private boolean isInlineMediaContainer(DocumentFragment documentFragment) {
        return documentFragment instanceof FragmentMediaContainer &&
                ((FragmentMediaContainer) documentFragment).getPresentation() == Presentation.INLINE;
    }

    /**
     * Large spacing goes before a byline, and before a heading that follows body content; the
     * first fragment and headings before any earlier heading never get it, nor do headings right
     * after another heading or a vignette.
     */
    private boolean shouldAddLargeSpacing(DocumentFragment documentFragment,
                                          @Nullable DocumentFragment previousFragment,
                                          boolean isFirstFragment) {
        if (previousFragment == null) {
            return false;
        }

        if (documentFragment.isByline()) {
            return true;
        }

        if (documentFragment.isHeading()) {
            if (isFirstFragment) {
                return false;
            }
            // E.g. heading, paragraph, heading: the first heading has no predecessor, the second
            // follows a paragraph after a heading was seen, so it gets large spacing.
            return !previousFragment.isHeading() && !previousFragment.isVignette();
        }

        return false;
    }


    private boolean shouldDisplayFragmentInline(Context context, DocumentFragment fragment) {
        return !DeviceUtils.deviceHasSmallScreen(context) && isInlineMediaContainer(fragment);
    }

    /**
     * Requires the view's context to be an ArticleReaderActivity; any other host fails on the
     * cast.
     */
    private boolean isSharingAllowed() {
        return ((ArticleReaderActivity) getContext()).isSharingAllowed();
    }

    /**
     * Computes a child's rectangle below the previous one and advances context.childTop; a GONE
     * child takes no space but still passes the pending height change on to the next child.
     */
    private Rect makeLayoutRect(View view, LayoutContext context, int left, int right) {
        if (view.getVisibility() == GONE) {
            context.childTop += context.heightMod;
            context.heightMod = 0;
            return null;
        }

        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();
        int childLeft = left;
        int childTop = context.childTop;
        int childRight = right;
        // Example: childTop 0, measured height 100, heightMod -20, top margin 8, bottom margin 4
        // give top 8, height 76 and bottom 84, and the next child starts at 84.
        int childHeight = height + context.heightMod;
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            final MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
            childLeft += lp.leftMargin;
            childTop += lp.topMargin;
            childRight -= lp.rightMargin;
            childHeight -= lp.bottomMargin;
        }
        // A negative height moves the top up instead, e.g. height 10 with heightMod -30 gives
        // height -20, so the top rises by 20 and the height becomes 0.
        if (childHeight < 0) {
            childTop += childHeight; childHeight = 0;
        }
        final int childBottom = childHeight + childTop;
        // A child is never wider than its measured width, even when the margins leave more room.
        childRight = Math.min(childLeft + width, childRight);
        rect.set(childLeft, childTop, childRight, childBottom);
        context.childTop = childBottom;
        context.heightMod = 0;

        return rect;
    }

    /**
     * The first call builds the containers; later calls, while still populated, only let
     * recyclable fragments restore what they released.
     */
    private void populate() {
        if (!populated) {
            populateFragmentContainer();
            populateChildArticleContainer();
            populated = true;
        } else {
            for (RecyclableFragment fragment : getRecyclableFragments()) {
                fragment.restore();
            }
        }
    }

    private void populateChildArticleContainer() {
        // Teasers, parts and short articles are excluded; short ones are shown inline by
        // addChildArticleFragmentsToContainer, and the rest get a card each.
        final List<Article> articles = issue.getChildArticles(article.getId(),
                childArticle -> !"teaser".equals(childArticle.getType())
                        && !"part".equals(childArticle.getType())
                        && !childArticle.isShortArticle());

        if (articles.isEmpty()) {
            viewBinding.childArticleLayout.setVisibility(GONE);
        } else {
            viewBinding.childArticleLayout.setVisibility(VISIBLE);
            IssueIdentifier identifier = issue.getIdentifier();
            viewBinding.childArticleContainer.removeAllViews();
            for (Article article : articles) {
                // Inflated without attaching so the card can be added and then initialised with
                // the issue and child article.
                ReaderChildArticleView view = (ReaderChildArticleView) layoutInflater
                        .inflate(R.layout.fragment_reader_childarticle_card, viewBinding.childArticleContainer, false);
                viewBinding.childArticleContainer.addView(view);
                view.init(identifier, issue, article);
            }

            // On the first build the button row already exists here, because the fragment
            // container is populated first.
            if (bottomButtonsBinding != null) {
                bottomButtonsBinding.getRoot().setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Rebuilds the fragment container in order: main article fragments, the button row, then
     * inline child articles numbered after the main article.
     */
    private void populateFragmentContainer() {
        viewBinding.fragmentContainer.removeAllViews();

        int paragraphIndexOffset = addFragmentsToContainer(article, true, 0);
        if (bottomButtonsBinding == null) {
            addBottomButtons();
        } else {
            viewBinding.fragmentContainer.addView(bottomButtonsBinding.getRoot());
        }
        addChildArticleFragmentsToContainer(paragraphIndexOffset);
    }

    /**
     * Scrolls to the first view of a child article, or to the top when the id is the main
     * article's; other ids are ignored.
     */
    public void scrollToArticle(int articleId) {
        final View view = (View) articleHeaderView.get(articleId, null);
        if (view != null) {
            scrollToView(view);
        } else if (articleId == article.getId()) {
            startScrollingAnimator(0);
        }
    }

    /**
     * Only views directly inside the fragment container are handled; their top within that
     * container is used as the scroll target.
     */
    private void scrollToView(View view) {
        if (view.getParent() != viewBinding.fragmentContainer) {
            return;
        }

        // An unlaid-out view has no valid top yet, so the scroll waits for its first layout and
        // then retries on a later frame.
        if (!view.isLaidOut()) {

            View.OnLayoutChangeListener changeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.isLaidOut()) {
                        v.removeOnLayoutChangeListener(this);

                        // Only the latest retry stays queued, so quick repeated requests end at
                        // the last target.
                        if (postArticleScrolling != null) {
                            removeCallbacks(postArticleScrolling);
                        }
                        postArticleScrolling = () -> scrollToView(v);
                        post(postArticleScrolling);
                    }
                }
            };
            view.addOnLayoutChangeListener(changeListener);
        } else {
            startScrollingAnimator(view.getTop());
        }
    }

    private void addOnPageScrolled(ReaderPageScrolled listener) {
        viewBinding.textScrollView.setOnScrollChangeListener(
                (view, scrollX, scrollY, oldScrollX, oldScrollY) -> listener.onPageScrolled(scrollY));
    }

    private void shareArticle() {
        ((ArticleReaderActivity) getContext()).shareArticle(article);
    }

    /**
     * Animates the scroll view's scrollY to the target over 600 ms; auto-cancel stops an earlier
     * scroll animation on the same property so two never fight.
     */
    private void startScrollingAnimator(int whereTo) {
        final ObjectAnimator scroll = ObjectAnimator.ofInt(
                viewBinding.textScrollView,
                "scrollY",
                whereTo
        ).setDuration(600);
        scroll.setAutoCancel(true);
        scroll.setInterpolator(scrollInterpolator);
        scrollAnimator = scroll;
        scroll.start();
    }

    /**
     * Sets equal left and right margins, keeping top and bottom; skips setLayoutParams when
     * nothing changes, which avoids a needless layout request. The view must have
     * MarginLayoutParams.
     */
    private void updateMargins(View view, int margin) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();

        if (layoutParams.leftMargin == margin && layoutParams.rightMargin == margin) {
            return;
        }

        layoutParams.setMargins(margin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    private void updatePartArticlesText(ReaderSettingsValues values) {
        viewBinding.partArticles.setTextColor(
                values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, getContext()));
        viewBinding.partArticles.setTypeface(values.getTypeface(), Typeface.NORMAL);
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    @NonNull
    @Override
    public Iterator<View> iterator() {
        return new ChildIterator(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Deferred to the main thread dispatcher rather than run during attach.
        Dispatch.async.main(() -> applySettingsAndPopulate());
    }

    /**
     * Releases what fragments hold, stops pending and running scrolls and empties both containers,
     * so a later attach starts a full rebuild.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        for (RecyclableFragment fragment : getRecyclableFragments()) {
            fragment.recycle();
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (postArticleScrolling != null) {
            removeCallbacks(postArticleScrolling);
            postArticleScrolling = null;
        }
        viewBinding.fragmentContainer.removeAllViews();
        viewBinding.childArticleContainer.removeAllViews();
        populated = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Handle the event here as well, but never take it away from the children.
        onTouchEvent(ev);
        return false;
    }

    /**
     * @param view View inside the fragment container to get the layout rectangle of.
     * @param heightModifier Artificial height tweak of the child.
     * @return The layout rectangle with coordinates relative the parent.
     */
    public Rect queryLayoutRect(View view, int heightModifier) {
        // Runs only the position arithmetic of doLayout with this view's current bounds, keeping
        // just the fragment container's rectangle; no child is actually laid out.
        final Rect r = new Rect();
        doLayout((v, left, top, right, bottom) -> {
            if (v == viewBinding.fragmentContainer) {
                r.set(left, top, right, bottom);
            }
        }, heightModifier, getLeft(), getTop(), getRight(), getBottom());

        // Offsets the view's bounds inside the container by the container's origin, e.g. container
        // at (16, 40) and a view spanning 0 to 300 and 200 to 260 gives (16, 240, 316, 300).
        int left = r.left + view.getLeft();
        int top = r.top + view.getTop();
        int right = r.left + view.getRight();
        int bottom = r.top + view.getBottom();

        return new Rect(left, top, right, bottom);
    }

    public void smoothScrollTo(int y) {
        viewBinding.textScrollView.smoothScrollTo(0, y);
    }

    /**
     * Receives the scroll view's vertical position each time it changes.
     */
    public interface ReaderPageScrolled {
        /**
         * @param scrollY the position from the top, as given with scrollView.getScrollY().
         */
        void onPageScrolled(int scrollY);
    }

    /**
     * childTop is the running top edge for the next child; heightMod is a pending height change
     * for the next visible child, reset once used.
     */
    public static final class LayoutContext {
        int childTop = 0;
        int heightMod = 0;

        private LayoutContext() {}
    }
}
