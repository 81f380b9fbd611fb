/*
 * Renders one tile of a PDF page into a white ARGB bitmap and attaches it to the grid tile at
 * firstTileIndex. The output size follows pageTileRect or viewTileRect depending on
 * renderLowRes(). For low-resolution tiles, the shared RenderCache is checked first and filled
 * after a successful render.
 */
package se.synenia.media.reader.replica.renderer.pdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

import se.synenia.media.reader.replica.renderer.SingleTileJob;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.cache.RenderCache;
import se.synenia.media.reader.replica.renderer.cache.TileCacheObject;
import se.synenia.media.reader.utils.DebugUtil;

public class PdfTileJob extends SingleTileJob {
	private final RenderCache cache = RenderCache.instance;
	private final PdfRenderPage pdfPage;
	private final String pageId;

	public PdfTileJob(int pageNr, TileGrid tileGrid, Tile tile, PdfRenderPage pdfPage, boolean isVisibleToUser, boolean lowResolution, String pageId) {
		super(pageNr, tileGrid, tile, isVisibleToUser, lowResolution);
		this.pdfPage = pdfPage;
		this.pageId = pageId;
	}

	@SuppressLint("NewApi")
	@Override
	public void doRun() {
		final RectF useArea = new RectF();
		if (renderLowRes())
			useArea.set(0, 0, pageTileRect.width(), pageTileRect.height());
		else
			useArea.set(0, 0, viewTileRect.width(), viewTileRect.height());

		// Truncation drops fractions, so a width of 100.7 becomes 100 pixels.
		int		w = (int) useArea.width();
		int		h = (int) useArea.height();

		Bitmap bitmap = null;
		if (lowRes) {
			// The key area pairs the tile's page position with the output size, so the same region
			// at another size gets its own cache entry.
			RectF renderArea = new RectF(pageTileRect.left, pageTileRect.top, useArea.width(), useArea.height());
			bitmap = cache.find(pageId, renderArea);
		}
		if (bitmap != null) {
			tileGrid.getTile(firstTileIndex).setBitmap(bitmap, lowRes);
		} else {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			Matrix matrix = new Matrix();
			// Scales the page tile region uniformly into the bitmap and centres it.
			matrix.setRectToRect(pageTileRect, useArea, Matrix.ScaleToFit.CENTER);
			Rect clipRect = new Rect(0, 0, w, h);
			// If rendering fails, the tile keeps whatever bitmap it had.
			if (!pdfPage.render(bitmap, clipRect, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY))
				return;

			new DebugUtil().tintReplicaTile(bitmap, renderLowRes());

			boolean cached = false;
			if (lowRes) {
				cache.add(new TileCacheObject(bitmap, pageId, new RectF(pageTileRect.left, pageTileRect.top, useArea.width(), useArea.height())));
				cached = true;
			}

			// The third argument is false for bitmaps handed to the cache and true otherwise.
			tileGrid.getTile(firstTileIndex).setBitmap(bitmap, lowRes, !cached);
		}
	}
}
