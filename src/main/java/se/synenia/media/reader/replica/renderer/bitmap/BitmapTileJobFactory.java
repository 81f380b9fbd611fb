package se.synenia.media.reader.replica.renderer.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;

/**
 * Renders page images (JPEG, PNG) with the platform's BitmapRegionDecoder, one job per tile. Used
 * when the native TiledJpeg library is missing and for image types it cannot read.
 */
public class BitmapTileJobFactory extends TileJobFactory {
	private static final String TAG = BitmapTileJobFactory.class.getSimpleName();
	// Low-res tiles are decoded at this fraction of the tile's target size.
	private static final int LOW_RES_DIVIDER = 4;
	private BitmapRegionDecoder decoder;
	private final int pageWidth;
	private final int pageHeight;

	public BitmapTileJobFactory(
			int pageNr, TileGrid tileGrid,
			boolean isVisibleToUser,
			double screenWidth, double screenHeight,
			File file) throws IOException {

		super(pageNr, tileGrid, isVisibleToUser, screenWidth, screenHeight);
		decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
		// newInstance returns null for an image it cannot decode; throwing here means no factory
		// exists without a decoder.
		if (decoder == null) {
			throw new IOException("Cannot decode " + file);
		}
		// The image size is read once, so it stays available after close() drops the decoder.
		pageWidth = decoder.getWidth();
		pageHeight = decoder.getHeight();
	}

	/**
	 * BitmapRegionDecoder is thread safe, but a closed decoder throws; null is returned instead.
	 */
	synchronized Bitmap decodeRegion(Rect region, BitmapFactory.Options options) {
		// Synchronized with close(), so the decoder is never recycled in the middle of a decode.
		if (decoder == null || decoder.isRecycled()) {
			return null;
		}
		// This clips the caller's Rect in place to the image; a region with no overlap gives null.
		region.intersect(0, 0, pageWidth, pageHeight);
		if (region.isEmpty()) {
			return null;
		}
		try {
			return decoder.decodeRegion(region, options);
		} catch (RuntimeException e) {
			Log.e(TAG, "Failed to decode tile", e);
			return null;
		}
	}

	@Override
	public synchronized void close() {
		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}
	}

	@Override
	public TileJob createTileJob(Tile tile, boolean lowResolution) {
		int width = getTargetBitmapWidth(tile);
		int height = getTargetBitmapHeight(tile);
		if (lowResolution) {
			// Example: a 512×300 target becomes 128×75 at low resolution; max keeps very small
			// tiles at least 1 pixel.
			width = Math.max(1, width / LOW_RES_DIVIDER);
			height = Math.max(1, height / LOW_RES_DIVIDER);
		}
		// Empty or inverted tile rectangles can still give a size of zero or less; no job is made
		// then, so callers get null.
		if (width <= 0 || height <= 0) {
			Log.w(TAG, "Invalid bitmap size " + width + "x" + height);
			return null;
		}
		return new BitmapTileJob(pageNr, tileGrid, tile, lowResolution, pageIsVisibleToUser, this, width, height);
	}

	@Override
	public int getPageHeight() {
		return pageHeight;
	}

	@Override
	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * The tile's size on screen, but never more than its size in the image, so a tile is not
	 * scaled up.
	 */
	@Override
	public int getTargetBitmapHeight(Tile tile) {
		final RectF screen = tile.getRect(1);
		final RectF page = tile.getRect(3);
		// Edges are rounded before subtracting, the same way BitmapTileJob rounds the page
		// rectangle into its region.
		final int screenSize = Math.round(screen.bottom) - Math.round(screen.top);
		final int pageSize = Math.round(page.bottom) - Math.round(page.top);
		return Math.min(screenSize, pageSize);
	}

	@Override
	public int getTargetBitmapWidth(Tile tile) {
		final RectF screen = tile.getRect(1);
		final RectF page = tile.getRect(3);
		final int screenSize = Math.round(screen.right) - Math.round(screen.left);
		final int pageSize = Math.round(page.right) - Math.round(page.left);
		return Math.min(screenSize, pageSize);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " @ page " + pageNr;
	}
}
