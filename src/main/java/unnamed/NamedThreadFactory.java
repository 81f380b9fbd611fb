/*
 * Creates NamedThreads from name and priority as they stand at each newThread call, so changing
 * either affects only threads created afterwards.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

	public String name;
	public int priority;

	public NamedThreadFactory() {
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		return new NamedThread(runnable, this.name, this.priority);
	}
}
