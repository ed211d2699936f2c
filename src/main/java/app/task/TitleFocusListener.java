/*
 * Reacts to focus changes for two kinds of holder, chosen by kind. Kind 0 forwards the event to a
 * SearchView's query-text focus listener. Any other kind manages a WebViewActivity's address
 * field. When that field loses focus, it shows the current page title, cut to 14 characters plus
 * "...", and hides the soft keyboard. When it gains focus, it clears the field if the page has a
 * URL. decodeText unwraps encoded constants the same way as the click listener's version, but with
 * its own delimiter.
 */
package app.task;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.client.startup.StringDecoder;
import app.client.startup.WebViewActivity;
import com.obmeren.app.widget.ScriptWebView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TitleFocusListener implements View.OnFocusChangeListener {
    /**
     * Cast to SearchView when kind is 0 and to WebViewActivity for every other kind.
     */
    public final KeyEvent.Callback holder;
    public final int kind;

    public TitleFocusListener(KeyEvent.Callback callback, int index) {
        kind = index;
        holder = callback;
        tag();
    }

    public static String tag() {
        return "jihujysl2eo3i";
    }

    // Base64-decodes the input, keeps the part after the delimiter and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String s) {
        String result;
        try {
            ViewConfiguration.getLongPressTimeout();
            // Malformed Base64 throws here, and a missing delimiter throws at parts[1]; in both
            // cases the catch returns the input unchanged.
            byte[] decodedBytes = Base64.decode(s, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(decodedBytes);
            tag();
            noOp("ǚú" + "č", "ǚú" + "č");
            String delimiter = "ǚú" + "č";
            // Only the segment between the first and second delimiter is kept.
            String[] parts = decoded.split(delimiter);
            SystemClock.uptimeMillis();
            result = parts[1];
        } catch (Exception e) {
            tag();
            return s;
        }
        SystemClock.uptimeMillis();
        String delimiterTarget = "\\" + "'";
        String replacement = "'";
        tag();
        noOp(delimiterTarget, delimiterTarget);
        tag();
        TimeUnit.values();
        // Escaped quotes are replaced first, then escaped newlines, then escaped carriage returns
        // are removed. For example, a\'b\n becomes a'b followed by a line break.
        result = result.replace(delimiterTarget, replacement);
        String newlineTarget = "\\" + "n";
        String newline = "\n";
        tag();
        noOp(newlineTarget, newlineTarget);
        tag();
        Locale.getDefault();
        result = result.replace(newlineTarget, newline);
        String rTarget = "\\" + "r";
        String rEmpty = "";
        VelocityTracker.obtain();
        tag();
        noOp(rTarget, rTarget);
        tag();
        ViewConfiguration.getPressedStateDuration();
        result = result.replace(rTarget, rEmpty);
        Locale.getDefault();
        tag();
        return result;
    }

    public static void noOp(String s1, String s2) {}

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        String pageTitle;
        switch (kind) {
            case 0:
                SearchView searchView = (SearchView) holder;
                // The SearchView itself is passed on as the view, not the view that actually
                // changed focus.
                View.OnFocusChangeListener listener = searchView.onQueryTextFocusChangeListener;
                if (listener != null) {
                    listener.onFocusChange(searchView, hasFocus);
                }
                tag();
                return;
            default:
                // Shows a shortened page title while the address field is unfocused and clears it on focus.
                WebViewActivity activity = (WebViewActivity) holder;
                ViewGroup activeWebView = activity.activeWebView;
                // With no active web view, neither focus direction does anything, and the keyboard
                // is not hidden.
                if (activeWebView != null) {
                    if (!hasFocus) {
                        // If the active view is a ScriptWebView, the title comes from the
                        // x5WebView field; otherwise it comes from nativeWebView.
                        pageTitle = activeWebView instanceof ScriptWebView ?
                                activity.x5WebView.getTitle() : activity.nativeWebView.getTitle();
                        // For example, a 20-character title becomes its first 14 characters plus
                        // "...", 17 characters in all. A null title, or one of 14 characters or
                        // fewer, is set unchanged.
                        if (pageTitle != null && pageTitle.length() > 14) {
                            String prefix = String.valueOf(pageTitle.subSequence(0, 14));
                            tag();
                            pageTitle = prefix + "...";
                            activity.addressInput.setText(pageTitle);
                        } else {
                            activity.addressInput.setText(pageTitle);
                        }
                        tag();
                        Collections.emptyList();
                        String serviceName = StringDecoder.decode(decodeText("YmXEjceaw7rEjVpzTzh4SXRqeDVyRWcybHVjSFYwWDIxbGRHaHZaR1BIbXNTRHc3bkZxOFNMx5rDusSNZceWxI8="));
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(serviceName);
                        // Hides the keyboard using the window token of the view that lost focus,
                        // with no extra flags.
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        // The field is cleared only when the current page has a URL, so a view
                        // with no URL keeps whatever text the field already holds.
                        boolean hasUrl = activeWebView instanceof ScriptWebView ?
                                activity.x5WebView.getUrl() != null : activity.nativeWebView.getUrl() != null;
                        if (hasUrl) {
                            TextView addressInput = activity.addressInput;
                            tag();
                            Thread.currentThread();
                            addressInput.setText("");
                        }
                    }
                }
                tag();
        }
    }
}
