/*
 * Shares one Android Context across threads through a volatile field, plus a listener set that
 * allows concurrent iteration.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {

	public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	public volatile Context context;
}
