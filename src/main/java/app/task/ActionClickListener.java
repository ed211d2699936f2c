/*
 * Handles clicks for several kinds of views, choosing the branch from the kind value set at
 * construction. Kind 0 runs an ItemRunnable held in owner. Kind 1 forwards a menu-item selection
 * through a DropdownHolder's window callback. Kind 2 configures and starts a FileDownload for a
 * URL and then switches the activity's two buttons. Any other kind copies an EditText's text to
 * the clipboard and shows a toast. onClick casts owner and holder to the types its branch expects,
 * so a listener built with mismatched objects fails with ClassCastException on click. decodeText
 * unwraps encoded constants, and its result is passed to StringDecoder.decode to get paths,
 * messages and service names.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import app.actions.ProgressListener;
import app.dialog.AppHolder;
import app.dialog.AppRegistry;
import app.dialog.FileDownload;
import app.menu.MenuItemImpl;
import app.view.ItemRunnable;

import app.client.startup.StringDecoder;
import app.client.startup.WebViewActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0, 1 and 2 have their own cases, and every other value,
     * including the 3 set by the EditText constructor, takes the clipboard branch.
     */
    public final int kind;
    /**
     * Holds an ItemRunnable for kind 0, a MenuItemImpl for kind 1, the URL String for kind 2 and
     * the Activity for the clipboard branch.
     */
    public final Object owner;
    /**
     * Holds a DropdownHolder for kind 1, a WebViewActivity for kind 2 and an EditText for the
     * clipboard branch; kind 0 never reads it.
     */
    public final Object holder;

    /**
     * Builds the clipboard listener. The activity supplies the system service and the toast
     * context, and the text field supplies the content.
     */
    public ActionClickListener(Activity activity, EditText text) {
        kind = 3;
        owner = activity;
        holder = text;
        tag();
    }

    /**
     * Note that the arguments are stored crosswise: callback goes to holder and target goes to
     * owner. For kind 2 the callback must be a WebViewActivity and the target a URL String.
     */
    public ActionClickListener(KeyEvent.Callback callback, Object target, int kind) {
        this.kind = kind;
        holder = callback;
        owner = target;
        tag();
    }

    /**
     * Creates the MenuItemImpl once, from the holder's view context and title, so every click on
     * this listener reports the same item instance.
     */
    public ActionClickListener(DropdownHolder holder) {
        kind = 1;
        this.holder = holder;
        owner = new MenuItemImpl(holder.view.getContext(), holder.title);
        tag();
    }

    public static String tag() {
        return "npdtc46yc9bn_8j7lrvkmp_uhw9h";
    }

    public static void noOp(String s1, String s2) {}

    // Base64-decodes the input, keeps the part after the delimiter and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String s) {
        String segment;
        try {
            Looper.getMainLooper();
            // Malformed input throws IllegalArgumentException, which the catch turns into returning
            // the input unchanged.
            byte[] data = Base64.decode(s, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            // The String(byte[]) constructor uses the platform default charset, which is UTF-8 on
            // Android, so the multi-byte delimiter characters can match.
            String decoded = new String(data);
            tag();
            noOp("ǜd" + "ā", "ǜd" + "ā");
            String delimiter = "ǜd" + "ā";
            // Only the segment after the first delimiter is kept, and anything after a second
            // delimiter is dropped. With no delimiter, split returns one element and parts[1]
            // throws, so the raw input is returned.
            String[] parts = decoded.split(delimiter);
            segment = parts[1];
        } catch (Exception exception) {
            tag();
            return s;
        }
        TimeUnit.values();
        String result = segment;
        tag();
        noOp("\\" + "'", "\\" + "'");
        tag();
        noOp("'", "'");
        String target = "\\" + "'";
        String replacement = "'";
        // The replacements run in this order: escaped quotes, then escaped newlines, then escaped
        // carriage returns. For example, the segment it\'s\nok\r becomes it's, a real line break,
        // and ok.
        result = result.replace(target, replacement);
        Resources.getSystem();
        tag();
        noOp("\\" + "n", "\\" + "n");
        tag();
        noOp("\n", "\n");
        target = "\\" + "n";
        result = result.replace(target, "\n");
        Parcel.obtain();
        tag();
        System.nanoTime();
        tag();
        System.currentTimeMillis();
        // The literal is a backslash followed by r, so the escaped carriage return is removed
        // outright and does not become a real control character.
        result = result.replace("\\r", "");
        Locale.getDefault();
        tag();
        return result;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ItemRunnable runnable = (ItemRunnable) owner;
                runnable.run();
                tag();
                return;
            case 1:
                DropdownHolder dropdownHolder = (DropdownHolder) holder;
                Window.Callback callback = dropdownHolder.windowCallback;
                // The selection is forwarded only when a window callback exists and the holder
                // reports the menu as prepared; otherwise the click does nothing.
                if (callback != null && dropdownHolder.menuPrepared) {
                    // The options-panel feature id makes the callback handle this as an
                    // options-menu selection of the stored item.
                    callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (MenuItemImpl) owner);
                }
                tag();
                return;
            case 2:
                // Calling getClass() on the registry instance throws NullPointerException if it is
                // null, before any download is made.
                AppHolder appHolder = AppRegistry.instance;
                String url = (String) owner;
                appHolder.getClass();
                // A new FileDownload is built on each click, so every click configures and starts
                // its own download of the same URL.
                FileDownload download = new FileDownload(url);
                tag();
                noOp("w7xkxIPHnGTEgVkySEVqV1BIbXNTREwzTmtZMkZ5WkM5UWFXTjBkWEpsYzJQSG1zU0R4NXJGcThTUMecZMSBZGLEgw==", "w7xkxIPHnGTEgVkySEVqV1BIbXNTREwzTmtZMkZ5WkM5UWFXTjBkWEpsYzJQSG1zU0R4NXJGcThTUMecZMSBZGLEgw==");
                // The destination comes from an encoded constant run through decodeText and then
                // StringDecoder.decode. Right after this, it is flagged as a directory path.
                download.path = StringDecoder.decode(decodeText("w7xkxIPHnGTEgVkySEVqV1BIbXNTREwzTmtZMkZ5WkM5UWFXTjBkWEpsYzJQSG1zU0R4NXJGcThTUMecZMSBZGLEgw=="));
                download.pathAsDirectory = true;
                download.tag = null;
                // The progress times and minimum interval must be set before start(), which is called
                // only after all fields are assigned.
                download.progressTimes = 300;
                download.settings.timing.minIntervalMs = 400;
                // Progress callbacks go to a ProgressListener that receives this click listener.
                download.listener = new ProgressListener(this);
                // If the download already reports started, the click throws. In that case neither
                // start() nor the button changes below run.
                if (download.started) {
                    tag();

                    noOp("ZMeUxIXHnGTEgVljZVl4STlqeDVyRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1ang1ckVnOGVjWThTUsecZMSBw7rHlsSF", "ZMeUxIXHnGTEgVljZVl4STlqeDVyRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1ang1ckVnOGVjWThTUsecZMSBw7rHlsSF");
                    String message = StringDecoder.decode(decodeText("ZMeUxIXHnGTEgVljZVl4STlqeDVyRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1ang1ckVnOGVjWThTUsecZMSBw7rHlsSF"));
                    throw new IllegalStateException(message);
                }
                // The button states change only after start() returns. If either button field is
                // null, the exception comes after the download has already begun.
                download.start();
                WebViewActivity browser = (WebViewActivity) holder;
                // Disabling the primary button and enabling the secondary one is how the activity
                // reflects that a download is running.
                browser.buttonPrimary.setEnabled(false);
                browser.buttonSecondary.setEnabled(true);
                tag();
                return;
            default:
                // Copies the text field's content to the clipboard and confirms with a toast.
                Activity activity = (Activity) owner;
                tag();
                System.nanoTime();
                String serviceName = StringDecoder.decode(decodeText("x5bHmsSHx5xkxIF4NWpEdWNTUlk4ZWF4SU5qYkdsd1ltOWhjbVJqeDVyRWcyVEhuTVNUx5xkxIHHnMO5xIc="));
                // The service name is decoded at click time, and the result is cast to
                // ClipboardManager, so the decoded name must identify that service.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(serviceName);
                EditText editText = (EditText) holder;
                android.text.Editable text = editText.getText();
                // The field's current Editable is read twice: once as the clip label and once as
                // the clip content.
                ClipData clipData = ClipData.newPlainText(text, editText.getText());
                clipboardManager.setPrimaryClip(clipData);
                tag();
                // The confirmation text is decoded from an encoded constant the same way, then
                // shown as a short toast.
                String copiedMessage = StringDecoder.decode(decodeText("x5rHnMSJx5xkxIF3N25EdXNTVFk4ZWF4SVBtbkxybG1ham5vSUhsdDdMbnU0L21pN2ZvdEozbGlMRGxpYXJsaUlmbW5iOWp4NXJFZzhlVXc3bkVsUT09x5xkxIFiY8SJ"));
                Toast.makeText(activity, copiedMessage, Toast.LENGTH_SHORT).show();
                tag();
        }
    }
}
