/*
 * Turns an article's image and video fragments into slideshow pages and fades their captions and
 * the close button together. The constructor filters the document fragments down to media
 * containers, which define the page count. getItem creates a page fragment lazily and caches it by
 * position. destroyItem drops that entry again, so the cache holds only pages the pager has alive.
 * toggleOverlayVisible animates the alpha of every cached page's caption along with the close
 * button. When the animation ends it switches their visibility.
 */
package se.synenia.media.reader.activity;

import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.fragment.ImageSlideshowFragment;
import se.synenia.media.reader.fragment.SlideshowFragment;
import se.synenia.media.reader.fragment.VideoSlideshowFragment;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentImageContainer;
import se.synenia.media.reader.model.articlereader.FragmentMediaItemContainer;
import se.synenia.media.reader.model.articlereader.FragmentVideoContainer;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.utils.AnimatedValue;

import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Adapter for slideshow
 */
public class SlideshowAdapter extends FragmentStatePagerAdapter {
    private final IssueIdentifier issueIdentifier;
    private final Article article;
    /**
     * Live page fragments keyed by pager position, kept so the overlay animation can reach each
     * caption. It is filled in getItem and emptied per position in destroyItem.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Media containers in document order. Index i here is pager position i.
     */
    private final List<FragmentMediaItemContainer> items = new ArrayList<>();
    private final Reader reader;
    private final View closeButton; // Reference to button so we can animate it when the overlay is toggled
    private AnimatedValue animatedValue = null;
    private boolean overlayVisible = true;

    public SlideshowAdapter(FragmentManager fm, IssueIdentifier issueIdentifier, Article article,
                            List<DocumentFragment> fragments, Reader reader, View closeButton) {
        // The 0 behavior flag is passed explicitly to the FragmentStatePagerAdapter constructor.
        super(fm, 0);
        // Pick out only media items from the document fragment list
        for (DocumentFragment documentFragment : fragments) {
            if (documentFragment instanceof FragmentMediaItemContainer) {
                this.items.add((FragmentMediaItemContainer) documentFragment);
            }
        }

        this.issueIdentifier = issueIdentifier;
        this.article = article;
        this.reader = reader;
        this.closeButton = closeButton;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the fragment, so overlay animations no longer
        // touch a page that is being torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            FragmentMediaItemContainer item = items.get(position);
            // For an image this reference is used directly as the image URL. For a video it is
            // looked up as a hash in the article's video list.
            String url = item.getReferenceFragment().getReference();
            // A missing caption gives null text rather than failing.
            Spanned text = item.getCaptionFragment() != null ? item.getCaptionFragment().getText() : null;
            if (item instanceof FragmentImageContainer) {
                fragment = ImageSlideshowFragment.newInstance(this, url, text);
            } else if (item instanceof FragmentVideoContainer) {
                fragment = VideoSlideshowFragment.newInstance(this, article.getVideoByHash(url), text);
            } else {
                return fragment;
            }
            // Cached only after a fragment was actually built. Repeated calls for the same
            // position then reuse it until destroyItem removes it.
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Get reader instance.
     * @return Reader instance.
     */
    public Reader getReader() {
        return reader;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Animate caption text and close button when toggling overlay visibility.
     */
    public void toggleOverlayVisible() {
        // Stops any running fade first, so two animations never write alpha at the same time. A
        // quick double tap reverses the fade midway.
        if (animatedValue != null)
            animatedValue.stopAnimation();
        // The flag flips at the start of the fade, not at its end. A second toggle during a fade
        // therefore runs the opposite direction.
        if (overlayVisible) {
            overlayVisible = false;
            animatedValue = new AnimatedValue() {
                @Override
                public void onEnd(float value) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.valueAt(i) instanceof SlideshowFragment)
                            ((SlideshowFragment) fragments.valueAt(i)).setTextVisible(false);
                    }
                    // GONE is set only when the fade-out completes, so the button stays clickable
                    // while it fades.
                    closeButton.setVisibility(View.GONE);
                }

                @Override
                public void onValueUpdated(float value) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.valueAt(i) instanceof SlideshowFragment)
                            ((SlideshowFragment) fragments.valueAt(i)).setTextAlpha(value);
                    }
                    closeButton.setAlpha(value);
                }
            };
            // Fades out from the button's current alpha to 0. If a fade-in was interrupted at 0.6,
            // the fade-out starts at 0.6 rather than jumping to 1.
            animatedValue.from(closeButton.getAlpha()).to(0, 0.2).animate();
        } else {
            overlayVisible = true;
            animatedValue = new AnimatedValue() {
                @Override
                public void onEnd(float value) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.valueAt(i) instanceof SlideshowFragment)
                            ((SlideshowFragment) fragments.valueAt(i)).setTextVisible(true);
                    }
                    closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onValueUpdated(float value) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.valueAt(i) instanceof SlideshowFragment)
                            ((SlideshowFragment) fragments.valueAt(i)).setTextAlpha(value);
                    }
                    closeButton.setAlpha(value);
                }
            };
            // Always starts from 0. If a fade-out was interrupted at alpha 0.5, the button first
            // jumps to 0 and then rises to 1.
            animatedValue.from(0).to(1, 0.2).animate();
        }
    }
}
