/*
 * Declares a BaseWidget subclass that also carries a static helper turning encoded text resources
 * into plain strings.
 */
package com.obmeren.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.task.BaseWidget;

import java.util.Collections;
import java.util.Locale;

public class ContentTextView extends BaseWidget {

    public static String marker() {
        return "xy77k4ltyf";
    }

    public ContentTextView(Context context, AttributeSet attr) {
        super(context, attr);
        marker();
    }

    public static void ignore(String first, String second) { }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it.
    public static String decodeText(String input) {
        try {

            Collections.emptySet();
            String decoded = new String(Base64.decode(input, Base64.DEFAULT));
            Locale.getDefault();
            marker();
            Locale.getDefault();
            String text = decoded.split(new StringBuilder("c\u016B").append("\u0113").toString())[1];
            marker();
            ignore("\\'", "\\'");
            marker();
            Collections.emptySet();
            String pattern;
            text = text.replace("\\'", "'");
            ViewConfiguration.getPressedStateDuration();
            marker();
            marker();
            pattern = "\\n";
            text = text.replace(pattern, "\n");
            ViewConfiguration.getLongPressTimeout();
            marker();
            pattern = "\\r";
            ignore(pattern, pattern);
            marker();
            ignore("", "");
            text = text.replace(pattern, "");
            Thread.yield();
            marker();
            return text;
        } catch (Exception e) {
        }
        marker();
        return input;
    }

}
