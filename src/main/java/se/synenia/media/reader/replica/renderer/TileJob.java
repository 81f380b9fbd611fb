/*
 * Abstract render task for a range of tile indexes on one page, with the work supplied by doRun.
 * Running or cancelling both end in setCompleted, which marks the job done and runs the completion
 * callback at most once. Equality compares page and tile range, so duplicate jobs for the same
 * work can be recognised.
 */
package se.synenia.media.reader.replica.renderer;

import se.synenia.media.reader.thread.Task;

public abstract class TileJob implements Task
{
	public final int firstTileIndex; // The job covers the tiles firstTileIndex <= tileIndex <= lastTileIndex.
	protected final TileGrid tileGrid;

	final int pageNr;
	/**
	 * Also reported by completedSuccessfully, so a cancelled job or one whose doRun threw still
	 * counts as completed.
	 */
	boolean completed = false;
	Runnable onCompleted = null;
	final int lastTileIndex;

	public TileJob(int pageNr, int start, int end, TileGrid tileGrid)
	{
		this.pageNr = pageNr;
		firstTileIndex = start;
		lastTileIndex = end;
		this.tileGrid = tileGrid;
	}

	public synchronized void cancel()
	{
		setCompleted();
	}

	@Override
	public boolean completedSuccessfully()
	{
		return completed;
	}

	abstract public void doRun();

	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TileJob tileJob = (TileJob)o;
		// A job whose firstTileIndex is -1 equals only itself.
		if (firstTileIndex == -1 || tileJob.firstTileIndex == -1) return false;
		return firstTileIndex == tileJob.firstTileIndex && lastTileIndex == tileJob.lastTileIndex && pageNr == tileJob.pageNr;
	}

	public int getPageNr()
	{
		return pageNr;
	}

	@Override
	public void run()
	{
		try
		{
			doRun();
		}
		finally
		{
			// In finally so the callback still runs when doRun throws.
			setCompleted();
		}
	}

	public synchronized void setCompleted()
	{
		// The guard keeps the callback to one call, whichever of run or cancel gets here first; it
		// runs while holding this job's lock.
		if (!completed)
		{
			completed = true;
			if (onCompleted != null) onCompleted.run();
		}
	}

	@Override
	public void stop()
	{
	}

	public synchronized void setOnCompleted(Runnable onCompleted)
	{
		// A callback set after completion is never run.
		this.onCompleted = onCompleted;
	}

	@SuppressWarnings({"StringBufferReplaceableByString", "ConstantConditions"})
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (firstTileIndex == lastTileIndex)
		{
			sb.append("Pg ").append(pageNr).append(", tile ").append(firstTileIndex).append(", completed: ").append(completed ? "true" : "false");
		}
		else
		{
			sb.append("Pg ").append(pageNr).append(", tiles [").append(firstTileIndex).append(" - ").append(lastTileIndex).append("], completed: ").append(completed ? "true" : "false");
		}
		return sb.toString();
	}
}
