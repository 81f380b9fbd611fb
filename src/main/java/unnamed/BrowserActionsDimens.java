/*
 * Holds two integer identifiers for the browser-actions context menu's maximum width and minimum
 * padding.
 */
package unnamed;

public abstract class BrowserActionsDimens {
	public static final int browser_actions_context_menu_max_width = 2131165289;
	public static final int browser_actions_context_menu_min_padding = 2131165290;
}
