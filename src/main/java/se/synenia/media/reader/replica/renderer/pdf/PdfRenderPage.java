package se.synenia.media.reader.replica.renderer.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.util.Log;

/**
 * Guards a PdfRenderer page: tile jobs render it from worker threads while the factory may close
 * it, and a PdfRenderer page may be used by one thread at a time only.
 */
public class PdfRenderPage {
	private static final String TAG = PdfRenderPage.class.getSimpleName();
	private PdfRenderer.Page page;
	private final int width;
	private final int height;

	public PdfRenderPage(PdfRenderer.Page page) {
		this.page = page;
		// The size is read now, so getWidth and getHeight need no lock and still answer after
		// close.
		this.width = page.getWidth();
		this.height = page.getHeight();
	}

	/**
	 * @return false when the page is closed or rendering failed.
	 */
	public synchronized boolean render(Bitmap bitmap, Rect clipRect, Matrix matrix, int renderMode) {
		// A closed page renders nothing and reports false instead of throwing.
		if (page == null) {
			return false;
		}
		try {
			page.render(bitmap, clipRect, matrix, renderMode);
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "Failed to render pdf page", e);
			return false;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public synchronized void close() {
		if (page != null) {
			page.close();
			// Nulled so that a second close() and any later render do nothing.
			page = null;
		}
	}
}
