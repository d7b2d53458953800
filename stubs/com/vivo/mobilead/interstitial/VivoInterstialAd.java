/*
 * Stand-in for the vivo ad SDK's VivoInterstialAd (an ad service, which is not rebuilt here):
 * load gives onAdReady for a registered position, else onAdFailed; showAd shows the ad in a dialog
 * and gives onAdShow, a click on it onAdClick and its closing onAdClosed.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstialAd {

    private final Activity activity;
    private final String posId;
    private final IAdListener listener;
    private NativeResponse ad;

    public VivoInterstialAd(Activity activity, String posId, IAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                ad = VivoAdManager.getInstance().findAd(posId);
                if (ad != null) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NO_AD, VivoAdManager.noAdMessage(posId)));
                }
            }
        });
    }

    public void showAd() {
        if (ad == null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(VivoAdManager.adView(activity, ad.getTitle() + "\n" + ad.getDesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }
}
