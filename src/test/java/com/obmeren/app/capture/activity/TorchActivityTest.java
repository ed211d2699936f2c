/*
 * Robolectric tests of TorchActivity, a camera scan screen. open() only creates it, and the tests
 * call the surface callbacks themselves to start the preview through the static CameraManager.
 * Synthetic frames go in through the shadow camera and are processed by a worker off the main
 * thread; await() polls until results show. Tests that start the camera pause the screen at the
 * end so the camera and worker shut down, and reset() clears CameraManager's statics so the next
 * test gets a new camera.
 */
package com.obmeren.app.capture.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import decoding.CameraWorker;
import hardware.CameraManager;
import hardware.PreviewState;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.scanner.R;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {
    ActivityController<TorchActivity> screen;
    TorchActivity a;

    @Before
    public void open() {
        // Only create() runs here. Tests that need the camera call surface() instead of waiting
        // for a real surface.
        screen = Robolectric.buildActivity(TorchActivity.class).create();
        a = screen.get();
    }

    @After
    public void reset() {
        CameraManager.instance = null;
        CameraManager.camera = null;
    }

    void surface() {
        // Finds the SurfaceView by R.attr.dx and passes its holder to surfaceCreated, which opens
        // the camera and starts the preview.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.attr.dx)).getHolder());
    }

    // A 640x480 luminance frame (the shadow camera's preview size), white, with the QR code of text when given.
    void frame(String text) throws Exception {
        // The 300x300 code is placed with its top-left at column 170 and row 90. Matrix row r,
        // column c lands at byte (r+90)*640 + c+170, so module (0,0) goes to 90*640+170 = 57770.
        // Dark modules become 0 on the white background.
        byte[] y = new byte[640 * 480];
        Arrays.fill(y, (byte) 255);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int i = 0; i < 300 * 300; i++) {
                if (m.get(i % 300, i / 300)) y[(i / 300 + 90) * 640 + i % 300 + 170] = 0;
            }
        }
        shadowOf(CameraManager.camera).invokePreviewCallback(y);
    }

    /**
     * Polls for up to about 5 s (500 × 10 ms), idling the main looper each time, then fails if the
     * condition still doesn't hold.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void frameWithQrCodeEndsWithItsText() throws Exception {
        surface();
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
        frame("scan me 123");
        await(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("scan me 123", shadowOf(a).getResultIntent().getStringExtra("result"));
        screen.pause();
    }

    @Test
    public void frameWithoutCodeAsksForTheNext() throws Exception {
        surface();
        PreviewState state = CameraManager.instance.previewState;
        frame(null);
        // Handing off a frame clears the preview callback. After a frame with no code, the
        // worker's handler is registered again to receive the next frame.
        assertNull(state.callback);
        await(() -> state.callback == a.captureHandler.worker.handler);
        assertFalse(a.isFinishing());
        screen.pause();
    }

    @Test
    public void flashAlbumAndBackButtons() {
        a.flashLayout.performClick();
        assertTrue(a.flashOn);
        // Each click toggles the torch and swaps the background between R.drawable.ay when on and
        // R.drawable.b3 when off.
        assertEquals(R.drawable.ay, shadowOf(a.flashLayout.getBackground()).getCreatedFromResId());
        a.flashLayout.performClick();
        assertFalse(a.flashOn);
        assertEquals(R.drawable.b3, shadowOf(a.flashLayout.getBackground()).getCreatedFromResId());
        // The torch is switched on again and the screen paused. Pausing turns it off, restores the
        // off background and leaves the camera's flash mode at off.
        a.flashLayout.performClick();
        Camera camera = CameraManager.camera;
        screen.pause();
        assertFalse(a.flashOn);
        assertEquals(R.drawable.b3, shadowOf(a.flashLayout.getBackground()).getCreatedFromResId());
        assertEquals("off", camera.getParameters().getFlashMode());

        a.actionText.performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Request code 100 is the code that onActivityResult handles in the last test.
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        a.actionLayout.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pauseStopsAndSurfaceStartsAgain() throws Exception {
        surface();
        Camera camera = CameraManager.camera;
        CameraWorker worker = a.captureHandler.worker;
        // A message queued before pause must be dropped. After idling, the activity hasn't
        // finished, the worker thread has ended, the handler is null and the camera is released.
        a.captureHandler.obtainMessage(R.attr.d6, "stale").sendToTarget();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertFalse(worker.isAlive());
        assertNull(a.captureHandler);
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.camera);

        // A destroyed and re-created surface opens a new camera and registers the new worker's
        // handler as its preview callback.
        a.surfaceDestroyed(null);
        surface();
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
        assertSame(a.captureHandler.worker.handler, CameraManager.instance.previewState.callback);
        screen.pause();
    }

    @Test
    public void pickedImageWithoutPathDismissesTheDialog() throws Exception {
        // A documents-provider URI from which no file path is read. selectedPath stays null, and
        // the loading dialog shows, then closes with the R.string.no_code toast.
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A5");
        a.onActivityResult(100, RESULT_OK, new Intent().setData(image));
        assertNull(a.selectedPath);
        assertTrue(a.loadingDialog.isShowing());
        await(() -> !a.loadingDialog.isShowing());
        assertEquals(a.getString(R.string.no_code), ShadowToast.getTextOfLatestToast());
    }
}
