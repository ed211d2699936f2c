// Stand-in for the app's analytics service, which is not rebuilt: the event is only logged.
package app.browser;

import android.util.Log;

public final class AnalyticsEvent implements Runnable {
    public final int id;

    public AnalyticsEvent(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        Log.i("AnalyticsEvent", "event " + id);
    }
}
