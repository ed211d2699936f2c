/*
 * A menu with an open flag. It is its own root, and close only clears open.
 */
package menu;

public class MenuModel {
    public boolean open;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenus) {
        open = false;
    }
}
