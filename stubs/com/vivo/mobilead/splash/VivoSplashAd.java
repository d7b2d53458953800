/*
 * Stand-in for the vivo ad SDK's VivoSplashAd (an ad service, which is not rebuilt here): it shows
 * the ad registered for the position over the activity and gives onADPresent, a click on it
 * onADClicked and the end of its display time onADDismissed; a position without an ad gives onNoAD.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {

    public static final long DISPLAY_MILLIS = 5000;

    public VivoSplashAd(Activity activity, final String posId, final SplashADListener listener,
                        SplashAdParams params) {
        NativeResponse ad = VivoAdManager.getInstance().findAd(posId);
        if (ad == null) {
            VivoAdManager.post(0, new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(VivoAdManager.ERROR_NO_AD, VivoAdManager.noAdMessage(posId)));
                }
            });
            return;
        }
        View view = VivoAdManager.adView(activity, ad.getTitle() + "\n\n" + params.title + " " + params.desc,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        });
        VivoAdManager.post(DISPLAY_MILLIS, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
    }
}
