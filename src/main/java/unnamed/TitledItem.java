/*
 * Extends Nameable with a single title getter.
 */
package unnamed;

public interface TitledItem extends Nameable {
    String getTitle();
}
