package se.synenia.media.reader.replica.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rendered piece of a page, holding one bitmap and four rectangles per tile. The tile's row and
 * column follow from its index, row-major across the grid.
 */
public class Tile
{
	// Rectangle (Rect.left, Rect.top, Rect.right, Rect.bottom) in :
	// 0: The page's bounding box as passed to TileJobFactory.createJobs().
	// 1: The same box moved to the origin.
	// 2: The rendered size of the page.
	// 3: The page's actual size.

	private Bitmap bitmap = null;
	private boolean lowRes = true;
	private boolean recycle = true;

	private final int index;
	private final TileGrid tileGrid;
	private final RectF[] rects;

	// Temporary rects used for calculations. This approach avoids unnecessary allocations.
	private final Rect bitmapRect = new Rect();
	private final Rect canvasRect = new Rect();

	public void setBitmap(Bitmap bitmap, boolean lowRes)
	{
		setBitmap(bitmap, lowRes, true);
	}

	synchronized public void setBitmap(Bitmap bitmap, boolean lowRes, boolean recycle)
	{
		// Replacing a bitmap releases the old one first, but only if the tile owned it (recycle
		// flag); a null old bitmap means this is the first bitmap, so the grid's valid count goes
		// up once.
		if (this.bitmap != null)
		{
			if (this.recycle && !this.bitmap.isRecycled()) this.bitmap.recycle(); // Make sure to release the memory without having to wait for the GC.
			this.bitmap = null;
		}
		else
		{
			// Tile went from not rendered to rendered:
			tileGrid.incValidTiles();
		}
		// Storing null here leaves the valid count unchanged, so recycleBitmaps() resets the count
		// itself.
		this.bitmap = bitmap;
		this.lowRes = lowRes;
		this.recycle = recycle;

		// Every bitmap change schedules a grid redraw, even when the new bitmap is null.
		tileGrid.invalidate();
	}

	public Tile(TileGrid tileGrid, int index)
	{
		this.tileGrid = tileGrid;
		this.index = index;

		rects = new RectF[tileGrid.getRectCount()];

		for (int j = 0; j < rects.length; j++)
		{
			rects[j] = new RectF();
		}
	}


	synchronized public void draw(Canvas canvas, Paint paint)
	{
		// A bitmap recycled elsewhere (recycle=false) can still be held here, so skip it rather
		// than draw a dead bitmap.
		if (bitmap == null || bitmap.isRecycled()) return;

		bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Rect 2 is the tile's area in rendered-page coordinates; the bitmap is scaled to fit it,
		// whatever its own size.
		canvasRect.set(Math.round(rects[2].left), Math.round(rects[2].top), Math.round(rects[2].right), Math.round(rects[2].bottom));
		canvas.drawBitmap(bitmap, bitmapRect, canvasRect, paint);
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public int getBitmapHeight()
	{
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public int getBitmapWidth()
	{
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getColumn()
	{
		// Row-major index: with 3 columns, index 7 is column 1, row 2.
		return index % tileGrid.getColumnCount();
	}

	public int getIndex()
	{
		return index;
	}

	public RectF getRect(int rectId)
	{
		return rects[rectId];
	}

	public int getRow()
	{
		return index / tileGrid.getColumnCount();
	}

	public boolean hasBitmap()
	{
		return bitmap != null;
	}

	public boolean isLowRes()
	{
		return lowRes;
	}

	public boolean onScreen(double screenWidth, double screenHeight)
	{
		// Rect 0 is in screen coordinates, so a tile touching the screen edge (right == 0) still
		// counts as on screen.
		RectF rect = rects[0];
		return rect.right >= 0 && rect.left < screenWidth && rect.bottom >= 0 && rect.top < screenHeight;
	}

	public void setRect(int rectId, float left, float top, float right, float bottom)
	{
		rects[rectId].set(left, top, right, bottom);
	}

	@SuppressWarnings({"StringBufferReplaceableByString", "ConstantConditions"})
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Tile[").append(index).append("] (").append(getColumn()).append(", ").append(getRow()).append(") bitmap ").append(bitmap == null ? "NULL" : bitmap.getWidth() + "x" + bitmap.getHeight());
		return sb.toString();
	}
}
