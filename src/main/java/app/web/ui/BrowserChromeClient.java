/*
 * Routes WebView page events to a BrowserHost and to the WebViewActivity it holds as its context.
 * JavaScript alert and confirm calls become DialogBuilder dialogs, file-chooser requests go to the
 * activity's options dialog, and permission requests are posted to the UI thread as a
 * TaskRunnable. Fullscreen video is shown by attaching the page-supplied view to the activity's
 * decor view while hiding host.webContainer. onHideCustomView undoes that using the customView and
 * customViewCallback fields kept on the host. onProgressChanged hides the progress bar and reveals
 * the web container once loading passes fixed thresholds. Several callbacks cast host.context to
 * Activity or WebViewActivity, so the host must be built around such an activity.
 */
package app.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.actions.DialogBuilder;
import app.browser.AnalyticsEvent;
import app.config.AppSettings;
import app.client.startup.StartupApplication;
import app.client.startup.WebViewActivity;
import app.browser.EventDispatcher;
import app.task.TaskRunnable;
import app.webapp.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * WebChromeClient backed by a {@link BrowserHost}.
 *
 * Handles JS dialogs, progress updates, custom-view (fullscreen video),
 * file-chooser requests, permission requests, icon/title/URL callbacks.
 */
public final class BrowserChromeClient extends WebChromeClient {

    public static final int NO_FLAG = 0;

    /**
     * The fullscreen fields customView and customViewCallback, and the cached loadingView, are
     * written by this client but live on the host, so other code holding the same host sees them.
     */
    public final BrowserHost host;

    public BrowserChromeClient(BrowserHost host) {
        this.host = host;
        new ArrayList<>();
        marker();
    }

