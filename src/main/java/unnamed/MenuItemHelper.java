/*
 * Static pass-throughs to MenuItem's shortcut-modifier, content-description, icon-tint and tooltip
 * accessors. Each returns exactly what the platform call returns, and the setters hand back the
 * MenuItem that call returns.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public abstract class MenuItemHelper
{
	/**
	 * Returns the modifier mask set with the alphabetic shortcut; getNumericModifiers does the
	 * same for the numeric shortcut.
	 */
	public static int getAlphabeticModifiers(final MenuItem menuItem) {
        return menuItem.getAlphabeticModifiers();
    }

    public static CharSequence getContentDescription(final MenuItem menuItem) {
        return menuItem.getContentDescription();
    }

    public static ColorStateList getIconTintList(final MenuItem menuItem) {
        return menuItem.getIconTintList();
    }

    public static PorterDuff.Mode getIconTintMode(final MenuItem menuItem) {
        return menuItem.getIconTintMode();
    }

    public static int getNumericModifiers(final MenuItem menuItem) {
        return menuItem.getNumericModifiers();
    }

    public static CharSequence getTooltipText(final MenuItem menuItem) {
        return menuItem.getTooltipText();
    }

    /**
     * n is the modifier mask for the alphabetic shortcut, as in
     * MenuItem.setAlphabeticShortcut(char, int).
     */
    public static MenuItem setAlphabeticShortcut(final MenuItem menuItem, final char c, final int n) {
        return menuItem.setAlphabeticShortcut(c, n);
    }

    public static MenuItem setContentDescription(final MenuItem menuItem, final CharSequence contentDescription) {
        return menuItem.setContentDescription(contentDescription);
    }

    public static MenuItem setIconTintList(final MenuItem menuItem, final ColorStateList iconTintList) {
        return menuItem.setIconTintList(iconTintList);
    }

    public static MenuItem setIconTintMode(final MenuItem menuItem, final PorterDuff.Mode iconTintMode) {
        return menuItem.setIconTintMode(iconTintMode);
    }

    /**
     * n is the modifier mask for the numeric shortcut.
     */
    public static MenuItem setNumericShortcut(final MenuItem menuItem, final char c, final int n) {
        return menuItem.setNumericShortcut(c, n);
    }

    /**
     * The argument order follows MenuItem.setShortcut: c is the numeric character, c2 the
     * alphabetic one, n the numeric modifiers and n2 the alphabetic modifiers.
     */
    public static MenuItem setShortcut(final MenuItem menuItem, final char c, final char c2, final int n, final int n2) {
        return menuItem.setShortcut(c, c2, n, n2);
    }

    public static MenuItem setTooltipText(final MenuItem menuItem, final CharSequence tooltipText) {
        return menuItem.setTooltipText(tooltipText);
    }
}
