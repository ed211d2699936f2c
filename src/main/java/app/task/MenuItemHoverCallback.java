/*
 * Hover callbacks for menus: one schedules opening an item's menu, the other cancels what is
 * pending for a menu.
 */
package app.task;

import android.view.MenuItem;

import menu.MenuItemModel;
import menu.MenuModel;

public interface MenuItemHoverCallback {
    void scheduleMenuOpen(MenuModel menu, MenuItemModel item);

    void cancelPendingCallbacks(MenuModel menu, MenuItem item);
}
