/*
 * Stand-in for the vivo ad SDK's VivoBannerAd (an ad service, which is not rebuilt here):
 * getAdView gives a view showing the registered ad, with onAdReady and onAdShow, or null and
 * onAdFailed when the position has none; a click on the view gives onAdClick, destroy removes it.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {

    private final Activity activity;
    private final IAdListener listener;
    private final NativeResponse ad;
    private View adView;

    public VivoBannerAd(Activity activity, final String posId, IAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.ad = VivoAdManager.getInstance().findAd(posId);
        if (ad == null) {
            VivoAdManager.post(0, new Runnable() {
                @Override
                public void run() {
                    VivoBannerAd.this.listener.onAdFailed(
                            new VivoAdError(VivoAdManager.ERROR_NO_AD, VivoAdManager.noAdMessage(posId)));
                }
            });
        }
    }

    /** The stand-in serves one ad for a position, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public View getAdView() {
        if (ad == null) {
            return null;
        }
        if (adView == null) {
            adView = VivoAdManager.adView(activity, ad.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            VivoAdManager.post(0, new Runnable() {
                @Override
                public void run() {
                    listener.onAdReady();
                    listener.onAdShow();
                }
            });
        }
        return adView;
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
