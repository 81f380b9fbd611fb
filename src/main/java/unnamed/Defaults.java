/*
 * Holds one shared DefaultFactory, created with argument 6, as an interface constant.
 */
package unnamed;

public interface Defaults {
   DefaultFactory INSTANCE = new DefaultFactory(6);
}
