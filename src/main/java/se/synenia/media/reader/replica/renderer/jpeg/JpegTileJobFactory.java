/*
 * Sets up JPEG tile decoding for one page in batches of rows instead of per-tile jobs.
 * createTileJob must receive tiles in non-decreasing row order; it opens and closes rows as the
 * row number advances and always returns null. For each column it records a freshly allocated
 * target bitmap, or null when the tile needs nothing. Each closed row becomes a runnable that
 * reads into those bitmaps and attaches them to the grid. onDoneGeneratingJobs closes the last row
 * and returns one JpegTileJob carrying every runnable. update reopens the file and resets all of
 * this state.
 */
package se.synenia.media.reader.replica.renderer.jpeg;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.libjpeg.TiledJpeg;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;
import se.synenia.media.reader.utils.ViewUtils;

public class JpegTileJobFactory extends TileJobFactory {
	private static final String TAG = JpegTileJobFactory.class.getSimpleName();
	private final String mediaPath;
	/**
	 * prevRow is the last row begun in this pass, and currentRow is the open row, or -1 when none
	 * is open.
	 */
	private int prevRow = -1;
	private int currentRow = -1;
	private final ViewUtils.Size pageSize = new ViewUtils.Size();
	private TiledJpeg tiledJpeg;
	private Bitmap[] rowTiles;
	private boolean[] lowRes;
	private List<Runnable> runnables = new ArrayList<>();

	public JpegTileJobFactory(
			int pageNr, TileGrid tileGrid,
			boolean isVisibleToUser,
			double screenWidth, double screenHeight,
			File file) throws IOException, TiledJpeg.OpenedFailedException {

		super(pageNr, tileGrid, isVisibleToUser, screenWidth, screenHeight);
		this.mediaPath = file.getCanonicalPath();
		this.tiledJpeg = new TiledJpeg(mediaPath, tileGrid.getRowCount());
		this.rowTiles = new Bitmap[tileGrid.getColumnCount()];
		this.lowRes = new boolean[tileGrid.getColumnCount()];
		this.pageSize.set(tiledJpeg.getWidth(), tiledJpeg.getHeight());
	}

	private void clearBitmaps() {
		rowTiles = new Bitmap[rowTiles.length];
		lowRes = new boolean[lowRes.length];
	}

	/**
	 * Hands the row's bitmaps to readTiles, then, under the grid lock, attaches each non-null one
	 * to the tile at baseIndex plus its column.
	 */
	private void setTilesFromRow(Bitmap[] bitmaps, boolean[] flags, int baseIndex) {
		tiledJpeg.readTiles(bitmaps);
		synchronized (tileGrid) {
			for (int i = 0; i < bitmaps.length; i++) {
				Bitmap bmp = bitmaps[i];
				if (bmp != null)
					tileGrid.getTile(baseIndex + i).setBitmap(bmp, flags[i]);
			}
		}
	}

	public void beginTileRow(int row) {
		currentRow = row;
		for (int i = 0; i < tileGrid.getColumnCount(); i++)
			rowTiles[i] = null;
	}

	@Override
	public void close() {
		tiledJpeg.close();
	}

