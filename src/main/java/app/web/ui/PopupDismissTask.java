/*
 * Dismisses a popup three seconds after start is called.
 */
package app.web.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public final class PopupDismissTask implements Runnable {
    public final PopupWindow popup;

    public PopupDismissTask(PopupWindow popup) {
        this.popup = popup;
    }

    public void start() {
        // Posted on the main looper, so dismiss runs on the UI thread even when start is called
        // from another thread. Each start call posts the task again.
        new Handler(Looper.getMainLooper()).postDelayed(this, 3000);
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
