/*
 * Exposes one shared Defaults instance, an anonymous subclass that overrides nothing, as an
 * interface constant.
 */
package unnamed;

public interface DefaultsHolder {
	Defaults defaults = new Defaults() {};
}
