/*
 * Shows one article media item in a lazily built image view that lives as long as the fragment;
 * the item is found by matching its id against the reference string. recycle cancels loading and
 * frees the bitmap but keeps the view. restore repeats the same lookup and re-initialises that
 * view so the image loads again. Both do nothing until getView has built the view.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.widget.ReaderPageLayoutImageView;

public class FragmentImageReference extends FragmentReference {

	private ReaderPageLayoutImageView imageView = null;

	public FragmentImageReference(Issue issue, Article article, String reference, int paragraphIndex) {
		super(issue, article, reference, paragraphIndex);
	}

	@Override
	public View getView(Context context) {
		if (imageView == null) {
			imageView = new ReaderPageLayoutImageView(context);
			// Stays null when no media id equals the reference, and the view is then initialised
			// with a null item.
			Media media = null;
			for (Media m : article.getMedia()) {
				if (m.getId().equals(reference)) {
					media = m;
					break;
				}
			}
			final Media finalMedia = media;
			// The list returns the same item for every index, so the view sees a one-item source,
			// with 0 passed as the start.
			imageView.init(new ReaderPageLayoutImageView.MediaList() {
				@Override
				public Media getMediaByIndex(int index) {
					return finalMedia;
				}
			}, null, issue.getIdentifier(), 0);
		}
		return imageView;
	}

	@Override
	public void recycle() {
		if (imageView == null) {
			return;
		}
		imageView.cancelLoading();
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
		// The drawable is detached after its bitmap is recycled, so the view never tries to draw a
		// recycled bitmap.
		imageView.setImageDrawable(null);
	}

	@Override
	public void restore() {
		if (imageView == null) {
			return;
		}
		Media media = null;
		for (Media m : article.getMedia()) {
			if (m.getId().equals(reference)) {
				media = m;
				break;
			}
		}
		final Media finalMedia = media;
		imageView.init(index -> finalMedia, null, issue.getIdentifier(), 0);
	}
}
