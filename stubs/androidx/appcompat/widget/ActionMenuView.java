// Stand-in for AppCompat's obfuscated ActionMenuView: its item-click listener E and menu callback v.
package androidx.appcompat.widget;

import app.task.MenuItemClickListener;

import menu.MenuModelCallback;

public class ActionMenuView {
    public MenuItemClickListener E;
    public MenuModelCallback v;
}
