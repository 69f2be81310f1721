// Stand-in for the support library's ActivityCompat (only what this app calls).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity a, String permission) {
        return a.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity a, String[] permissions, int requestCode) {
        a.requestPermissions(permissions, requestCode);
    }
}