    /**
     * Base64-decodes the input and unescapes the part after the separator;
     * returns the input unchanged when it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        // Any failure in the try block falls to the catch and returns the input as is. That
        // includes invalid Base64, and a decoded string without the separator, where parts has one
        // element and parts[1] throws.
        String value;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Thread.yield();
            String decoded = new String(bytes);
            marker();
            SystemClock.elapsedRealtime();
            String[] parts = decoded.split("b\u01d6\u010d");
            VelocityTracker.obtain();
            value = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        marker();
        marker();
        probe("'", "'");
        // Unescaping runs in this order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, then the two-character sequence backslash-r is deleted. For example,
        // it\'s\nok\r becomes it's, a line break, then ok.
        String unescapedQuotes = value.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        probe("\n", "\n");
        String withNewlines = unescapedQuotes.replace("\\n", "\n");
        System.nanoTime();
        marker();
        probe("\\r", "\\r");
        marker();
        Locale.getDefault();
        String result = withNewlines.replace("\\r", "");
        marker();
        return result;
    }

    public static String marker() {
        return "lxnjzfltrndyw2gzn9_jngg132ps6zhljdn";
    }

    public static void probe(String s, String s1) {}

    // ── File chooser ─────────────────────────────────────────────────────

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView the request is handled here. The page then waits on the
        // stored callback, so whatever the options dialog leads to must deliver a result through
        // cameraImageCallback.
        BrowserHost h = host;
        ((WebViewActivity) h.context).cameraImageCallback = filePathCallback;
        ((WebViewActivity) h.context).showOptionsDialog();
        return true;
    }

    // ── Custom view (fullscreen video) ────────────────────────────────────

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The analytics event and both static StartupApplication flags are set before any check,
        // so they change even when custom views are disabled and the view is refused.
        EventDispatcher.getInstance().post(new AnalyticsEvent(332341));
        StartupApplication.debugEnabled = true;
        StartupApplication.initialized = true;
        BrowserHost h = host;
        // Fullscreen mode is switched on only when the context is a WebViewActivity and custom
        // views are allowed.
        if (h.context instanceof WebViewActivity && !AppSettings.customViewDisabled) {
            ((WebViewActivity) h.context).setFullscreen(true);
        }

        // With custom views disabled, the callback is told at once that the view is hidden, so the
        // page leaves its fullscreen state. The popup step and the super call below still run.
        if (AppSettings.customViewDisabled) {
            callback.onCustomViewHidden();
        } else {
            h.webContainer.setVisibility(View.GONE);
            // A second view arriving while one is shown is refused through its own callback. The
            // existing view stays attached, and webContainer has already been set to GONE above.
            if (h.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                marker();
                return;
            }

            // A View can have only one parent, and addView on the decor view throws if the page's
            // view is still attached elsewhere, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // customView and customViewCallback are set together; onHideCustomView relies on the
            // callback being non-null whenever customView is.
            h.customView = view;
            ((ViewGroup) ((Activity) h.context).getWindow().getDecorView()).addView(h.customView, params);
            h.customViewCallback = callback;
        }

        // When enabled, this drops down the activity's menuPopup anchored to a view found in the
        // activity, then starts a PopupDismissTask for that popup.
        if (AppSettings.showPopupOnCustom) {
            WebViewActivity browser = (WebViewActivity) h.context;
            PopupWindow popup = browser.menuPopup;
            popup.showAsDropDown(browser.findViewById(R.attr.dm));
            new PopupDismissTask(popup).start();
        }

        super.onShowCustomView(view, callback);
        marker();
    }

    @Override
    public void onHideCustomView() {
        // Nothing happens while custom views are disabled, and a null customView makes repeated
        // hide calls a no-op.
        if (!AppSettings.customViewDisabled) {
            BrowserHost h = host;
            if (h.customView == null) {
                marker();
                return;
            }

            Context context = h.context;
            // The orientation is landscape when AppSettings.orientation equals the decoded
            // constant and portrait for any other value. The setting must be non-null, or equals
            // throws.
            String orientationKey = AppSettings.orientation;
            marker();
            probe("w7pixI9ix5bEjWZhbHNlYseWxI3Fq2PEjw==", "w7pixI9ix5bEjWZhbHNlYseWxI3Fq2PEjw==");
            ((Activity) context).setRequestedOrientation(
                    !orientationKey.equals(decodeText("w7pixI9ix5bEjWZhbHNlYseWxI3Fq2PEjw=="))
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // Teardown mirrors onShowCustomView: detach the video view, clear the host field,
            // notify WebView through the saved callback, show the page again, and return
            // fullscreen to AppSettings.defaultFullscreen.
            h.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(h.customView);
            h.customView = null;
            h.customViewCallback.onCustomViewHidden();
            h.webContainer.setVisibility(View.VISIBLE);
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).setFullscreen(AppSettings.defaultFullscreen);
            }
        }
        marker();
    }

    @Override
    public View getVideoLoadingProgressView() {
        BrowserHost h = host;
        // The loading view is inflated once from R.layout.ag and cached on the host, so every
        // later call returns the same instance.
        if (h.loadingView == null) {
            h.loadingView = LayoutInflater.from(h.context).inflate(R.layout.ag, null);
        }
        View loadingView = h.loadingView;
        marker();
        return loadingView;
    }

    // ── Simple callbacks ──────────────────────────────────────────────────

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserHost h = host;
        WebViewActivity activity = h.activity;
        // activity may be null, in which case the title is dropped.
        if (activity != null) {
            activity.updateTitle(title);
        }
        marker();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        marker();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        marker();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BrowserHost h = host;
        // With host.progress at 97 and newProgress 50, the host is driven to 100 and the bar is
        // hidden. The container stays as it is until newProgress reaches 60.
        if (h.progress >= 95 && newProgress >= 40) {
            h.updateProgress(h.progress, 100, 100);
        }
        if (newProgress >= 40 && h.progressBar.getVisibility() == View.VISIBLE) {
            h.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && h.webContainer.getVisibility() != View.VISIBLE) {
            h.webContainer.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        marker();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Delegating to the default returns false, so no new window is created for window.open or
        // target=_blank requests.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is handed to a TaskRunnable with code 10 on the UI thread; this method
        // itself returns without granting or denying it.
        BrowserHost h = host;
        ((Activity) h.context).runOnUiThread(
                new TaskRunnable(this, 10, request));
        marker();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true means the app owns the dialog, and the page's script stays paused until
        // result is confirmed or cancelled. The listeners carry codes 1 and 0 for the two buttons.
        BrowserHost h = host;
        try {
            Context context = h.context;
            DialogBuilder dialog = new DialogBuilder(context);
            dialog.title = context.getString(R.string.au);
            dialog.message = message;
            dialog.firstButtonText = context.getString(R.string.ak);
            dialog.firstButtonListener = new JsDialogListener(result, 1);
            dialog.secondButtonText = context.getString(R.string.ai);
            dialog.secondButtonListener = new JsDialogListener(result, 0);
            dialog.show();
            return true;
        } catch (Exception ignored) {
            // If building or showing the dialog throws, result is cancelled so the page is not
            // left waiting.
            result.cancel();
            return true;
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // This follows the same layout as onJsAlert with its own title and codes 3 and 2, but
        // without a try block. An exception while showing the dialog propagates to the caller
        // instead of cancelling result.
        BrowserHost h = host;
        DialogBuilder dialog = new DialogBuilder(h.context);
        dialog.title = h.context.getString(R.string.av);
        dialog.message = message;
        dialog.firstButtonText = h.context.getString(R.string.ak);
        dialog.firstButtonListener = new JsDialogListener(result, 3);
        dialog.secondButtonText = h.context.getString(R.string.ai);
        dialog.secondButtonListener = new JsDialogListener(result, 2);
        dialog.show();
        return true;
    }
}
