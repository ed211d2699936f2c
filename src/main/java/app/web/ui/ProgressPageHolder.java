/*
 * Groups a page's context, activity, progress bar and content view, and animates the bar between
 * two values.
 */
package app.web.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.client.startup.WebViewActivity;

// A page's progress bar and content; animateProgress moves the bar and keeps progress in step.
public class ProgressPageHolder {
    public final Context context;
    public final WebViewActivity webActivity;
    public final ProgressBar progressBar;
    public final View contentView;
    /**
     * The last value an animator wrote. It starts at 0, and only the animateProgress listeners
     * change it.
     */
    public int progress;

    public ProgressPageHolder(Context context, WebViewActivity webActivity, ProgressBar progressBar, View contentView) {
        this.context = context;
        this.webActivity = webActivity;
        this.progressBar = progressBar;
        this.contentView = contentView;
    }

    /**
     * Overlapping calls each run their own animator, and all of them write to progress and the
     * bar, so the latest frame wins.
     */
    public void animateProgress(int from, int to, long ms) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ms);
        animator.addUpdateListener(a -> {
            // ofInt yields Integer values, so the cast holds. For example, animating 0 to 100 over
            // 500 ms passes values near 50 around the midpoint.
            progress = (Integer) a.getAnimatedValue();
            progressBar.setProgress(progress);
        });
        animator.start();
    }
}
