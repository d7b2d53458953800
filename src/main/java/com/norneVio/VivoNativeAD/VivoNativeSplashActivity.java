/*
 * Shows a native splash ad before the app's main screen. onCreate reads the ad code, app id and
 * ADParam from the intent; without a code it moves on at once, otherwise it fills a header with
 * the app's name, version and icon, requests one native ad and starts a five-second countdown. The
 * ad result, the skip button, the countdown's end and a return after an ad click all meet in
 * closeAD, which finishes the activity and asks SplashManager for the main screen.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.Vivo.R;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAD;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.List;

public class VivoNativeSplashActivity extends Activity {

    private CountDownTimer countDownTimer;
    private ViewGroup splash_container;
    private NativeAD mNativeAd;
    private NativeResponse mAdData;
    private AdListener mAdListener;
    private TextView app_title, app_desc, skipView;
    private ImageView app_icon;
    /**
     * Start empty; initSdk fills title and description only while they are still empty.
     */
    private String splashId = "",mAppTitle="",mAppDesc="";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splash_container=this.findViewById(R.id.splash_container);
        app_title=findViewById(R.id.app_title);
        app_desc=findViewById(R.id.app_desc);
        app_icon=findViewById(R.id.app_icon);
        skipView=findViewById(R.id.skip_view);
        String appId = getIntent().getStringExtra("appid");
        splashId = getIntent().getStringExtra("code");
        // May be null; the openSuccess, openFail and onClicked calls on it are then skipped.
        mADParam = (ADParam) getIntent().getSerializableExtra("adparam");
        if(splashId!=null&&splashId.length()>0) {
            if(appId!=null) {
                // Initialises the ad API only when an app id was passed and it is not yet
                // initialised.
                if(!VivoADAPI.getInstance().isInited())
                    VivoADAPI.getInstance().init(this, appId);
            }
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAD(false);
                }
            });
            initSdk();
            showAd(this);
            // The countdown starts right after the ad request, so the ad has five seconds to
            // appear before onFinish closes the splash.
            long countdownMillis = 5*1000;
            createTimer(countdownMillis);
            countDownTimer.start();
        }
        else {
            toNextActivity();
        }
    }

    /**
     * Cancels any earlier timer so only one countdown drives the label and closing. Ticks every
     * 100 ms and rounds up: 4300 ms left shows 5s, 900 ms shows 1s.
     */
    private void createTimer(long countdownMillis){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countdownMillis,100){
            @Override
            public void onTick(long millisUntilFinished) {
                skipView.setText("跳过" + (millisUntilFinished / 1000 + 1) + "s");
            }
            @Override
            public void onFinish() {
                // After an ad click the closing is left to onResume; otherwise failure is reported
                // only when no ad has loaded.
                if(!jumpActivity){
                    closeAD(mAdData == null);
                }
                jumpActivity = true;
            }
        };
    }
    private boolean jumpActivity = false;
    /**
     * Returns at once while finishing, so the several callers (skip, countdown, icon failure, no
     * ad, resume) open the next screen once. ADParam hears of failure only when showfail is true.
     */
    private void closeAD(boolean showfail){
        if(isFinishing()){
            return;
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(showfail && mADParam!=null)
            mADParam.openFail();
        finish();
        toNextActivity();
    }
    /**
     * Fills the header with the app label, version name and icon; if the package is not found, the
     * header stays as laid out.
     */
    private void initSdk(){
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if(TextUtils.isEmpty(mAppTitle))
                mAppTitle=getResources().getString(labelRes);
            if(TextUtils.isEmpty(mAppDesc))
                mAppDesc=packageInfo.versionName;
            app_title.setText(mAppTitle);
            app_desc.setText(mAppDesc);
            Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
            app_icon.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showAd(Activity activity) {
        mAdListener = new AdListener();
        mNativeAd = new NativeAD(VivoNativeSplashActivity.this, splashId, mAdListener);
        //请求广告
        mNativeAd.loadAd();
    }

    class AdListener implements NativeAdListener {

        @Override
        public void onADLoaded(List<NativeResponse> list) {
            if (list != null && list.size() > 0) {
                mAdData = list.get(0);
                ADManager.getInstance().onADTJ(mADParam,0,1);
                ImageView img_pic = splash_container.findViewById(R.id.img_pic);
                TextView tv_desc = splash_container.findViewById(R.id.tv_desc);
                TextView tv_title = splash_container.findViewById(R.id.tv_title);
                NormalLoadPictrue normalLoadPictrue=new NormalLoadPictrue();
                normalLoadPictrue.getPicture(mAdData.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        img_pic.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {
                        // A failed image load closes the splash without reporting failure, though
                        // the ad itself loaded.
                        closeAD(false);
                    }
                });
                tv_desc.setText(mAdData.getDesc()!=null?mAdData.getDesc():"");
                tv_title.setText(mAdData.getTitle()!=null?mAdData.getTitle():"");
                mAdData.onExposured(splash_container);
                splash_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets jumpActivity so the countdown leaves the splash open and onResume
                        // closes it when the user comes back.
                        mAdData.onClicked(v);
                        if(mADParam!=null)
                            mADParam.onClicked();
                        ADManager.getInstance().onADTJ(mADParam,2,1);
                        jumpActivity = true;
                    }
                });
                if(mADParam!=null)
                    mADParam.openSuccess();
                ADManager.getInstance().onADTJ(mADParam,1,1);
            }else {
                ADManager.getInstance().onADTJ(mADParam,0,0);
                closeAD(true);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.d("VivoNativeAgent", "VIVONativeAgent-loadSplash-onFailed: " + adError.getErrorMsg());
            ADManager.getInstance().onADTJ(mADParam,0,0);
            closeAD(true);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home presses are consumed, so these keys cannot leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (jumpActivity) {
            closeAD(false);//跳转至其他页面时，需要关闭当前页面
        }
    }
    private ADParam mADParam = null;
    /**
     * Reached after finish() in closeAD, or straight from onCreate when there is no ad code.
     */
    private void toNextActivity(){
        SplashManager.getInstance().onEnterMainActivity(this);
    }
}
