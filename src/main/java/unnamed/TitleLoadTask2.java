/*
 * Adds the title id to the manager's local favorites when kind is 0 and removes it for any other
 * kind, returning whichever result the manager call yields.
 */
package unnamed;

import java.util.concurrent.Callable;

import se.synenia.media.reader.titlemanager.TitleManagerImpl;

public final class TitleLoadTask2 implements Callable {

	public final TitleManagerImpl manager;
	public final int titleId;
	public final int kind;

	public TitleLoadTask2(TitleManagerImpl manager, int titleId, int kind) {
		this.kind = kind;
		this.manager = manager;
		this.titleId = titleId;
	}

	@Override
	public final Object call() {
		switch (this.kind) {
			case 0:
				return TitleManagerImpl.addLocalFavoriteId(this.manager, this.titleId);
			default:
				return TitleManagerImpl.removeLocalFavoriteId(this.manager, this.titleId);
		}
	}

}
