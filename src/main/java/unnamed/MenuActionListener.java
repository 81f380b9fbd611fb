/*
 * Receives selected menu items and item actions, each together with its menu.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener {

    public void onMenuItemSelected(MenuModel menu, MenuItem item);

    public void onMenuItemAction(MenuModel menu, MenuItemAction action);

}
