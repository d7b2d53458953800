package com.google.extra.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The app's project id and the device id, which make up the pay order ids.
 */
public class Utils {

    /** The manifest meta-data that holds the project id. */
    public static final String META_PRJID = "prjid";

    /**
     * The application context, so this static field does not hold the activity.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Must run before get_prjid and get_imei, which use sContext unchecked.
        sContext = context.getApplicationContext();
    }

    /**
     * @return the project id that the app declares, or "" when it declares none
     */
    public static String get_prjid() {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data. String.valueOf also covers a
            // numeric value, which the manifest gives as a number rather than a String.
            Object prjid = info.metaData != null ? info.metaData.get(META_PRJID) : null;
            return prjid != null ? String.valueOf(prjid) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the device id, or "" where the phone permission does not allow it
     */
    public static String get_imei() {
        // Without the permission this returns "" and does not rely on the SecurityException.
        if (sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony.getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
