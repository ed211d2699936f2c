/*
 * The kind picks the branch and decides what owner and arg must be; any other kind does nothing.
 * The download branch makes view changes only through runOnUiThread, so it can run on any thread.
 */
package app.task;

import android.webkit.PermissionRequest;

import app.client.startup.WebViewActivity;
import app.db.HttpDataSource;
import app.web.ui.DownloadTask;

// Kind 10 grants a page's permission request; kind 8 takes a page's download: a data: URL is saved,
// any other is offered on the primary button.
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public TaskRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                PermissionRequest request = (PermissionRequest) arg;
                // Grants every requested resource without asking the user.
                request.grant(request.getResources());
                return;
            }
            case 8: {
                // owner must be an HttpDataSource whose target is a WebViewActivity, and arg a
                // String; anything else throws ClassCastException.
                WebViewActivity activity = (WebViewActivity) ((HttpDataSource) owner).target;
                String url = (String) arg;
                if (url.startsWith("data:")) {
                    activity.runOnUiThread(new DownloadTask(activity, "", url, 0));
                } else {
                    activity.runOnUiThread(() -> {
                        // Each offer replaces the button's earlier listener, so a tap downloads
                        // only the latest URL.
                        activity.buttonPrimary.setOnClickListener(new ActionClickListener(activity, url, 2));
                        activity.buttonPrimary.setEnabled(true);
                    });
                }
                return;
            }
            default:
        }
    }
}
