/* Stand-in for the vivo ad SDK's SplashADListener (an ad service, which is not rebuilt here). */
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();
}
