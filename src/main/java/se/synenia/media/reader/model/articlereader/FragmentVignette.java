/*
 * Renders vignette text as an upper-cased ReaderTextView with an underline view. Both views come
 * from the document_fragment_vignette layout, which is inflated into the root ViewGroup given at
 * construction. The HTML is wrapped in a paragraph element and converted to a Spanned once, in the
 * constructor. getView() builds the views lazily and only once. forEachMarginView and
 * forEachTextView call getView() first, while applyValues and setParagraphSpacing dereference the
 * views directly and so need getView() to have run. The underline takes the display mode's
 * foreground colour both when it is built and whenever reader settings are applied.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Represents vignette text in an article.
 */
class FragmentVignette extends DocumentFragment {

    /**
     * Built once from the wrapped HTML; the same Spanned goes to the text view and to text-view
     * callbacks.
     */
    private final Spanned        spanned;
    private       ReaderTextView textView              = null;
    private       View           view                  = null;
    private       View           underlineView         = null;
    /**
     * ViewGroup the layout is inflated into, so getView() attaches the views there instead of the
     * caller adding them.
     */
    private final ViewGroup      root;

    public FragmentVignette(String htmlString, int paragraphIndex, ViewGroup root) {
        super(paragraphIndex);

        // The parameter is reassigned, so only the p-wrapped string is converted from HTML.
        htmlString = tag("p", htmlString);

        SpannableString spannableString = new SpannableString(HtmlKt.fromHtml(htmlString));
        // Adjusts superscript and subscript spans in place before the spannable is stored.
        SuperAndSubScriptStyleAdjuster.INSTANCE.adjustSuperAndSubScriptStyle(spannableString);

        this.spanned = spannableString;
        this.root = root;
        // Marks this fragment as a vignette through the flag inherited from DocumentFragment.
        vignette = true;
    }

    @Override
    public void applyValues(Context context, ReaderSettingsValues values) {
        // Base values are applied first; the underline colour then follows the current display
        // mode, which needs underlineView to have been set by getView().
        super.applyValues(context, values);

        underlineView.setBackgroundColor(values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, context));
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback onMarginViewCallback) {
        // Makes sure textView and underlineView exist before they are handed to the callback.
        getView(context);
        onMarginViewCallback.onView(0, textView);
        onMarginViewCallback.onView(1, underlineView);
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback onTextViewCallback) {
        getView(context);
        onTextViewCallback
                .onTextView(0, spanned, textView);
    }

    @Override
    public View getView(Context context) {
        // A TextView wrapped with a LinearLayout. These are put as children of the ViewGroup "root".
        if (view == null) {
            // Note: inflate(root) automatically attaches the inflated view to the ViewGroup. DO NOT CALL addView() on this
            // ViewGroup unless you have detached the view.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.document_fragment_vignette, root);
            view = layout;

            textView = layout.findViewById(R.id.text_view);
            textView.setUpperCased(true);
            textView.setSpanned(spanned);
            textView.setParagraphIndex(getParagraphIndex());

            underlineView = layout.findViewById(R.id.underline);
            // The initial underline colour is read from the saved reader settings, so it is
            // correct before any applyValues call.
            ReaderSettingsValues values = ReaderSettingsDialog.getValues(context);
            underlineView.setBackgroundColor(values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, context));
        }
        return view;
    }

    @Override
    public void setParagraphSpacing(Context context, int paragraphPaddingTop, int paragraphPaddingBottom) {
        // Spacing is applied as margins: top on the text view, bottom on the underline view.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Only margin-capable params are changed. The text view's bottom margin is forced to 0, so
        // the gap below comes from the underline's bottom margin. For example, top 12 and bottom 8
        // give the text view margins of 12 above and 0 below, and the underline a bottom margin of
        // 8.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    paragraphPaddingTop,
                    marginLayoutParams.rightMargin,
                    0);
            textView.setLayoutParams(marginLayoutParams);
        }

        layoutParams = underlineView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin,
                    paragraphPaddingBottom);
            underlineView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public String toString() {
        // Uses the application context, so no Context has to be passed in; the output is the
        // bracketed paragraph index, e.g. "[3] ", followed by the text.
        return "[" + getParagraphIndex() + "] "
               + getConcatenatedText(SyneniaReaderApplication.getContext()).toString();
    }
}
