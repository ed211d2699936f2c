/*
 * A Robolectric test that starts the browser, web page and scanner activities and checks that each
 * one's views and loaded URL are in place after startup.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import app.browser.core.WebActivity;
import app.client.startup.WebViewActivity;
import app.config.AppSettings;

import com.obmeren.app.capture.activity.TorchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {
    @Test
    public void screensOpenWithTheirViews() {
        // setup runs the activity through create, start, resume and visible, so startup work is
        // done before the asserts.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The x5WebView must be the active view right after startup, already showing
        // AppSettings.homeUrl.
        assertEquals(browser.x5WebView, browser.activeWebView);
        assertNotNull(browser.addressInput);
        assertEquals(AppSettings.homeUrl, browser.x5WebView.getUrl());

        // The VIEW intent's data is the URL that WebActivity must end up showing.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("http://127.0.0.1/page", web.webView.getUrl());

        // Only create runs for the scanner, so these checks cover views set up in onCreate.
        ActivityController<TorchActivity> scanner = Robolectric.buildActivity(TorchActivity.class).create();
        TorchActivity torch = scanner.get();
        assertNotNull(torch.overlayView);
        assertNotNull(torch.actionLayout);
        assertNotNull(torch.flashLayout);
        assertNotNull(torch.actionText);
        // The view with id org.scanner.R.attr.dx must be findable once create has run.
        assertNotNull(torch.findViewById(org.scanner.R.attr.dx));
    }
}
