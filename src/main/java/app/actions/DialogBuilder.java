/*
 * The caller fills the public fields, then calls show(), which builds a two-button AlertDialog
 * from them and displays it at once.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogBuilder {
    public final Context context;
    public String title;
    public String message;
    public String firstButtonText;
    public DialogInterface.OnClickListener firstButtonListener;
    public String secondButtonText;
    public DialogInterface.OnClickListener secondButtonListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        // setCancelable(false) stops back presses and outside taps from dismissing it, so the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(firstButtonText, firstButtonListener)
                .setNegativeButton(secondButtonText, secondButtonListener)
                .setCancelable(false)
                .show();
    }
}
