package menu;

import app.db.HttpDataSource;

// Closes the menu shown after the hovered one, then opens the hovered item's submenu.
public final class SubmenuOpenRunnable implements Runnable {
    public final HttpDataSource source;
    public final ShownMenuInfo next;
    public final MenuItemModel item;
    public final MenuModel menu;

    public SubmenuOpenRunnable(HttpDataSource source, ShownMenuInfo next, MenuItemModel item, MenuModel menu) {
        this.source = source;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        if (item.subMenu != null) {
            item.subMenu.open = true;
        }
    }
}
