/*
 * Keeps a Toolbar for a MenuItemClickListener; the constructor only stores it, and no click
 * handling is written here.
 */
package app.task;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarItemClickListener implements MenuItemClickListener {
    public final Toolbar toolbar;

    public ToolbarItemClickListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
