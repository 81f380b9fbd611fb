/*
 * Declares no class supported; createAdapter always throws IllegalStateException, so callers must
 * check isSupported first.
 */
package unnamed;

public final class UnsupportedFactory implements AdapterFactory {
	@Override
	public boolean isSupported(Class target) {
		return false;
	}

	@Override
	public Adapter createAdapter(Class target) {
		throw new IllegalStateException("This should never be called.");
	}
}
