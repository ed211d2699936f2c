/*
 * Robolectric tests of WebActivity's web view. They check that a followed link stays in the page
 * while the progress bar restarts and creeps toward a cap, that the bar hides and the view shows
 * once the page finishes, and that SSL errors are cancelled. open() builds a fresh activity before
 * each test.
 */
package app.browser.core;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.webapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    WebActivity web;
    WebView sys;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume. sys is the platform WebView
        // behind web.webView, and its shadow exposes the WebViewClient the activity installed.
        web = Robolectric.buildActivity(WebActivity.class).setup().get();
        sys = (WebView) web.webView.getView();
    }

    @Test
    public void linkRestartsTheBarAndLoadsInThePage() {
        ProgressBar bar = web.findViewById(R.id.progress);
        // With the choreographer paused, frame-driven work does not run on its own, so progress
        // only advances when the loop below idles the main looper.
        ShadowChoreographer.setPaused(true);
        bar.setProgress(60);
        web.webView.setVisibility(View.INVISIBLE);
        String url = "http://127.0.0.1/next";
        assertFalse(shadowOf(sys).getWebViewClient().shouldOverrideUrlLoading(sys, url));
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The loop idles 450 ms in 10 ms steps. At the 200 ms mark the bar must be partway,
        // strictly between 20 and 80. Afterwards it has stopped at 95, not 100, because the page
        // has not finished yet.
        for (int ms = 0; ms < 450; ms += 10) {
            ShadowLooper.idleMainLooper(10, MILLISECONDS);
            if (ms == 200) assertTrue(bar.getProgress() > 20 && bar.getProgress() < 80);
        }
        assertEquals(95, bar.getProgress());

        // The shadow now fires the page-started and page-finished callbacks on the next loadUrl,
        // and those callbacks hide the bar and show the view again.
        shadowOf(sys).performSuccessfulPageLoadClientCallbacks();
        web.webView.loadUrl(url);
        ShadowLooper.idleMainLooper();
        assertEquals(url, web.webView.getUrl());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, web.webView.getVisibility());
    }

    @Test
    public void sslErrorsAreCancelled() {
        // This is a one-element array so the anonymous handler can record whether cancel or
        // proceed was called.
        String[] done = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            public void cancel() { done[0] = "cancel"; }
            public void proceed() { done[0] = "proceed"; }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "", ""), "https://127.0.0.1/");
        shadowOf(sys).getWebViewClient().onReceivedSslError(sys, handler, error);
        assertEquals("cancel", done[0]);
    }
}
