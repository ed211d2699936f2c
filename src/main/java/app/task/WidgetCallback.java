/*
 * Callbacks for item selection, page start and finish, and menu or panel closing.
 */
package app.task;

public interface WidgetCallback {
    void onItemSelected(int id);

    void onPageStarted(int id);

    void onPageFinished(int id);

    void onMenuClosed();

    void onPanelClosed(int id);
}
