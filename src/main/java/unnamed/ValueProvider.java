/*
 * An extension marker interface whose single method returns a TypeProvider.
 */
package unnamed;

public interface ValueProvider extends ExtensionMarker {
    TypeProvider getValue();
}
