/*
 * Pairs a view with a fixed title, plus a settable window callback and a flag marking the menu as
 * prepared.
 */
package app.task;

import android.view.View;
import android.view.Window;

public final class DropdownHolder {
    public final View view;
    public final CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;

    public DropdownHolder(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }
}
