/*
 * Runs a camera preview screen with a flash toggle and a way to pick an image from the gallery.
 * onCreate makes sure the shared CameraManager exists and wires three click targets. onResume
 * either starts the preview on an existing surface or registers for surfaceCreated, which starts
 * it later. Either path creates the CameraHandler once the preview runs. onPause turns the flash
 * off, stops the preview, shuts the handler's worker thread down and releases the static
 * CameraManager.camera. onActivityResult for request 100 turns the picked document into a
 * MediaStore path, shows a blocking progress dialog and posts a PickedImageDecoder to the
 * EventDispatcher.
 */
package com.obmeren.app.capture.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.client.startup.StringDecoder;
import com.obmeren.app.capture.view.CameraOverlayView;

import app.db.ActivityDelegate;
import app.db.BaseActivity;

import app.browser.EventDispatcher;
import app.browser.HostCallback;

import listeners.ActionClickListener;

import hardware.CameraManager;
import hardware.ReflectionHelper;

import decoding.CameraHandler;
import decoding.CameraWorker;
import decoding.PickedImageDecoder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.scanner.R;

public class TorchActivity extends BaseActivity implements SurfaceHolder.Callback, HostCallback {
    /**
     * Null until a preview has started; onPause tears it down and nulls it, so the next resume or
     * surface creation builds a fresh handler.
     */
    public CameraHandler captureHandler;
    public ProgressDialog loadingDialog;
    /**
     * Resolved file path of the last picked image, or null when the URI could not be resolved.
     */
    public String selectedPath;
    public TextView actionText;
    public CameraOverlayView overlayView;
    public final ActivityDelegate delegate = new ActivityDelegate(this);
    public boolean resumed;
    /**
     * True between surfaceCreated and surfaceDestroyed; it stops the preview from being started
     * twice on the same surface.
     */
    public boolean hasSurface;
    public RelativeLayout actionLayout;
    public RelativeLayout flashLayout;
    /**
     * The click handling flips this before calling applyFlash, which reads it to choose the flash
     * mode.
     */
    public boolean flashOn = false;

