/* Stand-in for the vivo ad SDK's VivoNativeAd (an ad service, which is not rebuilt here). */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.nativead.NativeAD;
import com.vivo.ad.nativead.NativeAdListener;

public class VivoNativeAd extends NativeAD {

    public VivoNativeAd(Activity activity, String posId, NativeAdListener listener) {
        super(activity, posId, listener);
    }
}
