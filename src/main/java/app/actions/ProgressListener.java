/*
 * Stores a download's latest byte counts and, on completion or error, restores the browser buttons
 * and shows a toast. Both endings go through finish, which requires that the click's holder is a
 * WebViewActivity.
 */
package app.actions;

import java.io.File;

import app.client.startup.WebViewActivity;
import app.task.ActionClickListener;
import app.util.ToastUtil;
import app.webapp.R;

// Hears a download started by an ActionClickListener; when it ends the buttons go back and a toast tells.
public final class ProgressListener {
    public final ActionClickListener click;
    public long soFarBytes;
    public long totalBytes;

    public ProgressListener(ActionClickListener click) {
        this.click = click;
    }

    public void progress(long soFar, long total) {
        soFarBytes = soFar;
        totalBytes = total;
    }

    public void completed(File file) {
        // The toast text is a string resource formatted with the saved file's path.
        finish(((WebViewActivity) click.holder).getString(R.string.ar, file.getPath()));
    }

    public void error(Exception e) {
        // String.valueOf gives the class and message, e.g. "java.io.IOException: HTTP 404" from
        // FileDownload.
        finish(String.valueOf(e));
    }

    /**
     * FileDownload calls this from its worker thread, so the view changes are posted with
     * runOnUiThread.
     */
    public void finish(String text) {
        WebViewActivity activity = (WebViewActivity) click.holder;
        activity.runOnUiThread(() -> {
            activity.buttonPrimary.setEnabled(true);
            activity.buttonSecondary.setEnabled(false);
            ToastUtil.show(activity, text);
        });
    }
}
