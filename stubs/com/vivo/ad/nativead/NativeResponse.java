/*
 * Stand-in for the vivo ad SDK's NativeResponse (an ad service, which is not rebuilt here): the ad
 * that VivoAdManager.registerAd registered. It records its exposures and clicks.
 */
package com.vivo.ad.nativead;

import android.view.View;

public class NativeResponse {

    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private final int adType;
    private int exposures = 0;
    private int clicks = 0;

    public NativeResponse(String title, String desc, String iconUrl, String imgUrl, int adType) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void onExposured(View view) {
        exposures++;
    }

    public void onClicked(View view) {
        clicks++;
    }

    public int getExposureCount() {
        return exposures;
    }

    public int getClickCount() {
        return clicks;
    }
}