	@Override
	public TileJob createTileJob(Tile tile, boolean lowResolution) {
		final int row = tile.getRow();
		if (row != prevRow) {
			// Ends and begins every row up to this tile's, so skipped rows still yield a runnable.
			// For example, prevRow 0 and row 2 end row 0, begin 1, end 1 and begin 2; a lower row
			// changes nothing.
			while (prevRow < row) {
				if (prevRow >= 0)
					endTileRow();
				beginTileRow(++prevRow);
			}
		}
		final int column = tile.getColumn();
		// An off-screen tile that already has a bitmap on a visible page is left as it is.
		if (!tile.onScreen(screenWidth, screenHeight) && tile.hasBitmap() && pageIsVisibleToUser) {
			rowTiles[column] = null;
			lowRes[column] = true;
			return null;
		}

		int w = getTargetBitmapWidth(tile);
		int h = getTargetBitmapHeight(tile);
		if (w <= 0 || h <= 0) {
			Log.w(TAG, "Invalid bitmap size " + w + "x" + h);
			rowTiles[column] = null;
			lowRes[column] = true;
			return null;
		}

		// A tile whose bitmap already matches the target size needs no new decode.
		if (tile.getBitmapWidth() == w && tile.getBitmapHeight() == h) {
			rowTiles[column] = null;
			lowRes[column] = true;
			return null;
		} else {
			rowTiles[column] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			if (rowTiles[column] == null)
				Log.e(TAG, "Failed to create bitmap");
			lowRes[column] = lowResolution;
		}

		// The result is always null, because the work goes out through the runnables gathered by
		// endTileRow.
		return null;
	}

	public void endTileRow() {
		if (currentRow < 0)
			return;

		final int row = currentRow;
		// With 4 columns, row 2 starts at tile index 8.
		final int firstTileIndex = tileGrid.getColumnCount() * row;
		// Copies are needed because rowTiles and lowRes are reused for later rows while this
		// runnable waits.
		final Bitmap[] bitmaps = Arrays.copyOf(rowTiles, rowTiles.length);
		final boolean[] flags = Arrays.copyOf(lowRes, lowRes.length);

		runnables.add( () -> setTilesFromRow(bitmaps, flags, firstTileIndex) );

		currentRow = -1;
	}

	@Override
	public int getPageHeight() {
		return pageSize.height;
	}

	@Override
	public int getPageWidth() {
		return pageSize.width;
	}

	@Override
	public int getTargetBitmapHeight(Tile tile) {
		// Takes the smaller of the two rounded heights of rects 1 and 3; top 10.4 and bottom 60.6
		// give 61 - 10 = 51.
		final RectF temp = tile.getRect(1);
		final RectF tempView = tile.getRect(3);
		final int tempSize = Math.round(temp.bottom) - Math.round(temp.top);
		final int tempViewSize = Math.round(tempView.bottom) - Math.round(tempView.top);
		return Math.min(tempViewSize,tempSize);
	}

	@Override
	public int getTargetBitmapWidth(Tile tile) {
		final RectF temp = tile.getRect(1);
		final RectF tempView = tile.getRect(3);
		final int tempSize = Math.round(temp.right) - Math.round(temp.left);
		final int tempViewSize = Math.round(tempView.right) - Math.round(tempView.left);
		return Math.min(tempViewSize,tempSize);
	}

	@Override
	public void onBeginGeneratingJobs() {
		prevRow = -1;
	}

	@Override
	public TileJob onDoneGeneratingJobs() {
		// Closes the last open row so its runnable is included before the list is handed over.
		endTileRow();
		return new JpegTileJob(pageNr, tileGrid, runnables);
	}

	@Override
	public void sortJobs(List<TileJob> jobs) {
		// Jobs are kept in the order in which they were added
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " @ page " + pageNr;
	}

	@Override
	public void update(boolean isVisibleToUser, double screenWidth, double screenHeight) {
		super.update(isVisibleToUser, screenWidth, screenHeight);

		// Opening the new handle before closing the old one means a failed reopen keeps the
		// previous handle, and pageSize is then read from whichever handle is held.
		try {
			TiledJpeg reopened = new TiledJpeg(mediaPath, tileGrid.getRowCount());
			tiledJpeg.close();
			tiledJpeg = reopened;
		} catch (TiledJpeg.OpenedFailedException e) {
			Log.e(TAG, "Update failed", e);
		}
		pageSize.set(tiledJpeg.getWidth(), tiledJpeg.getHeight());
		// Resets row tracking, pending runnables and column buffers so the next generation pass
		// starts clean.
		prevRow = -1;
		currentRow = -1;
		runnables.clear();
		clearBitmaps();
	}
}
