/*
 * Holds one activity reference, fixed at construction.
 */
package app.db;

import android.app.Activity;

public final class ActivityDelegate {
    public final Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }
}
