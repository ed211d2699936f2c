/*
 * Holds a menu and its presenter callback in two public fields, with no behavior.
 */
package app.task;

import menu.MenuModel;
import menu.MenuPresenterCallback;

public final class ActionPresenter {
    public MenuPresenterCallback callback;
    public MenuModel menu;
}
