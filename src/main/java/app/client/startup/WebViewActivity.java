/*
 * onCreate finds the views and wires the script view with a web client, a download listener and
 * the back and forward buttons. It wires the system WebView with a chrome client through a
 * BrowserHost, then loads the home page in whichever view AppSettings selects. The remaining
 * methods update the address bar, the navigation buttons and fullscreen, run a photo-or-image
 * chooser whose answer returns through onActivityResult, and hand URLs to other apps.
 */
package app.client.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.actions.BrowserWebClient;
import app.actions.DialogBuilder;
import app.config.AppSettings;
import app.db.HttpDataSource;
import app.task.ActionClickListener;
import app.task.TitleFocusListener;
import app.view.ItemRunnable;
import app.web.ui.BrowserChromeClient;
import app.web.ui.BrowserHost;
import app.webapp.R;

import com.obmeren.app.widget.ScriptWebView;

// The launcher: AppSettings.homeUrl in the X5 view, or in the system WebView when useSystemWebView is set.
public class WebViewActivity extends Activity {
    /**
     * Points to this same activity; it is set first thing in onCreate.
     */
    public WebViewActivity activity;
    public ScriptWebView x5WebView;
    public WebView nativeWebView;
    /**
     * The view that shows the page: nativeWebView in system mode, x5WebView otherwise.
     */
    public ViewGroup activeWebView;
    public EditText addressInput;
    public Button backButton;
    public Button forwardButton;
    public Button buttonPrimary;
    public Button buttonSecondary;
    public ProgressBar progressBar;
    public BrowserHost host;
    public Handler delayedHandler;
    public PopupWindow menuPopup;
    /**
     * The page's pending file-chooser answer; onActivityResult delivers it once and clears it, and
     * it stays null when nothing is waiting.
     */
    public ValueCallback<Uri[]> cameraImageCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.browser);
        x5WebView = findViewById(R.id.x5);
        nativeWebView = findViewById(R.id.system);
        addressInput = findViewById(R.id.address);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        buttonPrimary = findViewById(R.id.primary);
        buttonSecondary = findViewById(R.id.secondary);
        progressBar = findViewById(R.id.progress);
        // A message with what 0 hides the progress bar; every message is reported as handled, so
        // other codes are dropped.
        delayedHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0) {
                progressBar.setVisibility(View.GONE);
            }
            return true;
        });
        TextView popupText = new TextView(this);
        popupText.setText(R.string.app_name);
        menuPopup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        x5WebView.getSettings().setJavaScriptEnabled(true);
        // Set before the loadUrl below, so the first page's callbacks reach the client.
        x5WebView.setWebViewClient(new BrowserWebClient(0, this));
        x5WebView.setDownloadListener(new HttpDataSource(this));
        // The host gets this activity twice, plus the progress bar and the system view; the chrome
        // client reports through it.
        host = new BrowserHost(this, this, progressBar, nativeWebView);
        nativeWebView.getSettings().setJavaScriptEnabled(true);
        nativeWebView.setWebChromeClient(new BrowserChromeClient(host));
        addressInput.setOnFocusChangeListener(new TitleFocusListener(this, 1));
        // Back and forward always act on the script view's history, in system mode too.
        backButton.setOnClickListener(new ActionClickListener(this, (ItemRunnable) x5WebView::goBack, 0));
        forwardButton.setOnClickListener(new ActionClickListener(this, (ItemRunnable) x5WebView::goForward, 0));

        // AppSettings is read only here, so switching views requires setting it before the
        // activity is created.
        if (AppSettings.useSystemWebView) {
            activeWebView = nativeWebView;
            x5WebView.setVisibility(View.GONE);
            // Progress starts at 0 on both the host and the bar before the host's updateProgress
            // runs.
            host.progress = 0;
            progressBar.setProgress(0);
            host.updateProgress(0, 95, 400);
            nativeWebView.loadUrl(AppSettings.homeUrl);
        } else {
            activeWebView = x5WebView;
            x5WebView.loadUrl(AppSettings.homeUrl);
        }
    }

    /**
     * While the address bar has focus the user may be typing, so the new URL is dropped, not
     * queued.
     */
    public void update(String url) {
        if (!addressInput.hasFocus()) {
            addressInput.setText(url);
        }
    }

    /**
     * Titles go to the address bar under the same focus rule.
     */
    public void updateTitle(String title) {
        update(title);
    }

    public void updateNavButtons() {
        // Button states follow the script view's history only.
        backButton.setEnabled(x5WebView.canGoBack());
        forwardButton.setEnabled(x5WebView.canGoForward());
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // The page's file chooser: take a photo or choose an image; onActivityResult hands the answer back.
    public void showOptionsDialog() {
        // Both choices use request code 1, the code onActivityResult answers, and the dialog can't
        // be cancelled.
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.firstButtonText = getString(R.string.take_photo);
        dialog.firstButtonListener = (d, which) -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        dialog.secondButtonText = getString(R.string.choose_image);
        dialog.secondButtonListener = (d, which) ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && cameraImageCallback != null) {
            // A cancelled pick or a missing data Intent gives null; a pick gives a one-element
            // array.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            cameraImageCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared after one delivery, so a later result for code 1 can't answer the page
            // twice.
            cameraImageCallback = null;
        }
    }

    public boolean canSaveFiles() {
        // True only when shared storage is mounted read-write; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isWebUrl(WebViewActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void openExternal(Activity activity, String url) {
        try {
            // When no app takes the URL, startActivity throws ActivityNotFoundException, a
            // RuntimeException; it is dropped and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            // no app takes it
        }
    }

    public static void processIntentUrl(WebViewActivity activity, String url) {
        // Only intent: URIs are parsed as Intents; any other scheme is opened as a plain VIEW of
        // the URL.
        if (!url.startsWith("intent:")) {
            openExternal(activity, url);
            return;
        }
        try {
            // parseUri throws URISyntaxException for a malformed URI, and startActivity throws
            // when no app matches; either way nothing opens.
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            // a bad intent: URI or no app takes it
        }
    }
}
