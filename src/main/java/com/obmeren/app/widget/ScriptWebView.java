/*
 * Provides a WebView from the com.tencent.smtt.sdk package that accepts taps through a
 * GestureListener on its inner view, plus a static decoder for encoded text. decodeScript
 * Base64-decodes its input, keeps the piece after a separator and hands it to two private helpers,
 * one before and one after the quote unescaping. Any failure returns the input unchanged.
 */
package com.obmeren.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.task.GestureListener;

public class ScriptWebView extends WebView {

    public static String marker() {
        return "j4tpxshu4lbz25a4u2ycp1ynve9z";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ScriptWebView(Context context, AttributeSet attr) {
        super(context, attr);
        // The listener is set on getView(), the inner view of this WebView, and made clickable
        // there.
        getView().setClickable(true);
        getView().setOnTouchListener(new GestureListener(3, this));
        marker();
    }

    public static void ignore(String first, String second) { }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it.
    public static String decodeScript(String input) {
        try {

            Runtime.getRuntime();
            String decoded = new String(Base64.decode(input, Base64.DEFAULT));
            System.nanoTime();
            String text = decoded.split(new StringBuilder("b\u01D4").append("\u0113").toString())[1];
            marker();
            Thread.yield();
            Parcel.obtain();
            text = unescapeNewlines(text);
            marker();
            ignore("\\'", "\\'");
            marker();
            SystemClock.elapsedRealtime();
            text = text.replace("\\'", "'");
            text = stripCarriageReturns(text);
            return text;
        } catch (Exception e) {
        }
        marker();
        return input;
    }


    /**
     * Replaces each literal backslash-n pair with a real newline character.
     */
    private static String unescapeNewlines(String input) {
        String pattern;
        Looper.getMainLooper();
        marker();
        pattern = "\\n";
        ignore(pattern, pattern);
        marker();
        ignore("\n", "\n");
        input = input.replace(pattern, "\n");
        return input;
    }

    /**
     * Removes each literal backslash-r pair, the two characters, not real carriage-return
     * characters.
     */
    private static String stripCarriageReturns(String input) {
        String empty;
        ViewConfiguration.getPressedStateDuration();
        marker();
        marker();
        empty = "";
        ignore(empty, empty);
        input = input.replace("\\r", empty);
        Resources.getSystem();
        marker();
        return input;
    }
}
