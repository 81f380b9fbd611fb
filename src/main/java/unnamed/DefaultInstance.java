/*
 * Supplies one shared instance of a KindBase subtype that adds no members of its own.
 */
package unnamed;

public final class DefaultInstance extends KindBase {
    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
