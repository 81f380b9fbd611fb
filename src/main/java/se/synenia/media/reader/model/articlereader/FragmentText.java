package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Represents a piece of text with a specified style.
 */
public class FragmentText extends DocumentFragment {

    private final String htmlText;
    private final Spanned spanned;
    private ReaderTextView textView = null;
    private final Type type;

    /**
     * Creates a text fragment.
     * @param typeName A string corresponding to a text type (headline, lead, body, ...)
     * @param paragraphIndex index number of the paragraph in the article.
     */
    public FragmentText(String typeName, String htmlText, int paragraphIndex) {
        super(paragraphIndex);
        // A null typeName throws NullPointerException in the switch; any unknown string maps to
        // INVALID.
        type = Type.toType(typeName);

        // The HTML is parsed once here; later calls reuse the same Spanned, so edits to htmlText
        // after construction are not reflected.
        SpannableString spannableString = new SpannableString(HtmlKt.fromHtml(htmlText));
        SuperAndSubScriptStyleAdjuster.INSTANCE.adjustSuperAndSubScriptStyle(spannableString);

        this.spanned = spannableString;
        this.htmlText = htmlText;
        // Only HEADLINE marks the fragment as a heading; LEAD, BODY and the rest do not.
        heading = type == Type.HEADLINE;
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback onMarginViewCallback) {
        // Called for its side effect: it makes sure textView exists before it is handed to the
        // callback.
        getView(context);
        onMarginViewCallback.onView(0, textView);
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback onTextViewCallback) {
        getView(context);
        onTextViewCallback.onTextView(0, spanned, textView);
    }

    public String getHtml() {
        // Headlines are wrapped in <h1> tags so that they can be distinguished from body text.
        if (type == Type.HEADLINE) {
            // Runs of whitespace, including newlines, collapse to one space before wrapping, e.g.
            // "A\n  B" becomes "<h1>A B</h1>"; other types return the HTML unchanged.
            return tag("h1", htmlText.replaceAll("\\s+", " "));
        }
        return htmlText;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns a view to use for rendering this text.
     * The same view is returned for all invocations of this method.
     * @param context context for view creation
     * @return view
     */
    @Override
    public View getView(Context context) {
        // The view is built once and cached, so every caller shares the same ReaderTextView
        // instance.
        if (textView == null) {
            textView = new ReaderTextView(context);
            textView.setText(spanned);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setParagraphIndex(getParagraphIndex());
        }
        return textView;
    }

    @Override
    public String toString() {
         // Builds the text through the application context, so it may create the view as a side
         // effect.
         return "[" + getParagraphIndex() + "] " + getConcatenatedText(SyneniaReaderApplication.getContext()).toString();
    }

    /** Possible types of text. */
    public enum Type {
        INVALID, HEADLINE, LEAD, BODY, CAPTION, PARAGRAPH;

        public static Type toType(String typeString) {
            switch (typeString) {
                case "headline":
                    return HEADLINE;
                case "lead":
                    return LEAD;
                case "body":
                    return BODY;
                case "caption":
                    return CAPTION;
                case "paragraph":
                    return PARAGRAPH;
                default:
                    return INVALID;
            }
        }
    }
}
