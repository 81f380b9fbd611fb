/*
 * Extends Visible with a getter for the owner's Visibility.
 */
package unnamed;

public interface ViewVisibilityOwner extends Visible {
    Visibility getVisibility();
}
