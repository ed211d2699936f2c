package com.obmeren.app.capture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The viewfinder over the camera preview.
public class CameraOverlayView extends View {
    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
