/*
 * Base type for a piece of article content that renders into one or more ReaderTextView instances.
 * Subclasses supply those views through forEachTextView and forEachMarginView. The shared
 * operations here (applying settings, joining text, setting up, spacing and clearing selection)
 * all work by passing a callback to forEachTextView. applyValues restyles each text view, puts an
 * ArticleTypefaceSpan carrying the chosen typeface over each typeface span, records the ranges of
 * URL spans and sets trimmed text. A paragraph index and flags for byline, heading, readable and
 * vignette are kept for other code to read.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.synenia.media.reader.dialog.ArticleTypefaceSpan;
import se.synenia.media.reader.dialog.TypefaceSpan;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.widget.ReaderTextView;

public abstract class DocumentFragment {
    protected boolean byline;
    protected boolean heading;
    /**
     * True by default; FragmentContainer sets it to false.
     */
    protected boolean readable = true;
    /**
     * Each URL span maps to its start and end, taken before trimming. Entries build up across
     * applyValues calls and are never cleared here.
     */
    private final Map<URLSpan, int[]> urlSpans = new HashMap<>();
    protected boolean vignette;
    /**
     * The constructor with an index sets this and paragraphIndex to the same value; after that the
     * setters change them separately.
     */
    private int originalParagraphIndex;
    private int paragraphIndex;

    /**
     * Each style gives whether it is a paragraph, whether it is bold or italic, and a text size
     * relative to body text; H1 is a bold paragraph at 2.29 times the size.
     */
    public enum Style {
        BOLD(false, true, false, 1.0f),
        ITALIC(false, false, true, 1.0f),
        UNDERLINE(false, false, false, 1.0f),
        BODY(true, false, false, 1.0f),
        H1(true, true, false, 2.29f),
        H2(true, false, false, 1.57f),
        H3(true, true, false, 1.43f),
        H4(true, true, false, 1.36f),
        H5(true, true, false, 1.21f),
        H6(true, true, false, 1.14f);

        private boolean bold;
        private boolean italic;
        private boolean paragraph;
        private float relativeSize;

        /**
         * The arguments come in the order paragraph, bold, italic, size, so BOLD(false, true,
         * false, 1.0f) is a bold style that is not a paragraph.
         */
        private Style(boolean paragraph, boolean bold, boolean italic, float relativeSize) {
            this.paragraph = paragraph;
            this.bold = bold;
            this.italic = italic;
            this.relativeSize = relativeSize;
        }

        public float getRelativeSize() {
            return this.relativeSize;
        }

        public boolean isBold() {
            return this.bold;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public boolean isParagraph() {
            return this.paragraph;
        }
    }

    public DocumentFragment() {
    }

    public DocumentFragment(int originalParagraphIndex) {
        this.originalParagraphIndex = originalParagraphIndex;
        this.paragraphIndex = originalParagraphIndex;
    }

    public String tag(String name, String content) {
        return tag(name, content, true);
    }

    /**
     * With wrap set, tag("b", "hi") gives "<b>hi</b>"; without it the content comes back as it
     * was.
     */
    public String tag(String name, String content, boolean wrap) {
        if (!wrap) {
            return content;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append(name);
        sb.append(">");
        sb.append(content);
        sb.append("</");
        sb.append(name);
        sb.append(">");
        return sb.toString();
    }

    /**
     * Trims leading and trailing whitespace in place while keeping spans, and returns the same
     * builder. For "  ab ", start is 2, end is 3 and the length is 2, which leaves "ab". For "
     * ", start is 3 and end is -1, so the first delete empties the text and the second is skipped.
     */
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannableStringBuilder) {
        String text = spannableStringBuilder.toString();
        int start;
        for (start = 0; start < text.length() && Character.isWhitespace(text.charAt(start)); start++) {
        }
        int end;
        for (end = text.length() - 1; end >= 0 && Character.isWhitespace(text.charAt(end)); end--) {
        }
        int trimmedLength = (end - start) + 1;
        SpannableStringBuilder delete = spannableStringBuilder.delete(0, start);
        if (trimmedLength >= 0) {
            delete = delete.delete(trimmedLength, spannableStringBuilder.length());
        }
        return delete;
    }

    public void applyValues(Context context, ReaderSettingsValues readerSettingsValues) {
        applyValues(context, readerSettingsValues, null);
    }

    public void applyValues(Context context, ReaderSettingsValues readerSettingsValues, OnTextViewCallback onTextViewCallback) {
        // Runs once for each text view the subclass reports, with that view's source text.
        forEachTextView(context, (index, spanned, readerTextView) -> {
            readerTextView.setTextSize(readerSettingsValues.getTextSizeSp());
            readerTextView.setLineSpacing(0.0f, readerSettingsValues.getLineSpacing());
            // Style 0 is Typeface.NORMAL, so bold and italic come only from spans.
            readerTextView.setTypeface(readerSettingsValues.getTypeface(), 0);
            readerTextView.setTextColor(readerSettingsValues.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, readerTextView.getContext()));
            // The copy lets spans be added without changing the spanned text the subclass holds.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
            for (Object obj : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), Object.class)) {
                int spanStart = spannableStringBuilder.getSpanStart(obj);
                int spanEnd = spannableStringBuilder.getSpanEnd(obj);
                int spanFlags = spannableStringBuilder.getSpanFlags(obj);
                if (obj instanceof TypefaceSpan) {
                    // The new span takes the same range and flags as the original typeface span
                    // and carries the reader's typeface.
                    spannableStringBuilder.setSpan(new ArticleTypefaceSpan(readerSettingsValues.getTypeface()), spanStart, spanEnd, spanFlags);
                } else if (obj instanceof URLSpan) {
                    urlSpans.put((URLSpan) obj, new int[]{spanStart, spanEnd});
                }
            }
            // trimSpannable changes this builder, so the callback below receives the trimmed text.
            readerTextView.setSpanned(trimSpannable(spannableStringBuilder));
            if (onTextViewCallback != null) {
                onTextViewCallback.onTextView(index, spannableStringBuilder, readerTextView);
            }
        });
    }

    public abstract void forEachMarginView(Context context, OnMarginViewCallback onMarginViewCallback);

    public abstract void forEachTextView(Context context, OnTextViewCallback onTextViewCallback);

    /**
     * Joins the text of every text view in order with TextUtils.concat, which keeps spans; nothing
     * is placed between the parts.
     */
    public SpannableStringBuilder getConcatenatedText(Context context) {
        ArrayList<Spanned> arrayList = new ArrayList<>();
        forEachTextView(context, (index, spanned, readerTextView) -> arrayList.add(spanned));
        Spanned[] spannedArr = arrayList.toArray(new Spanned[arrayList.size()]);
        return new SpannableStringBuilder(TextUtils.concat(spannedArr));
    }

    public int getOriginalParagraphIndex() {
        return this.originalParagraphIndex;
    }

    public int getParagraphIndex() {
        return this.paragraphIndex;
    }

    public Map<URLSpan, int[]> getUrlSpans() {
        return this.urlSpans;
    }

    public abstract View getView(Context context);

    public void initTextViews(Context context, Reader reader) {
        // Passes the reader to each text view this fragment reports.
        forEachTextView(context, (index, spanned, readerTextView) -> readerTextView.init(reader));
    }

    public boolean isByline() {
        return this.byline;
    }

    public boolean isHeading() {
        return this.heading;
    }

    public boolean isReadable() {
        return this.readable;
    }

    public boolean isVignette() {
        return this.vignette;
    }

    public void setOriginalParagraphIndex(int originalParagraphIndex) {
        this.originalParagraphIndex = originalParagraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public void setParagraphSpacing(Context context, int topSpacing, int bottomSpacing) {
        // Only views whose layout params are MarginLayoutParams are changed; left and right
        // margins stay the same, and the params are set again so the new margins take effect.
        forEachTextView(context, (index, spanned, readerTextView) -> {
            ViewGroup.LayoutParams layoutParams = readerTextView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, topSpacing, marginLayoutParams.rightMargin, bottomSpacing);
                readerTextView.setLayoutParams(marginLayoutParams);
            }
        });
    }

    public void clearSelection(Context context) {
        forEachTextView(context, (index, spanned, readerTextView) -> readerTextView.clearSelection());
    }
}
