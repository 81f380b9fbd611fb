/*
 * Opens the first page of a PDF file with Android's PdfRenderer and gives out one PdfTileJob per
 * tile, with all jobs sharing that page and using the file's absolute path as cache page id. A
 * failure in the constructor is only logged and can leave the page and path null, in which case
 * page sizes read 0. close releases the page before the renderer and nulls both, so a second call
 * does nothing.
 */
package se.synenia.media.reader.replica.renderer.pdf;

import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;

import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;

public class PdfTileJobFactory extends TileJobFactory {
	private static final String TAG = PdfTileJobFactory.class.getSimpleName();
	private PdfRenderer pdfRenderer;
	private PdfRenderPage pdfPage;
	private String renderFile;

	public PdfTileJobFactory(
			int pageNr, TileGrid tileGrid,
			boolean isVisibleToUser,
			double screenWidth, double screenHeight,
			File file) {

		super(pageNr, tileGrid, isVisibleToUser, screenWidth, screenHeight);
		try {
			ParcelFileDescriptor tempPdfFile;
			tempPdfFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

			pdfRenderer = new PdfRenderer(tempPdfFile);
			// Only page 0 is ever opened, so each file is treated as a single page.
			pdfPage = new PdfRenderPage(pdfRenderer.openPage(0));
			renderFile = file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "Failed to create pdf tile job", e);
		}
	}

	@Override
	public void close() {
		if (pdfRenderer != null) {
			if (pdfPage != null)
				pdfPage.close();
			pdfRenderer.close();
			pdfPage = null;
			pdfRenderer = null;
		}
	}

	@Override
	public TileJob createTileJob(Tile tile, boolean lowResolution) {
		// Every job receives the same pdfPage reference, which is null if opening failed.
		return new PdfTileJob(pageNr, tileGrid, tile, pdfPage, lowResolution, pageIsVisibleToUser, renderFile);
	}

	@Override
	public int getPageHeight() {
		return pdfPage == null ? 0 : pdfPage.getHeight();
	}

	@Override
	public int getPageWidth() {
		return pdfPage == null ? 0 : pdfPage.getWidth();
	}

	@Override
	public int getTargetBitmapHeight(Tile tile) {
		// Rounds each edge before subtracting, so top 10.5 and bottom 110.4 give 110 - 11 = 99.
		final RectF temp = tile.getRect(0);
		final int top = Math.round(temp.top);
		final int bottom = Math.round(temp.bottom);
		return bottom - top;
	}

	@Override
	public int getTargetBitmapWidth(Tile tile) {
		// Uses the same edge-wise rounding as the height, applied to rect 0's left and right.
		final RectF temp = tile.getRect(0);
		final int left = Math.round(temp.left);
		final int right = Math.round(temp.right);
		return right - left;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " @ page " + pageNr;
	}
}
