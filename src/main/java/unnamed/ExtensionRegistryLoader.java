/*
 * Looks up the protobuf ExtensionRegistry class once, at class load. extensionRegistryClass stays
 * null when that class is absent.
 */
package unnamed;

public abstract class ExtensionRegistryLoader {
    public static final Class extensionRegistryClass;

    static {
        Class<?> cls = null;
        try {
            cls = Class.forName("androidx.datastore.preferences.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException ignored) {
        }
        extensionRegistryClass = cls;
    }
}
