/*
 * Runs on the main looper and drives a CameraWorker thread. It starts the worker, waits until the
 * worker is ready, then asks CameraManager for one frame at a time. A miss leads straight to the
 * next request, while a decoded text stops requests until requestFrame is called again.
 */
package decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obmeren.app.capture.activity.TorchActivity;
import hardware.CameraManager;

import org.scanner.R;

// Asks the camera for frames for the worker; a decoded text goes to the activity, a miss asks again.
// state: 1 done, 2 previewing, 3 stopped.
public final class CameraHandler extends Handler {
    public final TorchActivity activity;
    public final CameraWorker worker;
    public int state;

    public CameraHandler(TorchActivity activity, Object formats, Object charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        worker = new CameraWorker(this);
        worker.start();
        // Set to 1 before requestFrame, so the first request passes the state check.
        state = 1;
        requestFrame();
    }

    public void requestFrame() {
        if (state == 1 || state == 2) {
            state = 2;
            try {
                // Blocks until the worker's handler exists, so the frame request below never
                // targets a null handler. Once the latch has counted down, await returns at once.
                worker.ready.await();
            } catch (InterruptedException e) {
                // When interrupted, no frame is requested and state stays 2.
                return;
            }
            CameraManager.instance.requestFrame(worker.handler, CameraWorker.DECODE);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // After a decode, state 1 still lets a later requestFrame ask again, whereas state 3 would
        // block it.
        if (message.what == R.attr.d6) {
            state = 1;
            activity.handleDecode((String) message.obj);
        } else if (message.what == R.attr.d5) {
            requestFrame();
        }
    }
}
