/*
 * Base for fragments that point to an article item by a reference string. They are marked not
 * readable and report no text or margin views, so both callback passes get nothing from them.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;

public abstract class FragmentReference extends DocumentFragment implements RecyclableFragment {

    protected Issue issue;
	protected Article article;
	protected String reference;

	@Override
	public void forEachTextView(Context context, OnTextViewCallback callback) {
		// Do nothing.
	}

	@Override
	public void forEachMarginView(Context context, OnMarginViewCallback callback) {
		// Do nothing.
	}

	public String getReference() {
		return this.reference;
	}

	public FragmentReference(Issue issue, Article article, String reference, int paragraphIndex) {
		super(paragraphIndex);
		readable = false;

		this.issue = issue;
		this.article = article;
		this.reference = reference;
	}
}
