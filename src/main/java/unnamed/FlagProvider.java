/*
 * Casts the thread-provided group to FlagGroupImpl, then returns the static boolean flag's value,
 * boxed.
 */
package unnamed;

import java.util.List;

public final class FlagProvider implements FlagSource
{
	public static final FlagProvider INSTANCE = new FlagProvider();

	@Override
	public final Object read()
	{
		final List entries = FlagIndex.entries;
		((FlagGroupImpl) (FlagGroup) ThreadProvider.INSTANCE.provider.get()).getClass();
		return ((Boolean) FlagGroupImpl.flag.value()).booleanValue();
	}
}
