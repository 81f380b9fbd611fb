package se.synenia.media.reader.replica.renderer;

import android.graphics.RectF;

/**
 * Renders the bitmap of one tile. The tile's rectangles are copied when the job is made, so a
 * later scroll does not change what the job renders.
 */
public abstract class SingleTileJob extends TileJob
{
	public final boolean lowRes;
	protected final boolean isVisibleToUser;
	// The tile's part of the page in page coordinates (rect 3).
	protected final RectF pageTileRect;
	// The tile's size on screen (rect 0).
	protected final RectF viewTileRect;

	public SingleTileJob(int pageNr, TileGrid tileGrid, Tile tile, boolean lowRes, boolean isVisibleToUser)
	{
		// The first and last tile index are the same, because the job covers a single tile.
		super(pageNr, tile.getIndex(), tile.getIndex(), tileGrid);
		this.lowRes = lowRes;
		this.isVisibleToUser = isVisibleToUser;
		// Both rectangles are read under the grid's lock, so they come from the same layout.
		synchronized (tileGrid)
		{
			pageTileRect = new RectF(tile.getRect(3));
			viewTileRect = new RectF(tile.getRect(0));
		}
	}

	/**
	 * Low-res tiles, and every tile of a page the user does not see, are rendered at the page's
	 * own resolution instead of the screen's.
	 */
	public boolean renderLowRes()
	{
		return lowRes || !isVisibleToUser;
	}
}
