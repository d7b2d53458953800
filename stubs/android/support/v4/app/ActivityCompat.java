/*
 * Stand-in for the Android support library's ActivityCompat: Maven Central's support-v4 lacks the
 * two permission calls the pay agent makes, so they are handed on to the framework's own calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * This stub always calls the framework method, which exists from API 23 on; the support
     * library answers the request itself on older devices.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
