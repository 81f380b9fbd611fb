/*
 * A zero-argument lazy initializer bound to a PackageView, where index picks which value it
 * computes. Indices 0 and 1 validate the owner's module and pass its fragment provider and the
 * package name to EventNameMapper.lookupFragments or checkEmpty. Any other index builds the
 * package's member scope.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LazyPackageScope extends FunctionBase implements Initializer {
	public final int index;
	public final PackageView owner;
	
	public LazyPackageScope(final PackageView owner, final int index) {
		super(0);
		this.index = index;
		this.owner = owner;
	}
	
	@Override
	public final Object invoke() {
		final int index = this.index;
		final PackageView owner = this.owner;
		switch (index) {
			// Reads the emptiness flag first and returns the shared empty scope when it is true.
			// Otherwise each fragment's scope is collected, a SubpackageScope is appended last,
			// and ScopeChain combines them under a name that includes the package and module.
			default: {
				final LazyValue emptyValue = owner.emptyValue;
				final PropertyRef[] properties = PackageView.properties;
				ScopeView scope;
				if ((Boolean)LazyValues.read(emptyValue, properties[1])) {
					scope = EmptyScopeHolder.empty;
				}
				else {
					final List list = (List)LazyValues.read(owner.fragmentsValue, properties[0]);
					final ArrayList list2 = new ArrayList(CollectionUtils.sizeOrDefault(list));
					for (final Object fragment : list) {
						list2.add(((PackageFragment)fragment).getScope());
					}
					final ModuleHandle module = owner.module;
					final PackageName name = owner.packageName;
					final ArrayList scopes = ListUtils.withElement(list2, new SubpackageScope(module, name));
					scope = ScopeChain.create("package view scope for " + name + " in " + module.getName(), scopes);
				}
				return scope;
			}
			case 1: {
				final ModuleHandle module = owner.module;
				module.checkValid();
				return EventNameMapper.checkEmpty((FragmentProvider)module.providerValue.getValue(), owner.packageName);
			}
			case 0: {
				final ModuleHandle module = owner.module;
				module.checkValid();
				return EventNameMapper.lookupFragments((FragmentProvider)module.providerValue.getValue(), owner.packageName);
			}
		}
	}
}
