/*
 * Marker subtype that declares no members and serves only as a type.
 */
package unnamed;

public interface ActionContract extends Marker {
}
