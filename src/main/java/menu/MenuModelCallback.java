/*
 * Callbacks to dispatch a menu item and to report a selection in a menu.
 */
package menu;

import android.view.MenuItem;

public interface MenuModelCallback {
    boolean dispatchMenuItem(MenuModel menu, MenuItem item);

    void onMenuItemSelected(MenuModel menu);
}
