package hardware;

import android.hardware.Camera;
import android.os.Handler;

// Hands one preview frame to callback as a message with the given what.
public final class PreviewState implements Camera.PreviewCallback {
    public Handler callback;
    public int what;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = callback;
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            callback = null;
        }
    }
}
