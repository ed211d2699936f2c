/*
 * Routes navigation and page lifecycle callbacks of a Tencent SDK WebView by the mode given at
 * construction, casting host to a WebViewActivity in mode 0 and to a ProgressPageHolder in the
 * other modes. During navigation, mode 0 hands non-web URLs to the activity's intent handling and,
 * when a URL filter is set, opens web URLs that match none of its words externally. The other
 * modes check URL prefixes and either start an external activity or load in place while starting
 * the progress bar. When a page finishes, mode 0 samples a status bar color, schedules a delayed
 * message, refreshes navigation and runs scripts, while the other modes hide the progress bar and
 * report the title. Embedded strings pass through $Decode and then StringDecoder.decode before
 * use.
 */
package app.actions;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import app.client.startup.StringDecoder;
import app.client.startup.WebViewActivity;
import app.config.AppSettings;
import app.util.WebViewUtils;
import app.web.ui.ProgressPageHolder;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import obfuse.NPStringFog;

/**
 * Every callback switches on mode and casts host inside the branch, so the host passed in must
 * match the mode or the first cast throws ClassCastException.
 */
public final class BrowserWebClient extends WebViewClient {

    // 0: host is a WebViewActivity, otherwise host is a ProgressPageHolder
    public final int mode;
    /**
     * In the non-zero modes this holder's progress, progressBar, contentView, context and
     * webActivity are read or written directly by the callbacks below.
     */
    public final Object host;

