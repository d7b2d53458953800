/*
 * Stand-in for the vivo ad SDK's NativeAD (an ad service, which is not rebuilt here): loadAd
 * answers with the ad registered for the position, or with onNoAD.
 */
package com.vivo.ad.nativead;

import android.content.Context;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.Collections;

public class NativeAD {

    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                NativeResponse ad = VivoAdManager.getInstance().findAd(posId);
                if (ad != null) {
                    listener.onADLoaded(Collections.singletonList(ad));
                } else {
                    listener.onNoAD(new AdError(VivoAdManager.ERROR_NO_AD, VivoAdManager.noAdMessage(posId)));
                }
            }
        });
    }
}
