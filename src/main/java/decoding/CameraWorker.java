/*
 * Runs its own Looper thread, whose handler receives frames from CameraManager, decodes each one
 * as a QR code and reports back to CameraHandler. Success sends R.attr.d6 with the text and a miss
 * sends R.attr.d5. The ready latch tells other threads when handler may be used.
 */
package decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.CountDownLatch;

import org.scanner.R;

// Decodes camera frames off the UI thread; R.attr.dp ends it.
public final class CameraWorker extends Thread {
    /**
     * The what that CameraHandler asks the camera to tag frames with. Any what other than
     * R.attr.dp is treated as a frame.
     */
    public static final int DECODE = 0;
    public final CameraHandler owner;
    public final CountDownLatch ready = new CountDownLatch(1);
    public Handler handler;

    public CameraWorker(CameraHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The Looper must be prepared on this thread before the handler can be built on it.
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), this::handle);
        // Counted down only after handler is assigned, so threads awaiting ready see a usable
        // handler.
        ready.countDown();
        Looper.loop();
    }

    public boolean handle(Message message) {
        if (message.what == R.attr.dp) {
            Looper.myLooper().quit();
        } else {
            byte[] data = (byte[]) message.obj;
            // Width and height arrive as arg1 and arg2 from PreviewState, and the crop covers the
            // whole frame without mirroring.
            int width = message.arg1;
            int height = message.arg2;
            String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            // Targeting owner sends the result to the main thread; obj is null on a miss.
            Message.obtain(owner, text != null ? R.attr.d6 : R.attr.d5, text).sendToTarget();
        }
        // Returning true marks every message as handled.
        return true;
    }

    // The QR code's text, or null when the picture holds none.
    public static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
