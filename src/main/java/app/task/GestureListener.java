package app.task;

import android.view.MotionEvent;
import android.view.View;

// Kind 3: a touch on the page takes the focus from the address bar.
public final class GestureListener implements View.OnTouchListener {
    public final int kind;
    public final View view;

    public GestureListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 3) {
            view.requestFocus();
        }
        return false;
    }
}
