/*
 * Stand-in for the vivo ad SDK's VivoAdManager (an ad service, which is not rebuilt here).
 * init records the app id. The ads that the stand-in SDK serves are registered here by a test or
 * the example, one call for each position id; a position with nothing registered has no ad.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;

public class VivoAdManager {

    /** What playing, or loading, a registered rewarded video gives. */
    public static final int VIDEO_COMPLETE = 0;
    public static final int VIDEO_CLOSE_BEFORE_END = 1;
    public static final int VIDEO_PLAY_ERROR = 2;
    public static final int VIDEO_NET_ERROR = 3;
    public static final int VIDEO_TOO_FREQUENT = 4;

    public static final int ERROR_NO_AD = 40218;

    private static final VivoAdManager instance = new VivoAdManager();

    private final HashMap<String, NativeResponse> ads = new HashMap<String, NativeResponse>();
    private final HashMap<String, Integer> videos = new HashMap<String, Integer>();
    private String appId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Serves an ad for posId from now on.
     *
     * @param adType the native ad type, 1 (big image) or 2 (icon)
     * @return the response that every load of posId gives
     */
    public NativeResponse registerAd(String posId, String title, String desc, String iconUrl,
                                     String imgUrl, int adType) {
        NativeResponse response = new NativeResponse(title, desc, iconUrl, imgUrl, adType);
        ads.put(posId, response);
        return response;
    }

    /** Serves a rewarded video for posId that ends as outcome says (VIDEO_...). */
    public void registerVideo(String posId, int outcome) {
        videos.put(posId, outcome);
    }

    public NativeResponse findAd(String posId) {
        return ads.get(posId);
    }

    public Integer findVideo(String posId) {
        return videos.get(posId);
    }

    public static String noAdMessage(String posId) {
        return "no ad for position " + posId;
    }

    /** The plain view that shows an ad: its text, dark on white; a click on it goes to onClick. */
    public static TextView adView(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Delivers an SDK callback on the main thread, as the SDK's callbacks arrive. */
    public static void post(long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
