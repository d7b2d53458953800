/* Stand-in for the vivo ad SDK's NativeAdListener (an ad service, which is not rebuilt here). */
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> list);

    void onNoAD(AdError adError);
}
