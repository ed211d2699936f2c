/*
 * Routes a scanner button press to TorchActivity according to the kind fixed at construction.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.obmeren.app.capture.activity.TorchActivity;

// The scanner's buttons: 0 closes it, 1 switches the flash, 2 picks an image (request code 100).
public final class ActionClickListener implements View.OnClickListener {
    public final TorchActivity activity;
    public final int kind;

    public ActionClickListener(TorchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                // The flag flips before applyFlash, so the activity reads the new state.
                activity.flashOn = !activity.flashOn;
                activity.applyFlash();
                return;
            // Every kind other than 0 or 1 lands here, not only 2. The picked image comes back
            // through onActivityResult with request code 100.
            default:
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 100);
        }
    }
}
