package se.synenia.media.reader.fragment;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.reader.CharacterPointer;
import se.synenia.media.reader.reader.Document;
import se.synenia.media.reader.reader.Reader;

/**
 * One page of the slideshow: a media item with a short caption that expands into a scrolling long
 * caption, read aloud by the adapter's reader while the page is the visible one.
 */
public abstract class SlideshowFragment extends Fragment {

    protected SlideshowAdapter adapter = null;
    protected String checksum = null;
    protected Spanned captionString = null;

    protected ViewGroup container = null;
    protected ImageViewTouch imageView = null;
    protected ProgressBar imageViewProgressBar = null;
    protected TextView shortTextView = null;
    protected TextView viewMoreTextView = null;
    protected View viewMoreButton = null;
    protected TextView longTextView = null;
    protected ScrollView textScroll = null;

    /**
     * Remembered even before the views exist. setTextVisible(true) uses it to restore the caption
     * form that was shown before hiding.
     */
    protected boolean shouldShowShortCaption = true;
    /**
     * Set once the page's views exist; visible is the pager's user visible hint.
     */
    protected boolean created = false;
    protected boolean visible = false;

    /**
     * Until this is called, adapter and captionString are null. The page then acts as if it had no
     * caption and no reader.
     */
    public void init(SlideshowAdapter adapter, String checksum, Spanned captionString) {
        this.adapter = adapter;
        this.checksum = checksum;
        this.captionString = captionString;
    }

    public abstract void loadBitmap(boolean forceSyncLoad);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // Before the views exist onCreateView does this itself.
        if (created && visible) {
            // Becoming the visible page points the adapter's reader at this caption and collapses
            // it to the short form.
            initReader();
            setShortCaptionVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Once cleared, a visibility change waits for onCreateView again instead of touching the
        // old views.
        created = false;
        super.onDestroyView();
    }

    protected boolean isCaptionEmpty() {
        // A caption of only whitespace counts as empty: no reader is started and no caption view
        // is toggled.
        return captionString == null || TextUtils.getTrimmedLength(captionString) == 0;
    }

    /**
     * Points the adapter's reader at this page's caption.
     */
    protected void initReader() {
        // On early return the reader keeps whatever document it had before.
        if (adapter == null || adapter.getReader() == null || isCaptionEmpty()) {
            return;
        }
        Reader reader = adapter.getReader();
        Document document = new Document(getContext(), captionString.toString());
        // The reader belongs to the adapter, not the page, so each page that becomes visible
        // resets it to its own document.
        reader.reset(document.beginningOfDocument(), new Reader.TextSelectCallback() {
            @Override
            public void select(CharacterPointer start) {
                // The caption views are not the reader's text views; nothing is marked.
            }

            @Override
            public void clear() {
            }
        }, reader::stopReading);
    }

    protected void initTextView(TextView textView, ReaderSettingsValues settings) {
        textView.setTextColor(settings.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, textView.getContext()));
        textView.setTextSize(settings.getTextSizeSp());
        // The line height is the font's own spacing multiplied by the setting, with nothing added.
        textView.setLineSpacing(0.0f, settings.getLineSpacing());
        textView.setTypeface(settings.getTypeface());
    }

    /**
     * The unused width of the line width setting, split equally between the two sides.
     */
    private static int sideSpace(int width, ReaderSettingsValues settings) {
        // For example, a width of 1000 with line width 0.8 gives 0.2 * 1000 / 2 = 100 px per side.
        // The cast drops any fraction, and a line width of 1 gives 0.
        return (int) ((1 - settings.getLineWidth()) * width / 2);
    }

    protected void updateTextViewMargin(TextView textView, int width, ReaderSettingsValues settings) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Other layout params have no margins, so the view is left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int margin = sideSpace(width, settings);
            marginLayoutParams.leftMargin = margin;
            marginLayoutParams.rightMargin = margin;
            textView.setLayoutParams(marginLayoutParams);
        }
    }

    protected void updateTextViewPadding(TextView textView, int width, ReaderSettingsValues settings) {
        int padding = sideSpace(width, settings);
        // Only the sides change; the top and bottom padding are kept.
        textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
    }

    /**
     * Shows either the short caption with its "view more" control or the scrolling long caption.
     */
    protected void setShortCaptionVisible(boolean shortCaptionVisible) {
        shouldShowShortCaption = shortCaptionVisible;
        // The wanted state is stored before this check, so it still applies once the views exist
        // or the text is shown again.
        if (isCaptionEmpty() || shortTextView == null) {
            return;
        }
        int shortVisibility = shortCaptionVisible ? View.VISIBLE : View.GONE;
        shortTextView.setVisibility(shortVisibility);
        viewMoreTextView.setVisibility(shortVisibility);
        viewMoreButton.setVisibility(shortVisibility);
        textScroll.setVisibility(shortCaptionVisible ? View.GONE : View.VISIBLE);
    }

    public void setTextAlpha(float alpha) {
        // Null views are skipped, so this is safe to call before the views exist or after they are
        // gone.
        for (View view : new View[]{shortTextView, viewMoreTextView, viewMoreButton, textScroll}) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Hides the whole caption overlay, or brings back the caption form shown before.
     */
    public void setTextVisible(boolean textVisible) {
        if (isCaptionEmpty() || shortTextView == null) {
            return;
        }
        if (textVisible) {
            setShortCaptionVisible(shouldShowShortCaption);
        } else {
            shortTextView.setVisibility(View.GONE);
            viewMoreTextView.setVisibility(View.GONE);
            viewMoreButton.setVisibility(View.GONE);
            textScroll.setVisibility(View.GONE);
        }
    }
}
