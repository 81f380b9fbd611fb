/*
 * Decodes one tile in doRun. It rounds the tile's page rectangle into a pixel region, picks a
 * power-of-two sample size, asks the factory to decode that region, scales the result to the exact
 * target size and hands the bitmap to the grid's tile, marked low-res or not. A zero-sized target
 * or region ends the job without a bitmap.
 */
package se.synenia.media.reader.replica.renderer.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import se.synenia.media.reader.replica.renderer.SingleTileJob;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;

/**
 * Decodes the tile's part of the page image with a BitmapRegionDecoder and scales it to the size
 * the factory wants for the tile.
 */
public class BitmapTileJob extends SingleTileJob {
	private final BitmapTileJobFactory factory;
	private final int targetWidth;
	private final int targetHeight;

	public BitmapTileJob(int pageNr, TileGrid tileGrid, Tile tile, boolean lowRes, boolean isVisibleToUser,
						 BitmapTileJobFactory factory, int targetWidth, int targetHeight) {
		super(pageNr, tileGrid, tile, lowRes, isVisibleToUser);
		this.factory = factory;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	@Override
	public void doRun() {
		if (targetWidth <= 0 || targetHeight <= 0) {
			return;
		}
		final Rect region = new Rect(
				Math.round(pageTileRect.left), Math.round(pageTileRect.top),
				Math.round(pageTileRect.right), Math.round(pageTileRect.bottom));
		if (region.isEmpty()) {
			return;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Subsamples by powers of two while the decoded region stays at least the target size.
		options.inSampleSize = 1;
		// Both sides must stay at or above the target. Example: a 1024x1024 region with target
		// 300x300 gives 1024/2=512, so the size becomes 2; then 1024/4=256 is below 300, so it
		// stops, and about 512 pixels are decoded and then scaled down.
		while (region.width() / (options.inSampleSize * 2) >= targetWidth
				&& region.height() / (options.inSampleSize * 2) >= targetHeight) {
			options.inSampleSize *= 2;
		}

		Bitmap decoded = factory.decodeRegion(region, options);
		if (decoded == null || completedSuccessfully()) {
			return;
		}
		Bitmap bitmap = decoded;
		if (decoded.getWidth() != targetWidth || decoded.getHeight() != targetHeight) {
			bitmap = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
			// Only a bitmap distinct from the scaled result is recycled, so the tile never
			// receives a recycled bitmap.
			if (bitmap != decoded) {
				decoded.recycle();
			}
		}
		tileGrid.getTile(firstTileIndex).setBitmap(bitmap, lowRes);
	}
}