    /**
     * Both fields are final, so the mode and host cannot change for the client's lifetime.
     */
    public BrowserWebClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
        $Noop();
    }


    /**
     * Always returns the empty string with no side effects, and every call site below discards the
     * result.
     */
    public static String $Noop() {
        return "";
    }

    // Base64-decodes the value and cleans up the result; returns the input unchanged if decoding fails
    public static String $Decode(String value) {
        String ret;
        try {
            ViewConfiguration.getPressedStateDuration();
            // Base64.DEFAULT accepts padding and line breaks; malformed input throws
            // IllegalArgumentException, which the catch turns into returning the raw value.
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            // Uses the platform default charset, which is UTF-8 on Android.
            String decodeValue = new String(data);
            $Noop();
            $GenerateJunk("", "");
            String[] array = decodeValue.split("");
            TimeUnit.values();
            // Element 1 of the split is kept; an array shorter than two elements throws
            // ArrayIndexOutOfBoundsException, which also returns the input unchanged.
            ret = array[1];
        } catch (Exception unused) {
            $Noop();
            return value;
        }
        $Noop();
        Locale.getDefault();
        $Noop();
        $GenerateJunk("", "");
        // The three replace steps run outside the try, so they apply only after decoding
        // succeeded; the middle step substitutes newline characters.
        String unquoted = ret.replace("", "");
        Resources.getSystem();
        $Noop();
        $GenerateJunk("", "");
        $Noop();
        Thread.currentThread();
        String withNewlines = unquoted.replace("", "\n");
        TimeUnit.values();
        $Noop();
        System.nanoTime();
        $Noop();
        Thread.currentThread();
        String cleaned = withNewlines.replace("", "");
        Looper.getMainLooper();
        $Noop();
        return cleaned;
    }

    /**
     * Empty body; both arguments are ignored.
     */
    public static void $GenerateJunk(String a, String b) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                WebViewActivity webActivity = (WebViewActivity) host;
                // isWebUrl gets the lowercased URL and decides whether the page may stay in the
                // WebView; any other URL goes to processIntentUrl and returning true cancels the
                // WebView load.
                if (WebViewActivity.isWebUrl(webActivity, url.toLowerCase())) {
                    String filter = AppSettings.urlFilter;
                    $Noop();
                    // An empty filter turns filtering off, so every web URL loads in place.
                    if (!filter.equals("")) {
                        String filters = AppSettings.urlFilter;
                        $Noop();
                        $GenerateJunk("", "");
                        boolean matched = false;
                        for (String word : filters.split("")) {
                            matched = url.toLowerCase().contains(word.toLowerCase());
                            if (matched) {
                                break;
                            }
                        }
                        if (!matched) {
                            WebViewActivity.openExternal(webActivity.activity, url);
                            return true;
                        }
                    }
                    return false;
                } else {
                    WebViewActivity.processIntentUrl(webActivity, url);
                    return true;
                }
            }
            default: {
                // Breaking out of this block, or an exception inside it, skips external dispatch
                // and reaches the in-page loading code after the block.
                openInPage: {
                    Uri uri;
                    boolean matchesFirst;
                    try {
                        $Noop();
                        if (url.startsWith(StringDecoder.decode($Decode("")))) {
                            break openInPage;
                        }
                        $Noop();
                        System.currentTimeMillis();
                        if (url.startsWith(StringDecoder.decode($Decode("")))) {
                            break openInPage;
                        }
                        $Noop();
                        TimeUnit.values();
                        if (url.startsWith(NPStringFog.decode(""))) {
                            break openInPage;
                        }
                        // A URL whose parsed scheme is empty is loaded in place rather than
                        // dispatched.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break openInPage;
                        }
                        $Noop();
                        // Computed inside the try, so a failure here also loads in place; uri is
                        // guaranteed assigned once control passes the catch.
                        matchesFirst = url.startsWith(StringDecoder.decode($Decode("")));
                    } catch (Exception e) {
                        break openInPage;
                    }
                    $Noop();
                    $GenerateJunk("", "");
                    String prefix = StringDecoder.decode($Decode(""));
                    try {
                        // The nested checks return true, cancelling the load without opening
                        // anything, only when the URL starts with none of the listed prefixes; a
                        // match on any prefix falls out of the chain to the intent dispatch below.
                        if (!matchesFirst) {
                            $Noop();
                            $GenerateJunk("", "");
                            if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                $Noop();
                                VelocityTracker.obtain();
                                if (!url.startsWith("")) {
                                    $Noop();
                                    $GenerateJunk("", "");
                                    if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                        $Noop();
                                        Looper.getMainLooper();
                                        if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                            $Noop();
                                            if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                                $Noop();
                                                if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                                    $Noop();
                                                    $GenerateJunk("", "");
                                                    if (!url.startsWith(StringDecoder.decode($Decode("")))
                                                            && !url.startsWith(prefix)) {
                                                        $Noop();
                                                        $GenerateJunk("", "");
                                                        if (!url.startsWith(StringDecoder.decode($Decode("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        $Noop();
                        $GenerateJunk("", "");
                        // Matching schemes are handed to an external activity
                        String action = StringDecoder.decode($Decode(""));
                        // The Intent carries the uri parsed earlier; startActivity throws
                        // ActivityNotFoundException when no app handles it, and the catch then
                        // lets the page load in place.
                        Intent intent = new Intent(action, uri);
                        ((ProgressPageHolder) host).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // fall back to loading inside the page
                    }
                }
                // In-page load resets progress to zero, shows the bar and calls animateProgress
                // with 0, 95 and 400; returning false lets the WebView load the URL itself.
                ProgressPageHolder holder = (ProgressPageHolder) host;
                holder.progress = 0;
                ProgressBar progressBar = holder.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                holder.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
        // Only mode 1 reports the starting URL, and only when the holder has a linked activity;
        // other modes keep the default behaviour.
        switch (mode) {
            case 1: {
                WebViewActivity webActivity = ((ProgressPageHolder) host).webActivity;
                if (webActivity != null) {
                    webActivity.update(url);
                }
                $Noop();
                return;
            }
            default:
                super.onPageStarted(view, url, icon);
                $Noop();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                // The default handling runs first, before the color sampling and script queueing
                // below.
                super.onPageFinished(view, url);
                String statusBarColor = AppSettings.statusBarColor;
                $Noop();
                String titleScript = "";
                $GenerateJunk("", "");
                // With no configured status bar color, the color comes from the pixel at x 100, y
                // 3 of the drawing cache; a null cache skips sampling, and getPixel throws
                // IllegalArgumentException if the bitmap is narrower than 101 or shorter than 4
                // pixels.
                if ("".equals(statusBarColor)) {
                    Bitmap drawing = view.getDrawingCache();
                    if (drawing != null) {
                        int pixel = drawing.getPixel(100, 3);
                        WebViewUtils.applyPixel((WebViewActivity) host, pixel);
                    }
                }
                WebViewActivity activity = (WebViewActivity) host;
                // Posts message what 0 to delayedHandler 5000 ms later, once for each finished
                // page.
                activity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is parsed as an int, so navigation buttons refresh only on API
                // 16 (Jelly Bean) and up.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // A non-empty configured script is evaluated first, then the optional default
                // script, then the assembled script below; none of these calls passes a result
                // callback.
                if (!"".equals(AppSettings.injectedScript)) {
                    activity.x5WebView.evaluateJavascript(AppSettings.injectedScript, null);
                }
                if (AppSettings.injectDefaultScript) {
                    WebView x5WebView = activity.x5WebView;
                    $Noop();
                    x5WebView.evaluateJavascript(StringDecoder.decode($Decode("")), null);
                }
                WebView webView = activity.x5WebView;
                $Noop();
                String head = StringDecoder.decode($Decode(""));
                // The final script is the head, then the title script only when includeTitleScript
                // is set (otherwise the empty initial value), then a tail string.
                StringBuilder script = new StringBuilder(head);
                if (AppSettings.includeTitleScript) {
                    $Noop();
                    Thread.currentThread();
                    titleScript = StringDecoder.decode($Decode(""));
                }
                StringBuilder scriptWithTitle = script.append(titleScript);
                $Noop();
                SystemClock.elapsedRealtime();
                webView.evaluateJavascript(scriptWithTitle.append(StringDecoder.decode($Decode(""))).toString(), null);
                $Noop();
                return;
            }
            default: {
                // Other modes hide the progress bar, reveal the content view and pass the page
                // title to the linked activity when one is present.
                ProgressPageHolder navigator = (ProgressPageHolder) host;
                navigator.progressBar.setVisibility(View.GONE);
                navigator.contentView.setVisibility(View.VISIBLE);
                WebViewActivity webActivity = navigator.webActivity;
                if (webActivity != null) {
                    webActivity.update(view.getTitle());
                }
                super.onPageFinished(view, url);
                $Noop();
                return;
            }
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches defer to the default implementation.
        switch (mode) {
            case 1:
                super.onLoadResource(view, url);
                $Noop();
                return;
            default:
                super.onLoadResource(view, url);
                $Noop();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Mode 1 returns null without consulting super, which tells the WebView to fetch the
        // resource normally; other modes return whatever super returns.
        switch (mode) {
            case 1:
                $Noop();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                $Noop();
                return response;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both branches defer to the default implementation.
        switch (mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                $Noop();
                return;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                $Noop();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Mode 1 calls cancel on the handler, so any SSL error stops that load; other modes keep
        // the default handling.
        switch (mode) {
            case 1:
                handler.cancel();
                $Noop();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
                $Noop();
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean result;

        // Mode 1 forwards the request URL to the String overload so both entry points share one
        // routing path; other modes use the default request handling.
        switch (mode) {
            case 1:
                String urlString = request.getUrl().toString();
                result = shouldOverrideUrlLoading(view, urlString);
                break;

            default:
                result = super.shouldOverrideUrlLoading(view, request);
                break;
        }
        return result;
    }

}
