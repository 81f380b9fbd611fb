/*
 * Splits a page into a fixed grid of columns by rows and gives each Tile its share of several
 * full-page rectangles, one per rect slot. Each setRect call stores the whole rectangle and cuts
 * it into equal tile rectangles in row-major order. Tiles report back through incValidTiles when
 * they first receive a bitmap and through invalidate to request a redraw, which is batched on the
 * page view's handler.
 */
package se.synenia.media.reader.replica.renderer;

import android.graphics.RectF;

import se.synenia.media.reader.replica.ReplicaPageView;

public class TileGrid
{
	private final int gridColumns;
	private final int gridRows;
	public final Tile[] tiles;
	private final RectF[] fullPageRects;

	/**
	 * Number of tiles that went from no bitmap to a bitmap; raised by Tile.setBitmap and set back
	 * to 0 only by recycleBitmaps.
	 */
	private int validTiles = 0;

	private ReplicaPageView replicaPageView;

	public TileGrid(ReplicaPageView replicaPageView, int columns, int rows, int rectCount)
	{
		this.replicaPageView = replicaPageView;

		gridColumns = columns;
		gridRows = rows;
		tiles = new Tile[columns * rows];

		fullPageRects = new RectF[rectCount];

		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i] = new Tile(this, i);
		}
		for (int i = 0; i < rectCount; i++)
		{
			fullPageRects[i] = new RectF();
		}
	}

	public boolean areAllTilesValid()
	{
		return validTiles >= gridColumns * gridRows;
	}

	public int getColumnCount()
	{
		return gridColumns;
	}

	public int getRectCount()
	{
		return fullPageRects.length;
	}

	public int getRowCount()
	{
		return gridRows;
	}

	public Tile getTile(int index)
	{
		return tiles[index];
	}

	public int getTileCount()
	{
		return gridColumns * gridRows;
	}

	public void incValidTiles()
	{
		validTiles++;
	}

	public void invalidate()
	{
		// Coalesce invalidations: run ReplicaPageView.invalidateJob 500 ms after the last call.
		replicaPageView.handler.removeCallbacks(replicaPageView.invalidateJob);
		replicaPageView.handler.postDelayed(replicaPageView.invalidateJob, 500); // 500 ms
	}

	public synchronized void recycleBitmaps()
	{
		for (Tile tile : tiles) tile.setBitmap(null, true);
		// Must come after the loop: setBitmap on a tile that has no bitmap calls incValidTiles, so
		// resetting first would leave the count too high.
		validTiles = 0;
	}

	public void setRect(int rectIndex, double left, double top, double right, double bottom)
	{
		// Fails before any stored rectangle or tile is changed.
		if (rectIndex < 0 || rectIndex >= fullPageRects.length) throw new IndexOutOfBoundsException();

		fullPageRects[rectIndex].set((float)left, (float)top, (float)right, (float)bottom);

		// All tiles have the same dimensions:
		float tileW = (float)(right - left) / gridColumns;
		// Example: left 0, right 300 and 3 columns give tileW 100, so column 2 spans 200 to 300.
		float tileH = (float)(bottom - top) / gridRows;

		int k = 0;

		for (int i = 0; i < gridRows; i++)
		{
			float tileTop = (float)top + i * tileH;
			float tileBottom = (float)top + (i + 1) * tileH;

			for (int j = 0; j < gridColumns; j++)
			{
				float tileLeft = (float)left + j * tileW;
				// Written as the same expression as the next column's tileLeft, so neighbouring
				// tiles share an exact float edge with no gap.
				float tileRight = (float)left + (j + 1) * tileW;

				// k walks tiles row by row, matching Tile.getRow and getColumn, which use index /
				// columns and index % columns.
				tiles[k++].setRect(rectIndex, tileLeft, tileTop, tileRight, tileBottom);
			}
		}
	}

	public void setRect(int rectIndex, RectF rectF)
	{
		setRect(rectIndex, rectF.left, rectF.top, rectF.right, rectF.bottom);
	}
}
