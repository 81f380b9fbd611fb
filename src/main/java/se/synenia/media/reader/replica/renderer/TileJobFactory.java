package se.synenia.media.reader.replica.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Builds render jobs for one page's tile grid, deciding per tile whether a high-res, low-res or no
 * job is needed.
 */
public abstract class TileJobFactory
{
	private static final String TAG = "TileJobFactory";

	protected final TileGrid tileGrid;
	protected double screenHeight;
	protected double screenWidth;

	protected final int pageNr;
	protected boolean pageIsVisibleToUser;

	public static int compareJobs(TileJob tj1, TileJob tj2)
	{
		return compareJobsByPriority(tj1, tj2);
	}

	public TileJobFactory(int pageNr, TileGrid tileGrid, boolean pageIsVisibleToUser, double screenWidth, double screenHeight)
	{
		this.pageNr = pageNr;
		this.tileGrid = tileGrid;
		this.pageIsVisibleToUser = pageIsVisibleToUser;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	// Low-res jobs first, then by first tile index.
	private static int compareJobsByPriority(TileJob tj1, TileJob tj2)
	{
		if (tj1 instanceof SingleTileJob && tj2 instanceof SingleTileJob)
		{
			SingleTileJob stj1 = (SingleTileJob) tj1;
			SingleTileJob stj2 = (SingleTileJob) tj2;
			if (stj1.lowRes != stj2.lowRes)
			{
				if (stj1.lowRes) return -1;
				return 1;
			}
		}
		// Subtraction is fine because tile indices are small non-negative numbers, so it cannot
		// overflow.
		return tj1.firstTileIndex - tj2.firstTileIndex;
	}

	public abstract void close();

	// Generate new bitmap render jobs for all tiles that need a new bitmap, plus an optional job from onDoneGeneratingJobs().
	public List<TileJob> createJobs(RectF scrollOrigin, int renderWidth, int renderHeight)
	{
		List<TileJob> newJobs = new ArrayList<>();
		// Rects are rewritten and read while holding the grid lock, so recycleBitmaps() cannot
		// interleave.
		synchronized (tileGrid)
		{
			// Rect order matters: 0 is screen position, 1 the same at origin, 2 rendered size, 3
			// the page's real size; Tile.onScreen() and draw() read 0 and 2.
			tileGrid.setRect(0, scrollOrigin);
			tileGrid.setRect(1, 0, 0, scrollOrigin.width(), scrollOrigin.height());
			tileGrid.setRect(2, 0, 0, renderWidth, renderHeight);
			tileGrid.setRect(3, 0, 0, getPageWidth(), getPageHeight());

			onBeginGeneratingJobs();
			for (Tile tile : tileGrid.tiles)
			{
				boolean onScreen = tile.onScreen(screenWidth, screenHeight);
				// Off-screen tiles that already hold a bitmap on a visible page are left alone.
				if (onScreen || !tile.hasBitmap() || !pageIsVisibleToUser)
				{
					try
					{
						TileJob newJob = null;
						if (onScreen && pageIsVisibleToUser)
						{
							// Visible tile whose bitmap size is off: high-res job.
							if (needsUpdate(tile)) newJob = createTileJob(tile, false);
						}
						else if (!tile.hasBitmap() || !tile.isLowRes())
						{
							// Off-screen tile or page not visible: low-res job.
							newJob = createTileJob(tile, true);
						}
						if (newJob != null) newJobs.add(newJob);
					}
					catch (IOException e)
					{
						// A failed tile is skipped; the other tiles still get jobs.
						Timber.e("");
					}
				}
			}
			TileJob onDoneJob = onDoneGeneratingJobs();
			if (onDoneJob != null) newJobs.add(onDoneJob);

			sortJobs(newJobs);
		}
		return newJobs;
	}


	public abstract TileJob createTileJob(Tile tile, boolean lowRes) throws IOException;

	public abstract int getPageHeight();

	public abstract int getPageWidth();

	// Desired bitmap size for the tile; needsUpdate() compares the current bitmap against it.
	public abstract int getTargetBitmapWidth(Tile tile);

	public abstract int getTargetBitmapHeight(Tile tile);

	public boolean needsUpdate(Tile tile)
	{
		final Bitmap bitmap = tile.getBitmap();
		if (bitmap == null) return true;

		// Only recreate the bitmap when its size differs from the target by more than the threshold.
		final int THRESHOLD_PX = 10;
		final int TARGET_BMP_W = getTargetBitmapWidth(tile);
		final int TARGET_BMP_H = getTargetBitmapHeight(tile);
		// Example: target 512 with a 505 bitmap is kept (off by 7), with a 500 bitmap is redone
		// (off by 12).
		return Math.abs(tile.getBitmapWidth() - TARGET_BMP_W) > THRESHOLD_PX || Math.abs(tile.getBitmapHeight() - TARGET_BMP_H) > THRESHOLD_PX;
	}

	/* Optional method to be implemented by derived classes. */
	public void onBeginGeneratingJobs() { }

	/* Optional method to be implemented by derived classes. */
	public TileJob onDoneGeneratingJobs() { return null; }

	public void sortJobs(List<TileJob> tasks)
	{
		Collections.sort(tasks, TileJobFactory::compareJobs);
	}

	public void update(boolean pageIsVisibleToUser, double screenWidth, double screenHeight)
	{
		this.pageIsVisibleToUser = pageIsVisibleToUser;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
}
