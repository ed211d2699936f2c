/*
 * Exposes four page-callable actions that each drive the X5 web view extension of the activity
 * given at construction. Each action runs only when the activity's webView reports an X5
 * extension. It then shows a long toast, fills a Bundle with two boolean flags and one int, and
 * passes the bundle to the extension's invokeMiscMethod. Every toast text, bundle key and method
 * name is produced by running a literal through decodeString and then StringDecoder.decode. The
 * four actions differ only in the flag and int values they send.
 */
package app.actions;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.client.startup.StringDecoder;
import app.browser.core.WebActivity;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class X5JsBridge {
    /**
     * Read on every call, both for its webView and as the Context for each toast.
     */
    public final WebActivity context;

    public X5JsBridge(WebActivity context) {
        this.context = context;
        emptyString();
    }

    /**
     * Base64-decodes the input, takes the second segment after splitting and
     * unescapes it; returns the input unchanged if decoding fails.
     */
    public static String decodeString(String input) {
        String segment;
        // One catch covers two failures: input that is not valid Base64, and a decoded text that
        // splits into fewer than two parts. Either way the caller gets its original input back.
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            // Converts the bytes with the platform default charset.
            String decoded = new String(bytes);
            emptyString();
            consume("", "");
            String[] parts = decoded.split("");
            SystemClock.uptimeMillis();
            // Throws ArrayIndexOutOfBoundsException when the split yields a single element, which
            // lands in the catch above.
            segment = parts[1];
        } catch (Exception e) {
            emptyString();
            return input;
        }
        Executors.defaultThreadFactory();
        emptyString();
        Thread.currentThread();
        emptyString();
        consume("'", "'");
        // Turns escaped single quotes back into plain ones, so the segment it\'s becomes it's.
        String unquoted = segment.replace("\\'", "'");
        Thread.yield();
        emptyString();
        System.nanoTime();
        emptyString();
        consume("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        Parcel.obtain();
        emptyString();
        consume("", "");
        emptyString();
        SystemClock.uptimeMillis();
        String cleaned = withNewlines.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        return cleaned;
    }

    public static void consume(String first, String second) {}

    public static String emptyString() {
        return "";
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        WebActivity activity = context;
        // A null extension skips the whole body, so the action neither shows a toast nor sends a
        // bundle.
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            consume("",
                    "");
            // The toast text is decoded at call time, so each click decodes it afresh.
            Toast.makeText(
                    activity,
                    StringDecoder.decode(decodeString("")),
                    Toast.LENGTH_LONG
            ).show();

            Bundle bundle = new Bundle();
            emptyString();
            consume("",
                    "");
            // This action sends false, false and then the int 2. onCustomButtonClicked sends true,
            // false, 2. onLiteWndButtonClicked sends false, true, 2. onPageVideoClicked sends
            // false, false, 1.
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            System.nanoTime();
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            consume("",
                    "");
            bundle.putInt(
                    StringDecoder.decode(decodeString("")),
                    2
            );
            // The extension is fetched again here instead of reusing the value from the null
            // check.
            IX5WebViewExtension x5WebViewExtension = activity.webView.getX5WebViewExtension();
            emptyString();
            VelocityTracker.obtain();
            // Any value returned by invokeMiscMethod is ignored.
            x5WebViewExtension.invokeMiscMethod(
                    StringDecoder.decode(decodeString("")),
                    bundle
            );
        }
        emptyString();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        WebActivity activity = context;
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            consume("",
                    "");
            Toast.makeText(
                    activity,
                    StringDecoder.decode(decodeString("")),
                    Toast.LENGTH_LONG
            ).show();

            Bundle bundle = new Bundle();
            emptyString();
            consume("",
                    "");
            // Of the four actions, only this one sets the first flag to true.
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    true
            );
            emptyString();
            consume("",
                    "");
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            Locale.getDefault();
            bundle.putInt(
                    StringDecoder.decode(decodeString("")),
                    2
            );
            IX5WebViewExtension x5WebViewExtension = activity.webView.getX5WebViewExtension();
            emptyString();
            Looper.getMainLooper();
            x5WebViewExtension.invokeMiscMethod(
                    StringDecoder.decode(decodeString("")),
                    bundle
            );
        }
        emptyString();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        WebActivity activity = context;
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            consume("",
                    "");
            Toast.makeText(
                    activity,
                    StringDecoder.decode(decodeString("")),
                    Toast.LENGTH_LONG
            ).show();

            Bundle bundle = new Bundle();
            emptyString();
            consume("",
                    "");
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            Thread.currentThread();
            // Of the four actions, only this one sets the second flag to true.
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    true
            );
            emptyString();
            Calendar.getInstance();
            bundle.putInt(
                    StringDecoder.decode(decodeString("")),
                    2
            );
            IX5WebViewExtension x5WebViewExtension = activity.webView.getX5WebViewExtension();
            emptyString();
            Executors.defaultThreadFactory();
            x5WebViewExtension.invokeMiscMethod(
                    StringDecoder.decode(decodeString("")),
                    bundle
            );
        }
        emptyString();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        WebActivity activity = context;
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            consume("",
                    "");
            Toast.makeText(
                    activity,
                    StringDecoder.decode(decodeString("")),
                    Toast.LENGTH_LONG
            ).show();

            Bundle bundle = new Bundle();
            emptyString();
            Resources.getSystem();
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            consume("",
                    "");
            bundle.putBoolean(
                    StringDecoder.decode(decodeString("")),
                    false
            );
            emptyString();
            System.nanoTime();
            // Of the four actions, only this one sends 1 instead of 2, with both flags left false.
            bundle.putInt(
                    StringDecoder.decode(decodeString("")),
                    1
            );
            IX5WebViewExtension x5WebViewExtension = activity.webView.getX5WebViewExtension();
            emptyString();
            SystemClock.elapsedRealtime();
            // The method name comes from the same two-step decoding as the toast text and the
            // bundle keys.
            x5WebViewExtension.invokeMiscMethod(
                    StringDecoder.decode(decodeString("")),
                    bundle
            );
        }
        emptyString();
    }
}
