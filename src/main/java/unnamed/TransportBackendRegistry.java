/*
 * Creates and caches one TransportBackend per backend name, built lazily on first request.
 * getBackend is synchronized, so concurrent callers asking for the same name get one shared
 * instance. When no factory matches, it returns null and caches nothing, so later calls repeat the
 * lookup.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class TransportBackendRegistry {
    public final HashMap backends;
    public final FactoryRegistry factoryRegistry;
    public final BackendConfig config;

    public TransportBackendRegistry(Context context, BackendConfig backendConfig) {
        // The context and the number 7 go to FactoryRegistry, which getBackend asks for a factory
        // by name.
        FactoryRegistry factoryRegistry = new FactoryRegistry(context, 7);
        this.backends = new HashMap();
        this.factoryRegistry = factoryRegistry;
        this.config = backendConfig;
    }

    public final synchronized TransportBackend getBackend(String str) {
        // containsKey, rather than a null check on get, lets a null that create returned stay
        // cached.
        if (this.backends.containsKey(str)) {
            return (TransportBackend) this.backends.get(str);
        }
        CctBackendFactory findFactory = this.factoryRegistry.findFactory(str);
        if (findFactory == null) {
            return null;
        }
        BackendConfig backendConfig = this.config;
        // Each backend receives the config's three values plus the requested name.
        TransportBackend create = findFactory.create(new BackendContext(backendConfig.primary, backendConfig.secondary, backendConfig.tertiary, str));
        this.backends.put(str, create);
        return create;
    }
}
