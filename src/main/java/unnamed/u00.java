/*
 * A single-method lookup that yields a t00 for a given d10.
 */
package unnamed;

public interface u00 {
    t00 a(d10 id);
}
