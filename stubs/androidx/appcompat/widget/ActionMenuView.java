// Stand-in for AppCompat's obfuscated ActionMenuView: its item-click listener and menu callback.
package androidx.appcompat.widget;

import app.task.MenuItemClickListener;

import menu.MenuModelCallback;

public class ActionMenuView {
    public MenuItemClickListener menuItemClickListener;
    public MenuModelCallback menuCallback;
}
