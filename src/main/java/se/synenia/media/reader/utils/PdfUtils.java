package se.synenia.media.reader.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Renders the first page of a PDF media file to a bitmap with the platform PdfRenderer.
 */
public class PdfUtils {

	/**
	 * PDF media is requested and rendered only from API 24 on; older devices get JPEG and PNG.
	 */
	public static boolean supportsPdf() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Renders the first page at its own size (in points).
	 */
	public static Bitmap decodeFile(String path) throws IOException {
		return renderFirstPage(new File(path), 0);
	}

	/**
	 * Renders the first page so that neither side exceeds maxSize; a smaller page keeps its size.
	 */
	public static Bitmap loadDownscaledBitmap(File file, int maxSize) throws IOException {
		return renderFirstPage(file, maxSize);
	}

	private static Bitmap renderFirstPage(File file, int maxSize) throws IOException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		PdfRenderer renderer = null;
		try {
			renderer = new PdfRenderer(fd);
			// A document with no pages gives null, as does a page without a size.
			if (renderer.getPageCount() == 0) {
				return null;
			}
			PdfRenderer.Page page = renderer.openPage(0);
			try {
				int width = page.getWidth();
				int height = page.getHeight();
				if (width <= 0 || height <= 0) {
					return null;
				}
				double scale = 1.0;
				// Example: a 612 x 792 page with maxSize 396 scales by 0.5 to 306 x 396. maxSize 0
				// keeps the page size.
				if (maxSize > 0 && Math.max(width, height) > maxSize) {
					scale = (double) maxSize / Math.max(width, height);
				}
				// At least one pixel per side, since createBitmap rejects 0.
				int bitmapWidth = Math.max(1, (int) Math.round(width * scale));
				int bitmapHeight = Math.max(1, (int) Math.round(height * scale));
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				// Transparent PDF areas are shown as paper.
				bitmap.eraseColor(Color.WHITE);
				Matrix matrix = new Matrix();
				// Scaled by the rounded bitmap size, so the page fills the bitmap exactly.
				matrix.setScale((float) bitmapWidth / width, (float) bitmapHeight / height);
				page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				return bitmap;
			} finally {
				// The page is closed before the renderer, as PdfRenderer requires.
				page.close();
			}
		} finally {
			// Once a renderer exists, its close() also closes the descriptor; the descriptor is
			// closed directly only if the PdfRenderer constructor threw.
			if (renderer != null) {
				renderer.close();
			} else {
				fd.close();
			}
		}
	}
}
