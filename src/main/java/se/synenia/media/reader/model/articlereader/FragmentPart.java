/*
 * Shows the text of every fragment that ArticleUtil produces for the article and issue, joined
 * into one reader text view inside an inflated layout with a separator line. The layout is
 * inflated once. forEachTextView and forEachMarginView build it on demand, and applyValues reads
 * the separator line from it.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.widget.ReaderTextView;

public class FragmentPart extends DocumentFragment {

	private View view = null;
	private final List<SpannableStringBuilder> ssbList = new ArrayList<>();

	private final Article article;
	private final Issue issue;

	private List<DocumentFragment> getFragments() {
		return ArticleUtil.INSTANCE.getFragments(article, issue);
	}

	/**
	 * Appends each fragment's concatenated text in order. It returns null instead of an empty
	 * builder when nothing was added, so the caller can skip the text view.
	 */
	private SpannableStringBuilder getText(List<DocumentFragment> fragments, Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (DocumentFragment fragment : fragments) {
			ssb.append(fragment.getConcatenatedText(context));
		}

		return ssb.length() == 0 ? null : ssb;
	}

	@Override
	public void applyValues(final Context context, ReaderSettingsValues values) {
		super.applyValues(context, values, new OnTextViewCallback() {
			@Override
			public void onTextView(int i, Spanned spanned, ReaderTextView textView) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
				// The bottom margin is half the view's line height, so 40 px lines leave a 20 px
				// gap.
				params.setMargins(0, 0, 0, textView.getLineHeight() / 2);
				textView.setLayoutParams(params);
				textView.setLineSpacing(0, values.getLineSpacing());
			}
		});

		final int backgroundColor = values.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, context);
		final int seperatorColor = values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, context);
		// The separator's alpha comes from the foreground and background pair, with 0.135 and 1.4
		// as inputs, giving a faint line that follows the display mode.
		double alpha = 0.135;
		view.findViewById(R.id.line).setBackgroundColor(ColorUtils.setAlpha(seperatorColor,
				ColorUtils.calculateGammaCorrectAlpha(seperatorColor, backgroundColor, alpha, 1.4)));
	}

	@Override
	public void forEachMarginView(Context context, OnMarginViewCallback callback) {
		if (view == null) {
			getView(context);
		}
		callback.onView(0, view);
	}

	@Override
	public void forEachTextView(Context context, OnTextViewCallback callback) {
		if (view == null) {
			getView(context);
		}
		final LinearLayout textContainer = (LinearLayout) view.findViewById(R.id.text_container);
		final int childCount = textContainer.getChildCount();
		Iterator<SpannableStringBuilder> ssbIterator = ssbList.iterator();
		// Pairs each child text view with the text at the same position, and a child with no
		// matching entry gets null. getView adds at most one entry.
		for (int i = 0; i < childCount; i++) {
			final ReaderTextView textView = (ReaderTextView) textContainer.getChildAt(i);
			callback.onTextView(i, ssbIterator.hasNext() ? ssbIterator.next() : null, textView);
		}
	}

	@Override
	public View getView(Context context) {
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.document_fragment_part, null);
			List<DocumentFragment> fragments = getFragments();
			SpannableStringBuilder text = getText(fragments, context);

			LinearLayout textContainer = (LinearLayout) view.findViewById(R.id.text_container);

			// Cleared before filling so the list matches the container's children.
			ssbList.clear();
			if (text != null) {
				ReaderTextView textView = new ReaderTextView(context);
				textView.setText(text, TextView.BufferType.SPANNABLE);
				textView.setParagraphIndex(getParagraphIndex());
				textContainer.addView(textView);
				ssbList.add(text);
			}

			// The block itself is marked as not a click target.
			view.setClickable(false);
		}

		return view;
	}

	@Override
	public String toString() {
		// Uses the application context, because toString has no context of its own.
		return getConcatenatedText(SyneniaReaderApplication.getContext()).toString();
	}

	public FragmentPart(Issue issue, Article article, int paragraphIndex) {
		super(paragraphIndex);
		this.article = article;
		this.issue = issue;
	}
}
