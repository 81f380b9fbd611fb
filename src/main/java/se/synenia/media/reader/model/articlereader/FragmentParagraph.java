/*
 * Turns one paragraph of HTML into styled text based on its paragraph type and shows it in a
 * reader text view. The spanned text is built once, in the constructor. getView only creates an
 * empty view; the text reaches it through forEachTextView, whose callback receives both.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.widget.ReaderTextView;

public class FragmentParagraph extends DocumentFragment {

    private ReaderTextView textView = null;
    private final String htmlText;
    private final ParagraphType type;
    private final Spanned spanned;

    /**
     * Wraps the raw HTML in a tag chosen by type. Headings collapse each run of whitespace to one
     * space, so "A\n  B" as HEADING2 becomes tag("h2", "A B"). A vignette is upper-cased inside p,
     * a lead is strong inside p, a byline uses b, and body and quote use p. Any other type gives
     * an empty string.
     */
    private String getHtml() {
        switch (type) {
            case VIGNETTE:
                return tag("p", htmlText.toUpperCase());
            case HEADING1:
                return tag("h1", htmlText.replaceAll("\\s+", " "));
            case HEADING2:
                return tag("h2", htmlText.replaceAll("\\s+", " "));
            case HEADING3:
                return tag("h3", htmlText.replaceAll("\\s+", " "));
            case HEADING4:
                return tag("h4", htmlText.replaceAll("\\s+", " "));
            case HEADING5:
                return tag("h5", htmlText.replaceAll("\\s+", " "));
            case HEADING6:
                return tag("h6", htmlText.replaceAll("\\s+", " "));
            case LEAD:
                return tag("p", tag("strong", htmlText));
            case BODY:
                return tag("p", htmlText);
            case BYLINE:
                return tag("b", htmlText);
            case QUOTE:
                return tag("p", htmlText);
            default:
                return "";
        }
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback callback) {
        callback.onView(0, getView(context));
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback callback) {
        // The cast holds because getView only ever creates a ReaderTextView.
        callback.onTextView(0, spanned, (ReaderTextView) getView(context));
    }

    public FragmentParagraph(final ParagraphType type, String htmlText, int paragraphIndex) {
        super(paragraphIndex);

        this.htmlText = htmlText;
        this.type = type;

        // getHtml reads type and htmlText, so both must be assigned before this line.
        SpannableString spannedVar = new SpannableString(HtmlKt.fromHtml(getHtml()));
        SuperAndSubScriptStyleAdjuster.INSTANCE.adjustSuperAndSubScriptStyle(spannedVar);

        this.spanned = spannedVar;
        // Any of the six heading levels marks the fragment as a heading.
        this.heading = (type == ParagraphType.HEADING1 || type == ParagraphType.HEADING2 || type == ParagraphType.HEADING3 || type == ParagraphType.HEADING4 || type == ParagraphType.HEADING5 || type == ParagraphType.HEADING6);
    }

    public Spanned getText() {
        return this.spanned;
    }

    public ParagraphType getType() {
        return this.type;
    }

    @Override
    public View getView(Context context) {
        if (this.textView == null) {
            this.textView = new ReaderTextView(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view is full width and as tall
            // as its text.
            this.textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            this.textView.setParagraphIndex(getParagraphIndex());
        }

        return this.textView;
    }

    @Override
    public String toString() {
        return "[" + getParagraphIndex() + "] " + spanned.toString();
    }
}
