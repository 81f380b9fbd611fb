/*
 * Exposes the shared DefaultConfig.INSTANCE as a constant to implementing types.
 */
package unnamed;

public interface ConstantsHolder {

	DefaultConfig defaultInstance = DefaultConfig.INSTANCE;
}
