/*
 * Lazily loads annotation lists for a proto member through the annotation loader of the provider's
 * components. The mode chooses which kind is loaded, and a missing container or a null result
 * yields the shared EMPTY list.
 */
package unnamed;

import java.util.List;

public final class LazyListProvider extends b12 implements NoArgFunction
{

	public final int mode;

	public final MemberReader provider;

	public final ProtoMessage key;

	public final CallableKind scope;

	public LazyListProvider(final MemberReader provider, final ProtoMessage key, final CallableKind scope, final int mode)
	{
		super(0);
		this.mode = mode;
		this.provider = provider;
		this.key = key;
		this.scope = scope;
	}

	/**
	 * Both branches call loadList, which switches on the mode itself.
	 */
	@Override
	public final Object invoke()
	{
		switch (this.mode)
		{
			case 0:
				return this.loadList();
			default:
				return this.loadList();
		}
	}

	public final List loadList()
	{
		final List empty = ExtraBeanTypes.EMPTY;
		final int mode = this.mode;
		final CallableKind scope = this.scope;
		final ProtoMessage key = this.key;
		List list = null;
		final MemberReader provider = this.provider;
		switch (mode)
		{
			// Mode 0 loads callable annotations and copies them with ListUtils.toList; any other
			// mode returns the loader's extra annotations as given.
			case 0:
			{
				final ContainerRef container = provider.containerFor((DeclarationRef) provider.context.owner);
				if (container != null)
				{
					list = ListUtils.toList((Iterable)((ReaderComponents) provider.context.components).annotationLoader.loadCallableAnnotations(container, key, scope));
				}
				return list != null ? list : empty;
			}
			default:
			{
				final ContainerRef container = provider.containerFor((DeclarationRef) provider.context.owner);
				if (container != null)
				{
					list = ((ReaderComponents) provider.context.components).annotationLoader.loadExtraAnnotations(container, key, scope);
				}
				return list != null ? list : empty;
			}
		}
	}
}
