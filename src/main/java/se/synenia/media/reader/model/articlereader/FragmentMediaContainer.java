/*
 * Shows a container's child fragments as a horizontally paged media strip with a page counter in
 * the top-right corner. A tap, or a matching bus event, opens them full screen in a slideshow
 * activity. The container registers on the event bus when it is built and unregisters on recycle.
 * getView must run before applyValues, setParagraphSpacing or a slideshow opens, because those use
 * the pager and indicator it creates. Before a slideshow starts, the YouTube or Vimeo features of
 * the children's videos, nested containers included, are checked for consent.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Video;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.SlideshowActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.DeviceUtils;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.ReaderViewPager;
import se.synenia.media.reader.widget.SlideshowPageIndicator;


public class FragmentMediaContainer extends FragmentContainer {

    private final Presentation presentation;

    private RelativeLayout view = null;

    private ViewPager articleImagePager = null;

    private SlideshowPageIndicator indicator = null;

    /**
     * The page-change listener uses this static accessor; it reads the field when called, so after
     * a rebuild it returns the new indicator.
     */
    public static SlideshowPageIndicator getIndicator(FragmentMediaContainer field) {
        return field.indicator;
    }

    /**
     * Static wrapper that lets the touch listener call openSlideshow.
     */
    public static void startSlideshow(FragmentMediaContainer container, Context context, Issue issue, Article article) {
        container.openSlideshow(context, issue, article);
    }

    private int generateId() {
        return View.generateViewId();
    }

    /**
     * context must be an ArticleReaderActivity, because it is cast without a check. If any
     * collected feature lacks consent, a dialog that can only be dismissed appears and nothing
     * starts. Otherwise the slideshow opens at the pager's current page and the activity's
     * playback stops.
     */
    private final void openSlideshow(Context context, Issue issue, Article article) {
        ArticleReaderActivity activity = (ArticleReaderActivity) context;

        for (Cmp.Feature feature : collectVideoProviders()) {
            if (!ConsentManagementModuleHolder.hasConsentForFeature(feature)) {
                PrenlyDialogBuilder dialogBuilder = new PrenlyDialogBuilder(activity, context.getResources().getString(R.string.cmp_video_feature_blocked_title), context.getResources().getString(R.string.cmp_video_feature_blocked_description), dialog -> dialog.dismiss(), null);
                dialogBuilder.show();

                return;
            }
        }

        SlideshowActivity.startActivity(context, issue, article, fragments, activity.isReading(), articleImagePager.getCurrentItem());
        activity.stopPlayback();
    }

    /**
     * Returns the features for YouTube or Vimeo videos found anywhere under this container, or an
     * empty set when there are none.
     */
    private Set<Cmp.Feature> collectVideoProviders() {
        Set set = EnumSet.noneOf(Cmp.Feature.class);
        collectVideoProviders(this.fragments, set);

        return set;
    }

    /**
     * Walks the tree depth-first, handling a nested container's children before the loop moves on.
     * A video counts only when the article resolves its reference by hash and its provider string
     * equals a checked feature's id, ignoring case. Repeats collapse because the set holds each
     * feature once.
     */
    private void collectVideoProviders(
            List<DocumentFragment> documentFragments,
            Set<Cmp.Feature> providers) {

        for (DocumentFragment documentFragment : documentFragments) {
            if (documentFragment instanceof FragmentContainer) {
                collectVideoProviders(((FragmentContainer) documentFragment).fragments, providers);
            }

            if (documentFragment instanceof FragmentVideoReference) {
                FragmentVideoReference fragmentVideoReference = (FragmentVideoReference) documentFragment;
                Video videoByHash = this.article.getVideoByHash(fragmentVideoReference.getReference());

                if (videoByHash != null && videoByHash.getProvider() != null) {
                    for (Cmp.Feature feature : EnumSet.of(Cmp.Feature.YOUTUBE, Cmp.Feature.VIMEO)) {
                        if (feature.getId().equalsIgnoreCase(videoByHash.getProvider())) {
                            providers.add(feature);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void applyValues(Context context, ReaderSettingsValues settingsValues) {
        super.applyValues(context, settingsValues);

        // The pager background is the foreground colour made translucent. Its alpha comes from the
        // foreground and background pair, with 0.06 and 1.4 as inputs, so the strip is a faint
        // tint that follows the display mode.
        int backgroundColor = settingsValues.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, context);
        int foregroundColor = settingsValues.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, context);

        float colorAlpha = ColorUtils.calculateGammaCorrectAlpha(foregroundColor, backgroundColor, 0.06, 1.4);
        this.articleImagePager.setBackgroundColor(ColorUtils.setAlpha(foregroundColor, colorAlpha));

        this.indicator.setDisplayMode(context, settingsValues.getDisplayMode());
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
        super.forEachMarginView(context, callback);

        // The whole strip is reported as a margin view at index 0, after the superclass's views,
        // only for inline presentation on devices that are not small-screen.
        if (this.presentation == Presentation.INLINE && !DeviceUtils.deviceHasSmallScreen(context)) {
            callback.onView(0, view);
        }
    }

    public Presentation getPresentation() {
        return this.presentation;
    }

    @Override
    public View getView(Context context) {
        // The previous context is kept so that a call with a different context rebuilds the
        // layout, pager and indicator for it, rather than reusing views made for the old one.
        Context oldContext = this.context;
        this.context = context;

        if (view == null || oldContext != context) {
            view = new RelativeLayout(context);
            // The pager is added before the indicator, so the RelativeLayout draws the indicator
            // on top. initializeIndicator also needs view to exist.
            initializeViewPager(context);
            initializeIndicator(context);
        }

        return view;
    }

    /**
     * Acts only after getView has set a context, and only when the event's fragment belongs to
     * this container, so other registered containers ignore it.
     */
    public synchronized void onEventMainThread(OpenSlideshowEvent event) {
        if (this.context != null && containsFragment(event.getDocumentFragment())) {
            openSlideshow(context, issue, article);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Unregistering stops a recycled container from receiving more slideshow events.
        if (EventBus.getDefault().hasSubscriberForEvent(OpenSlideshowEvent.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setParagraphSpacing(Context context, int top, int bottom) {
        super.setParagraphSpacing(context, top, bottom);

        // Spacing becomes the pager's top and bottom margins; RelativeLayout.LayoutParams are
        // margin params, so the cast holds.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.articleImagePager.getLayoutParams();
        marginLayoutParams.topMargin = top;
        marginLayoutParams.bottomMargin = bottom;
        this.articleImagePager.setLayoutParams(marginLayoutParams);
    }

    private void initializeIndicator(Context context) {
        SlideshowPageIndicator indicator = new SlideshowPageIndicator(context);
        // The count is fixed when the indicator is built, and the indicator is hidden when there
        // is exactly one child.
        int size = fragments.size();
        indicator.setTotalItemCount(size);
        indicator.setVisibility(size == 1 ? View.GONE : View.VISIBLE);

        view.addView(indicator);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A 10 dp margin on every side keeps the counter away from the pager's top-right edges.
        layoutParams.setMargins(ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10));
        indicator.setLayoutParams(layoutParams);

        this.indicator = indicator;
    }

    private void initializeViewPager(Context context) {
        ReaderViewPager pager = new ReaderViewPager(context);
        // Each pager gets a freshly generated id, which ViewPager needs to save and restore its
        // state.
        pager.setId(generateId());
        // Keeps up to five pages on each side of the current one alive.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(new ContainerSlideShowAdapter(context, fragments));
        pager.setOnTouchListener(new ImageTouchListener(context));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int pageScrollState) {}

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and the indicator counts from 1, so position 2 shows
                // item 3.
                getIndicator(FragmentMediaContainer.this).setCurrentItem(position + 1);
            }
        });

        view.addView(pager);
        // Full width; the height is a fixed dimension resource, not the image's own size.
        pager.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(se.synenia.media.reader.R.dimen.reader_article_image_height)));
        this.articleImagePager = pager;
    }

    public FragmentMediaContainer(Issue issue, Article article, int paragraphIndex, Presentation presentation) {
        super(issue, article, paragraphIndex);

        // This pairs with the unregister in recycle; onEventMainThread is the handler for
        // OpenSlideshowEvent.
        EventBus.getDefault().register(this);

        this.presentation = presentation;
    }

    /**
     * Tells a tap from a swipe: a press that never moves past the threshold on either axis opens
     * the slideshow on release. It always returns false, so the pager still gets every event and
     * can scroll.
     */
    public final class ImageTouchListener implements View.OnTouchListener {

        /**
         * Movement allowance in pixels: 5 dp scaled by screen density, so density 2.0 gives 10 px.
         */
        private final double MOVEMENT_THRESHOLD;
        private ViewUtils.Point touchPosition = null;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            ViewUtils.Point point;

            if (action == MotionEvent.ACTION_DOWN) {
                point = new ViewUtils.Point(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP) {
                // A non-null position means the press was recorded and no large move cancelled it.
                if (this.touchPosition != null) {
                    FragmentMediaContainer.startSlideshow(FragmentMediaContainer.this, FragmentMediaContainer.this.context, FragmentMediaContainer.this.issue, FragmentMediaContainer.this.article);
                }

                return false;
            } else {
                if (action != MotionEvent.ACTION_MOVE || this.touchPosition == null)
                    return false;

                // With a 10 px threshold, a move of 12 px across and 3 px down exceeds it on x, so
                // the stored press is dropped and the release opens nothing.
                double dx = (double) Math.abs(event.getX() - this.touchPosition.x);
                double dy = (double) Math.abs(event.getY() - this.touchPosition.y);
                double MOVEMENT_THRESHOLD = this.MOVEMENT_THRESHOLD;
                if (!(dx > MOVEMENT_THRESHOLD) && !(dy > MOVEMENT_THRESHOLD)) {
                    return false;
                }

                point = null;
            }

            // Reached on ACTION_DOWN to store the press, or after a large move to clear it.
            this.touchPosition = point;
            return false;
        }

        public ImageTouchListener(Context context) {
            this.MOVEMENT_THRESHOLD = (double) (5.0F * context.getResources().getDisplayMetrics().density);
        }
    }
}
