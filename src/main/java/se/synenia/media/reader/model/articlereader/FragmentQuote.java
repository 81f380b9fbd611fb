/*
 * Shows a quotation as italic reader text next to a vector quotation mark sized from the text
 * size. getView inflates the layout into the given root once and sizes the mark from the text.
 * applyValues applies the reader settings and resizes the mark again, because its height is tied
 * to the newly set text size.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.widget.ReaderTextView;

public class FragmentQuote extends DocumentFragment {

	/**
	 * Mark height as a multiple of the text size.
	 */
	private static final float QMARK_SIZE_SCALE = 1.2f;

	private AvgImageView quotationMark = null;
	private ReaderTextView textView = null;
	private View view = null;
	private final ViewGroup root;
	private final Spanned spanned;
	/**
	 * Width over height of the mark's canvas; it stays 1 until getView reads it.
	 */
	private float quoteAspect = 1;

	public FragmentQuote(String htmlText, int paragraphIndex, ViewGroup root) {
		super(paragraphIndex);

		this.root = root;
		SpannableString spanned = new SpannableString(HtmlKt.fromHtml(htmlText));
		SuperAndSubScriptStyleAdjuster.INSTANCE.adjustSuperAndSubScriptStyle(spanned);
		this.spanned = spanned;
	}

	@Override
	public void applyValues(Context context, ReaderSettingsValues values) {
		getView(context);
		// Set before the mark is sized, because the mark's height is read back from getTextSize.
		textView.setTextSize(values.getTextSizeSp());

		ViewGroup.MarginLayoutParams textLp = (ViewGroup.MarginLayoutParams) quotationMark.getLayoutParams();
		float quoteMarkHeight = textView.getTextSize() * QMARK_SIZE_SCALE;
		// Example: 40 px text gives a 48 px tall mark. With aspect 0.8 it is 38 px wide after
		// truncation, with a 26 px right margin (0.7 × 38.4).
		float quoteMarkWidth = quoteAspect * quoteMarkHeight;
		textLp.width = (int) quoteMarkWidth;
		textLp.height = (int) quoteMarkHeight;
		textLp.rightMargin = (int) (quoteMarkWidth * 0.7f);
		quotationMark.setLayoutParams(textLp);
		view.requestLayout();

		textView.setLineSpacing(0, values.getLineSpacing());

		int textColor = values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, context);
		textView.setTextColor(textColor);
		// The mark takes the same foreground colour as the text.
		quotationMark.setColor(textColor);

		Typeface typeface = values.getTypeface();
		// Italic style is applied on top of the chosen reader typeface.
		textView.setTypeface(typeface, Typeface.ITALIC);
	}

	@Override
	public void forEachMarginView(Context context, OnMarginViewCallback callback) {
		getView(context);
		callback.onView(0, view);
	}

	@Override
	public void forEachTextView(Context context, OnTextViewCallback callback) {
		getView(context);
		callback.onTextView(0, spanned, textView);
	}

	@Override
	public View getView(Context context) {
		if (view == null) {
			// With a non-null root, inflate attaches the layout to root and returns root itself,
			// so view is then the root and must be a RelativeLayout.
			RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.document_fragment_quote, root);
			this.view = rootView;
			quotationMark = (AvgImageView) view.findViewById(R.id.quotation_mark);
			quoteAspect = quotationMark.getAvgImage().getCanvasWidth() / quotationMark.getAvgImage().getCanvasHeight();
			textView = (ReaderTextView) view.findViewById(R.id.text_view);
			textView.setText(spanned);
			textView.setParagraphIndex(getParagraphIndex());

			ViewGroup.MarginLayoutParams textLp = (ViewGroup.MarginLayoutParams) quotationMark.getLayoutParams();
			float quoteMarkHeight = textView.getTextSize() * QMARK_SIZE_SCALE;
			float quoteMarkWidth = quoteAspect * quoteMarkHeight;
			textLp.width = (int) quoteMarkWidth;
			textLp.height = (int) quoteMarkHeight;
			textLp.rightMargin = (int) (quoteMarkWidth * 0.7f);
			quotationMark.setLayoutParams(textLp);
			view.requestLayout();
		}

		return view;
	}

	@Override
	public String toString() {
		return "[" + getParagraphIndex() + "] " + getConcatenatedText(SyneniaReaderApplication.getContext()).toString();
	}
}
