/*
 * A ConstraintLayout that renders a start page from StartPageData: the top bar, a background image
 * and a vertical list of components, one per layout part. onFinishInflate must run first, because
 * it binds every child view field that init, clearEntries and destroy rely on. init rebuilds
 * everything only when the shown content is stale. Each component comes from
 * StartPageComponentFactory and is kept in entries in display order with a numbered Bundle key
 * prefix, so creation and onSaveInstanceState use the same keys. Lifecycle calls fan out to every
 * entry, and pull-to-refresh asks a hosting StartPageActivity to fetch its app config again.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.StartPageLayout;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPageTopBar;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.databinding.FragmentStartPageBinding;
import se.synenia.media.reader.imageloader.StartPageMediaModel;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.Preferences;

import timber.log.Timber;

public class StartPageView extends ConstraintLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onFinishInflate; the view fields below are copied from it and stay null until
     * inflation has finished.
     */
    private FragmentStartPageBinding startPageBinding;

    private SwipeRefreshLayout swipeToRefresh = null;
    private LinearLayout startPageComponentsContainer = null;
    private ViewGroup topBarLayout = null;
    private ImageView topBarLogoView = null;
    private ImageView backgroundImageView = null;
    private ImageView userTitlePickerButton = null;

    /**
     * Only written by setupTopBar when the bar is shown; it keeps the parsed color or the
     * Preferences fallback.
     */
    private int topBarBackgroundColor = 0;

    /**
     * Compared in init, so choosing a different title forces a rebuild even when both checksums
     * are unchanged.
     */
    private UserTitleSelection userPreferredTitle = new UserTitleSelection.NotSelected();
    private StartPageData startPageData = null;
    /**
     * Keys both Glide image loads and factory-created components to this page version, and is read
     * by child components through getChecksum.
     */
    private String startPageChecksum = null;
    private String startPageWithTitlesChecksum = null;

    /**
     * Holds only components that the factory actually created, in the same order as the
     * container's children; position plus one is the entry number used in key prefixes.
     */
    private List<StartPageComponent> entries = new ArrayList<>();

    public StartPageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public StartPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The component builds its view with the container as parent, but this method is what attaches
     * it, so every created view ends up in the container in creation order.
     */
    private View addComponentView(StartPageComponent entry, Bundle savedInstanceState, int entryNumber) {
        String instanceStatePrefix = getEntryPrefix(entryNumber);
        View contentView = entry.create(getContext(), startPageComponentsContainer, this, savedInstanceState, instanceStatePrefix);
        startPageComponentsContainer.addView(contentView);
        return contentView;
    }

    /**
     * Passes the entry count after adding as the entry number, so the first created component is
     * 1, matching the counter in onSaveInstanceState. A part the factory rejects is logged and
     * skipped and uses no number, so numbering stays contiguous.
     */
    private void addEntryForPart(Bundle savedInstanceState, StartPageLayout startPageLayout, StartPagePart part) {
        StartPageProgressComponent component = StartPageComponentFactory.INSTANCE.createComponentFromPart(
            startPageChecksum, part);

        if (component == null) {
            Object[] args = {part};
            Timber.e("", args);
            return;
        }

        entries.add(component);

        final View contentView = addComponentView(component, savedInstanceState, entries.size());
        // Compares by identity with the layout's last part; if that last part produced no
        // component, no entry has its bottom padding removed.
        if (part == startPageLayout.getParts().get(startPageLayout.getParts().size() - 1)) {
            // Remove bottom padding from the last entry.
            contentView.setPadding(
                contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(),
                0);
        }
    }

    private void addOnScrollChangedListener(ScrollView scrollView) {
    }

    private static void handleTopBarClick(View view) {
    }

    /**
     * For example, entry 3 gives "entry_3_", which the component prepends to its own Bundle keys.
     */
    private String getEntryPrefix(int entryNumber) {
        return "entry_" + entryNumber + "_";
    }

    private void loadStartPageMediaImage(String mediaPath, ImageView imageView) {
        // A missing media path or a view that is not bound yet is skipped silently.
        if (mediaPath == null || imageView == null) {
            return;
        }
        Glide.with(getContext())
            .load(new StartPageMediaModel(startPageChecksum, mediaPath))
            .into(imageView);
    }

    /**
     * With no top bar config the bar keeps its current look. A hidden bar is set to GONE.
     * Otherwise the title picker button is tinted with the parsed text color, falling back to
     * white, and the bar background uses the parsed color, falling back to the topbar color from
     * Preferences.
     */
    private void setupTopBar() {
        StartPageTopBar topBar = startPageData.getTopBar();
        if (topBar == null) {
            return;
        }
        if (topBar.isHidden()) {
            topBarLayout.setVisibility(GONE);
        } else {
            userTitlePickerButton.setColorFilter(ColorMapperKt.parsedTextColor(topBar, Color.WHITE),
                    PorterDuff.Mode.MULTIPLY);
            topBarBackgroundColor = ColorMapperKt.parsedBackgroundColor(topBar, Preferences.getTopbarColor());
            topBarLayout.setBackgroundColor(topBarBackgroundColor);
        }
    }

    /**
     * Resetting the checksums and data, together with the emptied container, makes the next init
     * call rebuild no matter what it is passed.
     */
    public void clearEntries() {
        entries.clear();
        startPageComponentsContainer.removeAllViewsInLayout();
        startPageChecksum = null;
        startPageWithTitlesChecksum = null;
        startPageData = null;
    }

    /**
     * Releases the background and logo bitmaps and tells each entry its view is gone, but leaves
     * the entries list itself in place.
     */
    public void destroy() {
        startPageComponentsContainer.removeAllViews();
        backgroundImageView.setImageBitmap(null);
        topBarLogoView.setImageBitmap(null);
        for (StartPageComponent entry : entries) {
            entry.onDestroyView();
        }
    }


    public String getChecksum() {
        return startPageChecksum;
    }

    public List<StartPageComponent> getEntries() {
        return entries;
    }

    public void init(String startPageChecksum, String startPageWithTitlesChecksum,
                     StartPageData startPageData, Bundle savedInstanceState, UserTitleSelection userPrefferedUTSelection) {
        // Rebuilds when either checksum differs, when the container has no children, or when the
        // title selection differs; Objects.equals treats two nulls as equal. Example: the same two
        // checksums, the same selection and three children already shown means nothing happens.
        if (!(Objects.equals(this.startPageChecksum, startPageChecksum) &&
              Objects.equals(this.startPageWithTitlesChecksum, startPageWithTitlesChecksum)) ||
                startPageComponentsContainer.getChildCount() <= 0 || !Objects.equals(this.userPreferredTitle, userPrefferedUTSelection)) {

            this.userPreferredTitle = userPrefferedUTSelection;
            this.startPageChecksum = startPageChecksum;
            this.startPageWithTitlesChecksum = startPageWithTitlesChecksum;
            this.startPageData = startPageData;

            // Must follow the field assignments, because setDownloadedStartPageMedia and
            // setupTopBar both read startPageData.
            setDownloadedStartPageMedia();
            setupTopBar();

            int backgroundColor = ColorMapperKt.parsedBackgroundColor(this.startPageData);
            backgroundImageView.setBackgroundColor(backgroundColor);

            // ####### Main parts #######
            StartPageLayout startPageLayout = this.startPageData.getLayout();

            // Old child views and entries are dropped before the parts are re-added, so numbering
            // starts again at 1.
            startPageComponentsContainer.removeAllViews();
            // Each old entry gets onDestroyView before the list is cleared, so its cleanup runs
            // before new components are created.
            for (StartPageComponent entry : entries) {
                entry.onDestroyView();
            }
            entries.clear();

            for (StartPagePart part : startPageLayout.getParts()) {
                addEntryForPart(savedInstanceState, startPageLayout, part);
            }

            addOnScrollChangedListener(startPageBinding.scrollView);
            // A null source tells listeners to recount finished components after the rebuild.
            EventBus.getDefault().post(new ComponentProgressEvent(null));
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moving focus down from the top bar goes to the no-internet holder while it is visible;
        // otherwise the normal search applies.
        if (focused != null && focused.getId() == R.id.top_bar && direction == View.FOCUS_DOWN) {
            View noInternetHolder = startPageBinding.noInternetHolder.getRoot();
            if (noInternetHolder.getVisibility() == VISIBLE) {
                noInternetHolder.requestFocus();
                return noInternetHolder;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void invalidate() {
        // Forwards the call to every entry.
        for (StartPageComponent entry : entries) {
            entry.invalidate();
        }
    }

    public void onDetach() {
        for (StartPageComponent entry : entries) {
            entry.onDestroyView();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding works only after inflation, when the child views with these ids exist.
        startPageBinding = FragmentStartPageBinding.bind(this);

        userTitlePickerButton = startPageBinding.userTitlePickerButton;
        swipeToRefresh = startPageBinding.swipeToRefresh;
        startPageComponentsContainer = startPageBinding.contentLayout;

        swipeToRefresh.setOnRefreshListener(this);
        topBarLayout = startPageBinding.topBar;
        topBarLayout.setOnClickListener(StartPageView::handleTopBarClick);

        topBarLogoView = startPageBinding.logotype;
        backgroundImageView = startPageBinding.backgroundImage;

        // Does nothing at this point unless init has already stored start page data.
        setDownloadedStartPageMedia();
    }

    @Override
    public void onRefresh() {
        // Only a hosting StartPageActivity can refresh; in any other context the spinner is left
        // for viewRefreshed to stop.
        if (getContext() instanceof StartPageActivity) {
            ((StartPageActivity)getContext()).fetchAppConfig(true);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Starts at 1 and counts in entries order, so each prefix matches the one the entry was
        // created with in addEntryForPart.
        int entryNumber = 1;

        for (StartPageComponent entry : entries) {
            entry.onSaveInstanceState(outState, getEntryPrefix(entryNumber));
            entryNumber++;
        }
    }

    public void reloadThumbnailsIfNeeded() {
        for (StartPageComponent entry : entries) {
            // Only carousel entries have thumbnails to reload; other entries are skipped.
            if (entry instanceof CarouselStartPageComponent) {
                CarouselStartPageComponent carousel = (CarouselStartPageComponent) entry;
                carousel.reloadThumbnailsIfNeeded();
            }
        }
    }

    public void setDownloadedStartPageMedia() {
        if (startPageData == null) {
            return;
        }
        loadStartPageMediaImage(startPageData.getBackgroundImage(), backgroundImageView);
        if (startPageData.getTopBar() != null) {
            loadStartPageMediaImage(startPageData.getTopBar().getImage(), topBarLogoView);
        }
    }

    /**
     * Null-guarded so it can be called before inflation binds the refresh layout.
     */
    public void setSwipeToRefreshEnabled(boolean isEnabled) {
        if (swipeToRefresh != null) {
            swipeToRefresh.setEnabled(isEnabled);
        }
    }

    /**
     * Unlike its neighbours this has no null check, so it needs onFinishInflate to have run.
     */
    public void showRefresh() {
        swipeToRefresh.setRefreshing(true);
    }

    public void viewRefreshed() {
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
        }
    }
}
