/*
 * A menu item whose subMenu is set when a SubMenuModel is built on it.
 */
package menu;

public class MenuItemModel {
    public SubMenuModel subMenu;
}
