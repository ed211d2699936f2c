/*
 * Turns a picked image file into a QR result. It decodes the file into a Bitmap, feeds the
 * bitmap's ARGB pixels to CameraWorker.decode on the calling thread, then posts the outcome to the
 * activity's UI thread.
 */
package decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.google.zxing.RGBLuminanceSource;
import com.obmeren.app.capture.activity.TorchActivity;

import org.scanner.R;

// Kind 12 decodes the picked image at TorchActivity.selectedPath with ZXing off the UI thread, then hands
// the text over or toasts.
public final class PickedImageDecoder implements Runnable {
    public final int kind;
    public final Object owner;

    public PickedImageDecoder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any other kind does nothing and leaves the loading dialog as it is.
        if (kind != 12) {
            return;
        }
        TorchActivity activity = (TorchActivity) owner;
        // A null path or an unreadable file gives a null bitmap, which ends in the no-code toast.
        Bitmap bitmap = activity.selectedPath == null ? null : BitmapFactory.decodeFile(activity.selectedPath);
        String text = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one int per pixel, so a 1000 by 800 image needs 800,000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            text = CameraWorker.decode(new RGBLuminanceSource(width, height, pixels));
        }
        // Copied to an effectively final local so the lambda can capture it.
        String result = text;
        activity.runOnUiThread(() -> {
            // Dismissed on both outcomes, before the result is handled.
            activity.loadingDialog.dismiss();
            if (result != null) {
                activity.handleDecode(result);
            } else {
                Toast.makeText(activity, R.string.no_code, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