    public TorchActivity() {
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void ignore(String first, String second) { }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it.
    public static String decodeText(String input) {
        try {
            Runtime.getRuntime();
            String decoded = new String(Base64.decode(input, Base64.DEFAULT));
            java.util.concurrent.TimeUnit.values();
            marker();
            ViewConfiguration.getPressedStateDuration();
            String text = decoded.split(new StringBuilder("").append("").toString())[1];
            java.util.concurrent.TimeUnit.values();
            marker();
            ignore("\\'", "\\'");
            marker();
            ViewConfiguration.getPressedStateDuration();
            String pattern;
            text = text.replace("\\'", "'");
            ViewConfiguration.getPressedStateDuration();
            marker();
            Runtime.getRuntime();
            marker();

            pattern = "\n";

            ignore(pattern, pattern);
            text = text.replace("", pattern);

            android.os.Parcel.obtain();
            marker();
            VelocityTracker.obtain();
            marker();
            java.util.Locale.getDefault();
            text = text.replace("", "");
            java.util.Collections.emptyList();
            marker();
            return text;
        } catch (Exception e) {
        }
        marker();

        return input;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ab);
        Application application = getApplication();
        // The manager is a process-wide static, so it is built only once and reused by later
        // instances of this activity.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        this.overlayView = findViewById(R.attr.e_);
        this.actionLayout = findViewById(R.attr.dt);
        this.flashLayout = findViewById(R.attr.du);
        this.actionText = findViewById(R.attr.e7);
        // The same listener class serves all three views; the integer tells it which view was
        // clicked.
        this.actionLayout.setOnClickListener(new ActionClickListener(this, 0));
        this.flashLayout.setOnClickListener(new ActionClickListener(this, 1));
        this.actionText.setOnClickListener(new ActionClickListener(this, 2));
        this.hasSurface = false;
        marker();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri currentUri = data.getData();
            String path = null;
            try {

                // getDocumentId throws for URIs that are not document URIs; the catch below then
                // leaves path null.
                String imageID = DocumentsContract.getDocumentId(currentUri);
                marker();
                ignore(":", ":");
                // A document ID such as "image:42" gives "42"; an ID with no colon is used whole.
                String[] split = imageID.split(":");
                if (split != null) {
                    if (split.length > 1) {
                        imageID = split[1];
                    } else {
                        imageID = split[0];
                    }
                    String[] filePathColumn = new String[1];
                    marker();
                    java.util.Collections.emptyList();
                    filePathColumn[0] = StringDecoder.decode(decodeText(""));
                    marker();
                    String selection = StringDecoder.decode(decodeText(""));
                    String[] selectionArgs = new String[]{imageID};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // When no MediaStore row matches, the path becomes null rather than keeping
                    // the raw ID.
                    if (cursor.moveToFirst()) {
                        imageID = cursor.getString(columnIndex);
                    } else {
                        imageID = null;
                    }
                    // Runs only when the query did not throw, so an exception in between leaves
                    // the cursor unclosed.
                    cursor.close();
                    path = imageID;
                }
            } catch (Exception e) {

            }

            // Assigned before the decoder is posted, and it is still set when the lookup failed,
            // so the value can be null.
            this.selectedPath = path;
            if (this.loadingDialog == null) {
                // Created lazily and reused for every later pick.
                this.loadingDialog = new ProgressDialog(this);
            }
            ProgressDialog progressDialog = this.loadingDialog;
            marker();
            Thread.currentThread();
            progressDialog.setMessage(StringDecoder.decode(decodeText("")));
            // The dialog cannot be dismissed by the user.
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
            EventDispatcher.getInstance().post(new PickedImageDecoder(12, this));
        }
        super.onActivityResult(requestCode, resultCode, data);
        marker();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Flipping flashOn to false before applyFlash makes it write the "off" mode, so the torch
        // does not stay lit once the activity leaves.
        if (this.flashOn) {
            this.flashOn = !this.flashOn;
            applyFlash();
        }
        CameraHandler handler = this.captureHandler;
        if (handler != null) {
            handler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                // When callbackSet is false, the per-frame preview callback is cleared before
                // stopPreview; when it is true, stopPreview is called directly.
                if (cameraManager.previewStarted) {
                    if (cameraManager.callbackSet) {
                        CameraManager.camera.stopPreview();
                    } else {
                        camera.setPreviewCallback(null);
                        CameraManager.camera.stopPreview();
                    }
                    // Resetting the preview state and frame buffer, and clearing previewStarted,
                    // lets the next startPreview begin from a clean state.
                    cameraManager.previewState.callback = null;
                    cameraManager.previewState.what = 0;
                    cameraManager.frameBuffer.buffer = null;
                    cameraManager.frameBuffer.size = 0;
                    cameraManager.previewStarted = false;
                }
            } else {
                cameraManager.getClass();
            }
            CameraWorker cameraWorker = handler.worker;
            cameraWorker.getClass();
            try {
                // Waits until the worker reports it is ready, so its handler exists before the
                // quit message is sent to it.
                cameraWorker.ready.await();
            } catch (InterruptedException e) {}
            Message.obtain(cameraWorker.handler, R.attr.dp).sendToTarget();
            try {
                // Blocks until the worker thread has exited; interrupts during the wait or the
                // join are ignored.
                cameraWorker.join();
            } catch (InterruptedException e2) {}
            // Drops messages of these two kinds still queued on the handler before the reference
            // is cleared.
            handler.removeMessages(R.attr.d6);
            handler.removeMessages(R.attr.d5);
            this.captureHandler = null;
        }
        CameraManager manager = CameraManager.instance;
        manager.getClass();
        if (CameraManager.camera != null) {
            Object service = ReflectionHelper.instance;
            // The reflective call with FALSE is made only when ReflectionHelper has an instance,
            // and it always comes before the camera is released.
            if (service != null) {
                Object[] args = {Boolean.FALSE};
                Method method = ReflectionHelper.method;
                android.os.Parcel.obtain();
                ReflectionHelper.invoke(method, service, args);
            }
            CameraManager.camera.release();
            // Clearing the static lets applyFlash or the next preview start open a new camera.
            CameraManager.camera = null;
        }
        marker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView view = findViewById(R.attr.dx);
        SurfaceHolder holder = view.getHolder();

        preview:
        {
            // With a live surface the preview starts at once; otherwise this activity becomes the
            // surface callback and surfaceCreated starts it.
            if (this.hasSurface) {
                try {
                    CameraManager.instance.startPreview(holder);
                } catch (IOException | RuntimeException e) {
                    // No handler is created when the preview cannot start
                    break preview;
                }
                if (this.captureHandler == null) {
                    this.captureHandler = new CameraHandler(this, null, null);
                }

            } else {
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        marker();
        Object systemService = getSystemService(StringDecoder.decode(decodeText("")));
        ((AudioManager) systemService).getRingerMode();
        // Set even when the preview failed to start.
        this.resumed = true;
        marker();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        marker();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (!this.hasSurface) {
            // hasSurface is set before starting, so after a failed start it stays true and no
            // handler is made until the surface is destroyed and recreated.
            this.hasSurface = true;
            try {
                CameraManager.instance.startPreview(holder);
            } catch (IOException | RuntimeException e) {
                marker();
                return;
            }
            if (this.captureHandler == null) {
                this.captureHandler = new CameraHandler(this, null, null);
            }
        }
        marker();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.hasSurface = false;
        marker();
    }

    public final void applyFlash() {
        if (CameraManager.camera == null) {
            // Camera.open() opens the first back-facing camera when no camera is held, for example
            // after onPause released it.
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        Camera.Parameters parameters;
        String flashMode;
        // The flash button background is switched before the camera parameters are read and
        // written.
        if (this.flashOn) {
            this.flashLayout.setBackground(getResources().getDrawable(R.drawable.ay));
            parameters = camera.getParameters();
            flashMode = marker();
            ignore("", "");
            String encoded = "";
            flashMode = StringDecoder.decode(decodeText(encoded));
        } else {
            this.flashLayout.setBackground(getResources().getDrawable(R.drawable.b3));
            parameters = camera.getParameters();
            flashMode = marker();
            String mode = "off";
            ignore(mode, mode);
            mode = "off";
            flashMode = mode;
        }

        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
        marker();
    }
}
