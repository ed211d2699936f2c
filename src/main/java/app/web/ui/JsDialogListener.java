/*
 * Answers a page's JavaScript dialog when one of the dialog's buttons is pressed.
 */
package app.web.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Odd kinds confirm the page's dialog, even kinds cancel it.
public final class JsDialogListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsDialogListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button pressed (which) plays no part and kind alone decides, so kind 3 confirms and
        // 4 cancels. A negative odd kind gives -1 here and also cancels.
        if (kind % 2 == 1) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
