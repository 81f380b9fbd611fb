/*
 * Holds one int constant, cacert, that identifies a raw resource.
 */
package unnamed;

public abstract class RawResources {
   public static final int cacert = 2131886083;
}
