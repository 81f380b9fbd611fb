/*
 * Three nullability modes: nullable, not null and forced flexibility.
 */
package unnamed;

public enum Nullability {
    NULLABLE,
    NOT_NULL,
    FORCE_FLEXIBILITY
}
