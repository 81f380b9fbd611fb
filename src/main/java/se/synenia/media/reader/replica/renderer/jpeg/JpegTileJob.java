package se.synenia.media.reader.replica.renderer.jpeg;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;

/**
 * Runs the row reads queued by a JpegTileJobFactory, in order, as one job for the whole page.
 */
public class JpegTileJob extends TileJob {
	private final List<Runnable> rowReads;

	public JpegTileJob(int pageNr, TileGrid tileGrid, List<Runnable> rowReads) {
		// -1 as tile index: a whole-page job is never a duplicate of another one.
		super(pageNr, -1, -1, tileGrid);
		// Copied, because the factory clears its list when it is updated.
		this.rowReads = new ArrayList<>(rowReads);
	}

	@Override
	public void doRun() {
		for (Runnable rowRead : rowReads) {
			// Checked between rows, so the remaining reads are skipped once
			// completedSuccessfully() is true.
			if (completedSuccessfully()) {
				return;
			}
			rowRead.run();
		}
	}
}
