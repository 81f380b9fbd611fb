/*
 * A BaseDrawable built from a DrawableConfig that always reports itself as stateful.
 */
package unnamed;

public final class StatefulWrapper extends BaseDrawable
{
	@Override
	public final boolean isStateful() {
		return true;
	}
	
	public StatefulWrapper(final DrawableConfig config) {
		super(config);
	}
}
