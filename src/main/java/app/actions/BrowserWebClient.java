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

public final class BrowserWebClient extends WebViewClient {

    // 0: host is a WebViewActivity, otherwise host is a ProgressPageHolder
    public final int mode;
    public final Object host;

    public BrowserWebClient(int type, Object navigator) {
        this.mode = type;
        this.host = navigator;
        $Noop();
    }


    public static String $Noop() {
        return "";
    }

    // Base64-decodes the value and cleans up the result; returns the input unchanged if decoding fails
    public static String $Decode(String value) {
        String ret;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] data = Base64.decode(value, 0);
            SystemClock.elapsedRealtime();
            String decodeValue = new String(data);
            $Noop();
            $GenerateJunk("", "");
            String[] array = decodeValue.split("");
            TimeUnit.values();
            ret = array[1];
        } catch (Exception unused) {
            $Noop();
            return value;
        }
        $Noop();
        Locale.getDefault();
        $Noop();
        $GenerateJunk("", "");
        String k1 = ret.replace("", "");
        Resources.getSystem();
        $Noop();
        $GenerateJunk("", "");
        $Noop();
        Thread.currentThread();
        String k2 = k1.replace("", "\n");
        TimeUnit.values();
        $Noop();
        System.nanoTime();
        $Noop();
        Thread.currentThread();
        String k3 = k2.replace("", "");
        Looper.getMainLooper();
        $Noop();
        return k3;
    }

    public static void $GenerateJunk(String a, String b) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, String str) {
        switch (mode) {
            case 0: {
                WebViewActivity webActivity = (WebViewActivity) host;
                if (WebViewActivity.isWebUrl(webActivity, str.toLowerCase())) {
                    String w = AppSettings.urlFilter;
                    $Noop();
                    if (!w.equals("")) {
                        String v2 = AppSettings.urlFilter;
                        $Noop();
                        $GenerateJunk("", "");
                        boolean y = false;
                        for (String str2 : v2.split("")) {
                            y = str.toLowerCase().contains(str2.toLowerCase());
                            if (y) {
                                break;
                            }
                        }
                        if (!y) {
                            WebViewActivity.openExternal(webActivity.activity, str);
                            return true;
                        }
                    }
                    return false;
                } else {
                    WebViewActivity.processIntentUrl(webActivity, str);
                    return true;
                }
            }
            default: {
                openInPage: {
                    Uri parse;
                    boolean matchesFirst;
                    try {
                        $Noop();
                        if (str.startsWith(StringDecoder.decode($Decode("")))) {
                            break openInPage;
                        }
                        $Noop();
                        System.currentTimeMillis();
                        if (str.startsWith(StringDecoder.decode($Decode("")))) {
                            break openInPage;
                        }
                        $Noop();
                        TimeUnit.values();
                        if (str.startsWith(NPStringFog.decode(""))) {
                            break openInPage;
                        }
                        parse = Uri.parse(str);
                        if (TextUtils.isEmpty(parse.getScheme())) {
                            break openInPage;
                        }
                        $Noop();
                        matchesFirst = str.startsWith(StringDecoder.decode($Decode("")));
                    } catch (Exception e) {
                        break openInPage;
                    }
                    $Noop();
                    $GenerateJunk("", "");
                    String str7 = StringDecoder.decode($Decode(""));
                    try {
                        if (!matchesFirst) {
                            $Noop();
                            $GenerateJunk("", "");
                            if (!str.startsWith(StringDecoder.decode($Decode("")))) {
                                $Noop();
                                VelocityTracker.obtain();
                                if (!str.startsWith("")) {
                                    $Noop();
                                    $GenerateJunk("", "");
                                    if (!str.startsWith(StringDecoder.decode($Decode("")))) {
                                        $Noop();
                                        Looper.getMainLooper();
                                        if (!str.startsWith(StringDecoder.decode($Decode("")))) {
                                            $Noop();
                                            if (!str.startsWith(StringDecoder.decode($Decode("")))) {
                                                $Noop();
                                                if (!str.startsWith(StringDecoder.decode($Decode("")))) {
                                                    $Noop();
                                                    $GenerateJunk("", "");
                                                    if (!str.startsWith(StringDecoder.decode($Decode("")))
                                                            && !str.startsWith(str7)) {
                                                        $Noop();
                                                        $GenerateJunk("", "");
                                                        if (!str.startsWith(StringDecoder.decode($Decode("")))) {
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
                        str.startsWith(str7);
                        $Noop();
                        $GenerateJunk("", "");
                        // Matching schemes are handed to an external activity
                        String action = StringDecoder.decode($Decode(""));
                        Intent intent = new Intent(action, parse);
                        ((ProgressPageHolder) host).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // fall back to loading inside the page
                    }
                }
                ProgressPageHolder holder = (ProgressPageHolder) host;
                holder.progress = 0;
                ProgressBar p = holder.progressBar;
                p.setProgress(0);
                p.setVisibility(0);
                holder.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView v, String url, Bitmap icon) {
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
                super.onPageStarted(v, url, icon);
                $Noop();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView v, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(v, url);
                String str = AppSettings.statusBarColor;
                $Noop();
                String titleScript = "";
                $GenerateJunk("", "");
                if ("".equals(str)) {
                    Bitmap mp = v.getDrawingCache();
                    if (mp != null) {
                        int pp = mp.getPixel(100, 3);
                        WebViewUtils.applyPixel((WebViewActivity) host, pp);
                    }
                }
                WebViewActivity activity = (WebViewActivity) host;
                activity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }
                if (!"".equals(AppSettings.injectedScript)) {
                    activity.x5WebView.evaluateJavascript(AppSettings.injectedScript, null);
                }
                if (AppSettings.injectDefaultScript) {
                    WebView ob = activity.x5WebView;
                    $Noop();
                    ob.evaluateJavascript(StringDecoder.decode($Decode("")), null);
                }
                WebView webView = activity.x5WebView;
                $Noop();
                String head = StringDecoder.decode($Decode(""));
                StringBuilder sb = new StringBuilder(head);
                if (AppSettings.includeTitleScript) {
                    $Noop();
                    Thread.currentThread();
                    titleScript = StringDecoder.decode($Decode(""));
                }
                StringBuilder sb2 = sb.append(titleScript);
                $Noop();
                SystemClock.elapsedRealtime();
                webView.evaluateJavascript(sb2.append(StringDecoder.decode($Decode(""))).toString(), null);
                $Noop();
                return;
            }
            default: {
                ProgressPageHolder navigator = (ProgressPageHolder) host;
                navigator.progressBar.setVisibility(8);
                navigator.contentView.setVisibility(0);
                WebViewActivity webActivity = navigator.webActivity;
                if (webActivity != null) {
                    webActivity.update(v.getTitle());
                }
                super.onPageFinished(v, url);
                $Noop();
                return;
            }
        }
    }

    @Override
    public final void onLoadResource(WebView v, String str) {
        switch (mode) {
            case 1:
                super.onLoadResource(v, str);
                $Noop();
                return;
            default:
                super.onLoadResource(v, str);
                $Noop();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView v, String url) {
        switch (mode) {
            case 1:
                $Noop();
                return null;
            default:
                WebResourceResponse wvRes = super.shouldInterceptRequest(v, url);
                $Noop();
                return wvRes;
        }
    }

    @Override
    public final void onReceivedError(WebView v, int e, String url, String opt) {
        switch (mode) {
            case 1:
                super.onReceivedError(v, e, url, opt);
                $Noop();
                return;
            default:
                super.onReceivedError(v, e, url, opt);
                $Noop();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                handler.cancel();
                $Noop();
                return;
            default:
                super.onReceivedSslError(v, handler, error);
                $Noop();
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
        boolean result;

        switch (mode) {
            case 1:
                String urlString = request.getUrl().toString();
                result = shouldOverrideUrlLoading(v, urlString);
                break;

            default:
                result = super.shouldOverrideUrlLoading(v, request);
                break;
        }
        return result;
    }

}
