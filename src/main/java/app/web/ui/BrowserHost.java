/*
 * Extends ProgressPageHolder with the web container and slots for a fullscreen custom view, its
 * callback and a loading view, while the superclass drives the progress bar.
 */
package app.web.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import app.client.startup.WebViewActivity;

// The system engine's page: its container, progress and fullscreen custom view.
public final class BrowserHost extends ProgressPageHolder {
    public final WebViewActivity activity;
    public final View webContainer;
    /**
     * Null until set from outside, because no code here assigns customView, customViewCallback or
     * loadingView.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View loadingView;

    public BrowserHost(Context context, WebViewActivity activity, ProgressBar progressBar, View webContainer) {
        super(context, activity, progressBar, webContainer);
        this.activity = activity;
        this.webContainer = webContainer;
    }

    /**
     * Forwards to animateProgress, so progress and the bar move from from to to over ms
     * milliseconds.
     */
    public void updateProgress(int from, int to, long ms) {
        animateProgress(from, to, ms);
    }
}
