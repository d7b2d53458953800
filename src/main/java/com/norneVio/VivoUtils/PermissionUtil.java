/*
 * Before the app asks, checks which of two permissions are not granted yet, and asks only for
 * those in one request.
 */
package com.norneVio.VivoUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that the vivo ad SDK needs.
 */
public class PermissionUtil {

    /**
     * The activity's onRequestPermissionsResult gets this code with the user's answer.
     */
    public static final int REQUEST_CODE = 1024;

    /**
     * Requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE where they are not granted yet.
     */
    public static void checkAndRequestPermissions(Activity activity) {
        // Below API 23 permissions are granted at install time, and requestPermissions does not
        // exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> lacked = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lacked.add(permission);
            }
        }
        if (lacked.size() > 0) {
            activity.requestPermissions(lacked.toArray(new String[lacked.size()]), REQUEST_CODE);
        }
    }
}
