/*
 * Bundles two hash sets, both created empty, with the owner passed to the constructor. All three
 * fields are final, so neither set is ever replaced.
 */
package unnamed;

import java.util.HashSet;

public final class CallbackRegistry {
    public final HashSet firstSet;
    public final HashSet secondSet;
    public final RegistryOwner owner;

    public CallbackRegistry(RegistryOwner registryOwner) {
        this.firstSet = new HashSet();
        this.secondSet = new HashSet();
        this.owner = registryOwner;
    }
}
