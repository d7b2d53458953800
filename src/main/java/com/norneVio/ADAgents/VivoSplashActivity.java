/*
 * Shows a Vivo splash ad before handing control to SplashManager. onCreate reads the app id, ad
 * code and ADParam from the launching intent and starts the SDK if needed. It then either moves on
 * at once when ids are missing or fetches the ad, first requesting phone-state and storage
 * permissions on Android 6.0 and later. The SplashADListener callbacks report to ADManager and the
 * ADParam, and canJump coordinates dismissal, clicks and onResume so the activity moves on after
 * the ad.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;

public class VivoSplashActivity extends Activity implements SplashADListener {
    private static final String TAG = "VivoSplashActivity";
    private String mAppid;
    /**
     * Set to true after a click or a dismissal. While it is true, onResume moves on and
     * onADDismissed does not.
     */
    public boolean canJump = false;
    private String mSplashId = "";
    private ADParam mADParam = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppid = getIntent().getStringExtra("appid");
        mSplashId = getIntent().getStringExtra("code");
        mADParam = (ADParam)getIntent().getSerializableExtra("adparam");
        // The SDK is started here only when an app id was passed and it is not yet running.
        if (mAppid != null && !VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(this, mAppid);
        }

        // With no app id, or a null or empty code, no ad is requested and the activity moves on
        // without marking openFail.
        if (mAppid == null || mSplashId == null || mSplashId.length() <= 0 ) {
            toNextActivity(false);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            fetchSplashAD(this, mSplashId, this);

        }
    }

    /**
     * 6.0 以上权限管理
     * 检查所缺的权限并请求。
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, mSplashId, this);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult checks.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denial opens the app's settings page and finishes this
        // activity, without requesting an ad or calling toNextActivity.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, mSplashId, this);
        } else {
            // 如果用户没有授权，那么应该说明意图，并引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 在UI线程中以应用名和版本号为参数请求开屏广告，超时3000ms
     */
    private void fetchSplashAD(Activity activity, String posId, SplashADListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdParams.Builder builder = new SplashAdParams.Builder();    //构建广告请求参数类
                // The SDK waits at most 3000 ms for an ad.
                builder.setFetchTimeout(3000);
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int labelRes = packageInfo.applicationInfo.labelRes;
                    // The title is the app label resource and the description is the version name
                    // from the package info.
                    builder.setTitle(getResources().getString(labelRes));
                    String versionName = packageInfo.versionName;
                    builder.setDesc(versionName);
                    // Pauses the UI thread for 150 ms before the ad object is created. That object
                    // is not kept; results come back only through adListener.
                    Thread.sleep(150);
                    new VivoSplashAd(activity, posId, adListener, builder.build());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onADDismissed() {
        showTip("广告消失");
        // With no click, dismissal moves on here and then sets canJump. After a click, canJump is
        // already true, so onResume moves on when the user returns.
        if (!canJump) {
            toNextActivity(false);
        }
        canJump = true;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.d(TAG, "onNoAD:" + error.getErrorMsg());
        ADManager.getInstance().onADTJ(mADParam, 0, 0);
        showTip("没有广告：" + error.getErrorMsg());
        // Passing true also marks the param as openFail before moving on.
        toNextActivity(true);
    }

    @Override
    public void onADPresent() {
        // Presenting counts as both a load report and a show report, in that order, before
        // openSuccess.
        ADManager.getInstance().onADTJ(mADParam, 0, 1);
        ADManager.getInstance().onADTJ(mADParam, 1, 1);
        showTip("广告展示成功");
        if (mADParam != null) {
            mADParam.openSuccess();
        }
    }

    @Override
    public void onADClicked() {
        showTip("广告被点击");
        ADManager.getInstance().onADTJ(mADParam, 2, 1);
        if (mADParam != null) {
            mADParam.onClicked();
        }
        canJump = true;
    }

    /**
     * Every path to the main activity goes through here. Only the openFail flag marks the param as
     * failed, and SplashManager performs the hand-off.
     */
    private void toNextActivity(boolean openFail) {
        if (openFail) {
            if (mADParam != null) {
                mADParam.openFail();
            }
        }
        SplashManager.getInstance().onEnterMainActivity(this);
    }

    /**
     * The body is empty, so every tip passed in is discarded.
     */
    private void showTip(String tip){
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            toNextActivity(false);
        }
    }

    @Override    //禁止一切会退键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the ad cannot be left by key. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
