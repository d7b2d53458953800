/*
 * Stand-in for the vivo union SDK's VivoUnionSDK (billing and sign-in, which are not rebuilt here).
 * initSdk records the app id. pay answers unpaid unless a test calls setPayAnswer. login answers
 * the callback registered for the activity with the account set by setAccount, and with
 * onVivoAccountLoginCancel when none is set; reportLogout reports a logout to that callback. exit
 * asks in a dialog. reportRoleInfo keeps the last role info.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class VivoUnionSDK {

    public static final String RESULT_CANCELLED = "6001";
    public static final String RESULT_UNPAID = "-1";

    private static final HashMap<Activity, VivoAccountCallback> accountCallbacks =
            new HashMap<Activity, VivoAccountCallback>();
    private static String appId;
    private static boolean payPaid = false;
    private static String payResultCode = RESULT_UNPAID;
    private static VivoPayInfo lastPayInfo;
    private static VivoRoleInfo lastRoleInfo;
    private static String[] account;

    public static void initSdk(Context context, String vivoAppId, boolean debug) {
        appId = vivoAppId;
    }

    public static String getAppId() {
        return appId;
    }

    /** Sets what every later pay answers; only tests call it. */
    public static void setPayAnswer(boolean paid, String resultCode) {
        payPaid = paid;
        payResultCode = resultCode;
    }

    /** The account that login gives, or none (null) to have login cancelled. */
    public static void setAccount(String authToken, String userName, String openid) {
        account = openid == null ? null : new String[]{authToken, userName, openid};
    }

    public static void pay(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        lastPayInfo = payInfo;
        final boolean paid = payPaid;
        final String code = paid ? "0" : payResultCode;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(payInfo.toMapParams().get("transNo"), paid, code);
            }
        });
    }

    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallbacks.put(activity, callback);
    }

    public static void login(final Activity activity) {
        final String[] loginAccount = account;
        post(new Runnable() {
            @Override
            public void run() {
                VivoAccountCallback callback = accountCallbacks.get(activity);
                if (callback == null) {
                    return;
                }
                if (loginAccount != null) {
                    callback.onVivoAccountLogin(loginAccount[0], loginAccount[1], loginAccount[2]);
                } else {
                    callback.onVivoAccountLoginCancel();
                }
            }
        });
    }

    /** Reports a logout to the account callback of the activity, as the SDK does when the player leaves. */
    public static void reportLogout(Activity activity, int logoutCode) {
        VivoAccountCallback callback = accountCallbacks.get(activity);
        if (callback != null) {
            callback.onVivoAccountLogout(logoutCode);
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static VivoRoleInfo getLastRoleInfo() {
        return lastRoleInfo;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
