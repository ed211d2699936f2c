/*
 * Robolectric tests of WebViewActivity, which holds an X5 web view and a native one and makes one
 * of them active according to AppSettings.useSystemWebView. Each test sets static AppSettings
 * fields before start() builds the activity. It then drives the engines' WebViewClient and
 * WebChromeClient callbacks through Robolectric shadows and checks the screen: progress bar,
 * address input, nav buttons, dialogs, started intents, orientation and window flags. AppSettings
 * and the Js shadow keep static state, so reset() restores them after every test and the next one
 * sees defaults.
 */
package app.client.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppSettings;
import app.webapp.R;

import com.obmeren.app.widget.ContentTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /**
     * The activity under test. Each start() call replaces it with a newly built one.
     */
    WebViewActivity a;

    // Keeps every script the page is given, not just the last one.
    @Implements(WebView.class)
    public static class Js extends ShadowWebView {
        /**
         * These fields are static because Robolectric creates one shadow per WebView, and the test
         * reads the totals afterwards. reset() clears both.
         */
        static String seen = "";
        static int calls;

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            seen += script;
            calls++;
        }
    }

    @After
    public void reset() {
        AppSettings.homeUrl = "about:blank";
        // The chained assignment sets all four strings, including the shadow's Js.seen, to the
        // empty string.
        AppSettings.urlFilter = AppSettings.injectedScript = AppSettings.orientation = Js.seen = "";
        AppSettings.useSystemWebView = AppSettings.showPopupOnCustom = false;
        AppSettings.customViewDisabled = AppSettings.defaultFullscreen = AppSettings.injectDefaultScript = false;
        Js.calls = 0;
    }

    /**
     * Call this only after changing AppSettings, because the activity reads them while it is set
     * up. Calling it a second time builds a second activity and leaves the first one behind.
     */
    void start(boolean system) {
        AppSettings.useSystemWebView = system;
        a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    /**
     * Returns the platform WebView inside the X5 wrapper; its shadow holds the WebViewClient the
     * activity installed.
     */
    WebView x5() {
        return (WebView) a.x5WebView.getView();
    }

    /**
     * The chrome client is read from the native engine, so tests that use it start with the system
     * engine.
     */
    WebChromeClient chrome() {
        return shadowOf(a.nativeWebView).getWebChromeClient();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, for example
     * the delayed progress and hide steps.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button on the most recently shown alert dialog, then drains the main looper so work
     * the click posted gets to run.
     */
    static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * True when FLAG_FULLSCREEN is among the window's layout flags.
     */
    boolean fullscreen() {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void startLoadsHomeUrlInTheActiveEngine() {
        AppSettings.homeUrl = "http://127.0.0.1/home";
        start(false);
        // The X5 engine is active when useSystemWebView is false. A second start with the system
        // engine loads home into nativeWebView and leaves the new X5 view without any URL.
        assertSame(a.x5WebView, a.activeWebView);
        assertEquals("http://127.0.0.1/home", a.x5WebView.getUrl());
        start(true);
        assertSame(a.nativeWebView, a.activeWebView);
        assertEquals("http://127.0.0.1/home", a.nativeWebView.getUrl());
        assertNull(a.x5WebView.getUrl());
        // After 400 ms of idling, the start-up progress has crept up to its cap of 95.
        idle(400);
        assertEquals(95, a.progressBar.getProgress());
    }

    @Test
    public void linksLoadWebPagesInPlaceAndHandOthersToApps() {
        start(false);
        WebViewClient c = shadowOf(x5()).getWebViewClient();
        // An intent: URL whose package part is com.x. The intent started for it must carry that
        // package.
        String intentUrl = "intent://scan/#Intent;scheme=zxing;package=com.x;end";
        assertFalse(c.shouldOverrideUrlLoading(x5(), "http://127.0.0.1/next"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(c.shouldOverrideUrlLoading(x5(), "tel:123"));
        assertEquals("tel:123", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(c.shouldOverrideUrlLoading(x5(), intentUrl));
        assertEquals("com.x", shadowOf(a).getNextStartedActivity().getPackage());
        // From here on, Robolectric only resolves activities that are registered, so the tel: and
        // intent: targets no longer resolve. The client still claims both URLs by returning true,
        // but nothing is recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(x5(), "tel:123"));
        assertTrue(c.shouldOverrideUrlLoading(x5(), intentUrl));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void urlFilterKeepsMatchingLinksAndOpensOthersOutside() {
        // With a filter set, a URL matching it stays in the page. Any other web URL is claimed and
        // sent out as an ACTION_VIEW intent carrying that URL.
        AppSettings.urlFilter = "127.0.0.1";
        start(false);
        WebViewClient c = shadowOf(x5()).getWebViewClient();
        assertFalse(c.shouldOverrideUrlLoading(x5(), "http://127.0.0.1/page"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(c.shouldOverrideUrlLoading(x5(), "https://localhost/"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://localhost/", out.getDataString());
    }

    @Test
    @Config(shadows = Js.class)
    public void pageFinishedSetsNavButtonsRunsScriptAndHidesProgressLater() {
        // Both the custom script and the default script are enabled. The Js shadow then counts
        // three evaluateJavascript calls, yet seen holds only go(), so the other two calls passed
        // empty scripts.
        AppSettings.injectedScript = "go()";
        AppSettings.injectDefaultScript = true;
        start(false);
        ShadowWebView web = shadowOf(x5());
        // With two history entries, the second is the current page. After the load finishes, back
        // is enabled and forward is not, and each button click reaches the engine's goBack or
        // goForward.
        web.pushEntryToHistory("http://127.0.0.1/1");
        web.pushEntryToHistory("http://127.0.0.1/2");
        web.performSuccessfulPageLoadClientCallbacks();
        a.x5WebView.loadUrl("http://127.0.0.1/2");
        ShadowLooper.idleMainLooper();
        assertEquals("go()", Js.seen);
        assertEquals(3, Js.calls);
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
        a.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        a.x5WebView.loadUrl("http://127.0.0.1/1");
        ShadowLooper.idleMainLooper();
        assertFalse(a.backButton.isEnabled());
        assertTrue(a.forwardButton.isEnabled());
        a.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        // The bar is still visible 4900 ms after the finished load and gone at 5000 ms. Hiding it
        // is therefore delayed by more than 4.9 s and at most 5 s after the page finishes.
        idle(4900);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(100);
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void addressBarFocusClearsTheFieldOnlyWhenThePageHasAUrl() {
        // The default home URL loads a page, so focusing the address field clears the typed text.
        // When homeUrl is null nothing loads, and the text is kept.
        start(false);
        a.addressInput.setText("typed");
        a.addressInput.requestFocus();
        assertEquals("", a.addressInput.getText().toString());
        AppSettings.homeUrl = null;
        start(false);
        a.addressInput.setText("typed");
        a.addressInput.requestFocus();
        assertEquals("typed", a.addressInput.getText().toString());
    }

    /**
     * Fires a JS alert or confirm on the native engine and checks the dialog's title against the
     * given string and its two buttons against R.string.ak and R.string.ai. It then clicks the
     * requested button and returns the JsResult, so the caller can tell whether it was confirmed
     * or cancelled.
     */
    JsResult jsDialog(boolean alert, int button, int title) {
        JsResult r = new JsResult(x -> {});
        if (alert) {
            assertTrue(chrome().onJsAlert(a.nativeWebView, "u", "m", r));
        } else {
            assertTrue(chrome().onJsConfirm(a.nativeWebView, "u", "m", r));
        }
        assertEquals(a.getString(title), shadowOf(dialog()).getTitle());
        assertEquals(a.getString(R.string.ak), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(a.getString(R.string.ai), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        click(button);
        return r;
    }

    @Test
    public void pageAlertAndConfirmShowDialogsThatResolveTheResult() {
        start(true);
        // The positive button confirms the result and the negative one cancels it. This holds for
        // alerts, titled R.string.au, and for confirms, titled R.string.av.
        assertTrue(jsDialog(true, AlertDialog.BUTTON_POSITIVE, R.string.au).getResult());
        assertTrue(shadowOf(jsDialog(true, AlertDialog.BUTTON_NEGATIVE, R.string.au)).wasCancelled());
        assertTrue(jsDialog(false, AlertDialog.BUTTON_POSITIVE, R.string.av).getResult());
        assertTrue(shadowOf(jsDialog(false, AlertDialog.BUTTON_NEGATIVE, R.string.av)).wasCancelled());
    }

    @Test
    public void pageProgressAndTitleReachTheScreen() {
        start(true);
        // Once the start-up work has settled, progress 40 keeps both the bar and the native view
        // gone. Reaching 60 shows the view, and a received title replaces the address text.
        idle(400);
        chrome().onProgressChanged(a.nativeWebView, 40);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.nativeWebView.getVisibility());
        chrome().onProgressChanged(a.nativeWebView, 60);
        assertEquals(View.VISIBLE, a.nativeWebView.getVisibility());
        chrome().onReceivedTitle(a.nativeWebView, "Title");
        assertEquals("Title", a.addressInput.getText().toString());
    }

    @Test
    public void pagePermissionRequestIsGranted() {
        start(true);
        List<String[]> granted = new ArrayList<>();
        // A stub request asking only for video capture. The chrome client must pass exactly the
        // requested resources to grant.
        chrome().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return null;
            }

            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                granted.add(resources);
            }

            public void deny() {
            }
        });
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted.get(0));
    }

    @Test
    public void fileChooserHandsTheChosenImageOrNullToThePage() {
        start(true);
        List<Uri[]> got = new ArrayList<>();
        Uri image = Uri.parse("content://media/1");
        // The file chooser gets null params and returns true, then shows a dialog. Its positive
        // button starts the camera, and its negative button starts the content picker.
        assertTrue(chrome().onShowFileChooser(a.nativeWebView, got::add, null));
        click(AlertDialog.BUTTON_POSITIVE);
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // An OK camera result hands the data URI of the returned intent to the page as a
        // one-element array.
        shadowOf(a).receiveResult(photo, Activity.RESULT_OK, new Intent().setData(image));
        chrome().onShowFileChooser(a.nativeWebView, got::add, null);
        click(AlertDialog.BUTTON_NEGATIVE);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled picker hands null to the page. Two chooser calls therefore produce two
        // callbacks, one per call.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertArrayEquals(new Uri[]{image}, got.get(0));
        assertNull(got.get(1));
    }

    @Test
    public void fullscreenVideoCoversThePageUntilHidden() {
        // With showPopupOnCustom set, entering fullscreen video also opens menuPopup, which closes
        // by itself within 3000 ms.
        AppSettings.showPopupOnCustom = true;
        start(true);
        chrome().onProgressChanged(a.nativeWebView, 60);
        View video = new View(a);
        List<String> hidden = new ArrayList<>();
        // Showing the video adds it to the decor view, hides the page and sets the fullscreen
        // flag. onHideCustomView must run the hide callback once and undo all three.
        chrome().onShowCustomView(video, () -> hidden.add("x"));
        assertEquals(View.GONE, a.nativeWebView.getVisibility());
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertTrue(fullscreen());
        assertTrue(a.menuPopup.isShowing());
        idle(3000);
        assertFalse(a.menuPopup.isShowing());
        chrome().onHideCustomView();
        assertEquals(1, hidden.size());
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.nativeWebView.getVisibility());
        assertFalse(fullscreen());
        // With custom views disabled, the hide callback runs at once and nothing is shown: no
        // fullscreen, no parent, and the page stays visible.
        AppSettings.customViewDisabled = true;
        chrome().onShowCustomView(video, () -> hidden.add("x"));
        assertEquals(2, hidden.size());
        assertFalse(fullscreen());
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.nativeWebView.getVisibility());
        // The loading view is a ContentTextView that is created once and returned again on later
        // calls.
        View loading = chrome().getVideoLoadingProgressView();
        assertTrue(loading instanceof ContentTextView);
        assertSame(loading, chrome().getVideoLoadingProgressView());
    }

    @Test
    public void hidingVideoSetsPortraitForAnOtherOrientationAndDefaultFullscreen() {
        start(true);
        chrome().onShowCustomView(new View(a), () -> {});
        chrome().onHideCustomView();
        // reset() leaves orientation empty, and in that case hiding the video requests portrait.
        // With defaultFullscreen set, hiding the video leaves the window fullscreen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        AppSettings.defaultFullscreen = true;
        chrome().onShowCustomView(new View(a), () -> {});
        chrome().onHideCustomView();
        assertTrue(fullscreen());
    }
}
