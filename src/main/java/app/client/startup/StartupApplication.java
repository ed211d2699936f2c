/*
 * Stores the application in AppContextHolder as the process-wide context as soon as the app is
 * created; the two flags are only declared here.
 */
package app.client.startup;

import android.app.Application;

import util.AppContextHolder;

public class StartupApplication extends Application {
    public static boolean debugEnabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = this;
    }
}
