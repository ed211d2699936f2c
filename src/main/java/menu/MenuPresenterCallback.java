/*
 * Callbacks on menu changes and on whether a menu may be selected.
 */
package menu;

public interface MenuPresenterCallback {
    void onMenuChanged(MenuModel menu, boolean allMenus);

    boolean canSelectMenu(MenuModel menu);
}
