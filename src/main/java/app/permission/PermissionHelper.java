/*
 * checkPermission asks the context about a permission for this process's pid and uid and returns
 * its granted or denied code; requestPermissions always uses request code 0, the code under which
 * results return to the activity.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
