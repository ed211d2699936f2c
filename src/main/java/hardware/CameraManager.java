package hardware;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

// The one camera the scanner uses: opens it, runs the preview and hands single frames to a handler.
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;
    public final Context context;
    public boolean previewStarted;
    public boolean callbackSet;
    public final PreviewState previewState = new PreviewState();
    public final FrameBuffer frameBuffer = new FrameBuffer();

    public CameraManager(Context context) {
        this.context = context;
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
        if (!previewStarted) {
            camera.startPreview();
            previewStarted = true;
        }
    }

    // The next preview frame goes to handler as message what, with the frame's width and height.
    public void requestFrame(Handler handler, int what) {
        if (camera != null && previewStarted) {
            previewState.callback = handler;
            previewState.what = what;
            camera.setOneShotPreviewCallback(previewState);
        }
    }
}
