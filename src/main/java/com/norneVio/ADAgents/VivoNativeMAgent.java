/*
 * Serves native ads as a banner and as a "message" ad. Each is drawn with the native_m_banner
 * layout inside a full-screen FrameLayout overlay that this agent adds over the host activity's
 * content. Loading a banner only prepares the overlay. openBanner makes the real request, shows
 * the first response, reports load, show and click through ADManager.onADTJ and the ADParam, and
 * asks for a new banner every 30 seconds until closeBanner runs. Messages take two steps: loadMsg
 * fetches the ad and keeps its response and prepared view keyed by ADParam id, and openMsg later
 * attaches that view. The other ad types are accepted and do nothing.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.Vivo.R;
import com.norneVio.VivoUtils.NativeImageView;
import com.norneVio.VivoUtils.PermissionUtil;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.HashMap;
import java.util.List;

public class VivoNativeMAgent extends BaseADAgent {


    private final String agentName = "vivoNativeM";
    private final String TAG = "VivoNativeMAgent";

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        // No SDK work happens here. Completion is signalled right after the base setup and the
        // method always returns true; the SDK is started later in loadAdSource.
        onInitFinish();
        return true;
    }

    @Override
    public String getAgentName() {
        return agentName;
    }

    @Override
    public void loadAdSource(ADSourceParam sourceParam) {
        // Skipped when VivoADAPI already reports the SDK as started. Permissions are checked and
        // requested before the SDK init with the source's app id, and an exception from either
        // step is printed and not rethrown.
        if (!VivoADAPI.getInstance().isInited()) {
            try {
                PermissionUtil.checkAndRequestPermissions(mActivity);
                VivoAdManager.getInstance().init(mActivity, sourceParam.getAppId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //======================================================================
    //                             banner
    @Override
    public void loadBanner(final ADParam adParam) {
        // The overlay is created once and reused by every later banner. It fills the activity and
        // is added with addContentView, so it sits above the existing content.
        if (mBannerContainer == null) {
            mBannerContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            mActivity.addContentView(mBannerContainer, bannerLayoutParams);
        }
        // Success is reported without any network request, because the ad itself is fetched each
        // time openBanner runs.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        // The param is kept so the refresh runnable can repeat this exact call. canOpen is set
        // again because an earlier closeBanner may have cleared it.
        openAdParam = adParam;
        canOpen = true;
        // Each call schedules the next one. Thirty seconds later bannerRefreshRunnable calls
        // openBanner again, which posts another refresh, so this runs whether or not the load
        // below succeeds.
        handler.postDelayed(bannerRefreshRunnable,30000);
        VivoNativeAd nativeAd = new VivoNativeAd(this.mActivity, adParam.getCode(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // Only the first response is used. A null or empty list takes the else branch as a
                // failed load.
                if (list != null && list.size() > 0) {
                    Log.i(TAG, "nativeM banner load success");
                    final NativeResponse nativeResponse = list.get(0);
                    ADManager.getInstance().onADTJ(adParam, 0, 1);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // getValue must return a non-null string here, since length() is called on it.
                    // An empty value keeps FILL_PARENT; any other value must be a plain integer in
                    // pixels, or Integer.parseInt throws inside this callback. For example, width
                    // "600" with height unset gives a 600 px wide view that fills the container's
                    // height.
                    String width = adParam.getValue("width");
                    int adW = FrameLayout.LayoutParams.FILL_PARENT;
                    if (width.length() > 0) {
                        adW = Integer.parseInt(width);
                    }
                    layoutParams.width = adW;
                    String height = adParam.getValue("height");
                    int adH = FrameLayout.LayoutParams.FILL_PARENT;
                    if (height.length() > 0) {
                        adH = Integer.parseInt(height);
                    }
                    // Both sizes from the constructor are replaced, so its WRAP_CONTENT height
                    // never takes effect.
                    layoutParams.height = adH;
                    String ax = adParam.getValue("x");
                    // An unset x or y gives no margin.
                    int x = 0;
                    if (ax.length() > 0) {
                        x = Integer.parseInt(ax);
                    }
                    String ay = adParam.getValue("y");
                    int y = 0;
                    if (ay.length() > 0) {
                        y = Integer.parseInt(ay);
                    }
                    // For example x=20, y=100 yields margins (20, 100, 0, 0).
                    layoutParams.setMargins(x, y, 0, 0);
                    Log.i(TAG, "x=" + x + "  y=" + y + " with=" + layoutParams.width + " height=" + layoutParams.height);

                    // The view is inflated without a parent, so the layout root's own params are
                    // dropped and the view uses layoutParams when it is added.
                    final RelativeLayout bannerView = (RelativeLayout)mActivity.getLayoutInflater().inflate(R.layout.native_m_banner,null);
                    // query is a shared field that points at the most recently inflated view;
                    // loadMsg also resets it.
                    query = new AQuery(bannerView);
                    if (nativeResponse.getIconUrl() != null) {
                        Log.i(TAG,"nativeM banner IconUrl="+nativeResponse.getIconUrl());
                        // The icon loads through AQuery with memory and file caching both turned
                        // off.
                        query.id(R.id.img_icon_below).image(nativeResponse.getIconUrl(), false, false);
                    }

                    // The big image's callbacks only log, so a failed image does not stop the
                    // banner from showing.
                    NativeImageView imageView = bannerView.findViewById(R.id.img_big);
                    if (nativeResponse.getImgUrl() != null) {
                        Log.i(TAG,"nativeM banner ImgUrl="+nativeResponse.getImgUrl());
                        imageView.setImageURL(nativeResponse.getImgUrl(), new NativeImageView.SetImgCallBack() {
                            @Override
                            public void success() {
                                Log.i(TAG, "nativeM banner 设置大图成功");
                            }

                            @Override
                            public void failed() {
                                Log.e(TAG, "nativeM banner 设置大图失败");
                            }
                        });
                    }

                    if (nativeResponse.getTitle() != null) {
                        query.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    if (nativeResponse.getDesc() != null) {
                        query.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }

                    ImageView closeIV = bannerView.findViewById(R.id.close);
                    closeIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close icon only empties the container. The refresh timer and
                            // canOpen stay as they are, so the next 30 s refresh can show a new
                            // banner.
                            mBannerContainer.removeAllViews();
                        }
                    });
                    // The close state is checked here because the load finishes asynchronously.
                    // The container is null only if loadBanner was never called.
                    if (mBannerContainer != null && canOpen) {
                        // Clearing first keeps a single banner on screen when a refresh replaces
                        // the previous one.
                        mBannerContainer.removeAllViews();
                        mBannerContainer.addView(bannerView, layoutParams);

                        // Exposure is reported to the SDK only after the view is attached. The
                        // show is then reported to the param and to ADManager.
                        nativeResponse.onExposured(bannerView);
                        adParam.openSuccess();
                        ADManager.getInstance().onADTJ(adParam, 1, 1);

                        // A click anywhere on the banner except the close icon goes to the SDK
                        // with the view, then to the param and ADManager.
                        bannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i(TAG, "nativeM banner clicked");
                                nativeResponse.onClicked(bannerView);
                                adParam.onClicked();
                                ADManager.getInstance().onADTJ(adParam, 2, 1);
                            }
                        });
                    }
                } else {
                    // An empty list and onNoAD end the same way, with openFail and a (0, 0)
                    // report. The refresh already posted still runs.
                    adParam.openFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG,"nativeM banner error.errorCode="+adError.getErrorCode()+" msg="+adError.getErrorMsg());
                adParam.openFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // Removing the callback together with clearing canOpen stops both the next scheduled
        // refresh and any in-flight load from showing. Before loadBanner there is no container.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
        handler.removeCallbacks(bannerRefreshRunnable);
        canOpen = false;
    }

    // 每30秒重新请求一次banner
    private Handler handler = new Handler();
    /**
     * Repeats the latest openBanner call with the same param; before any openBanner, openAdParam
     * is null and nothing happens. The no-argument Handler above is bound to the Looper of the
     * thread that builds this agent, so that thread must have a Looper, and refreshes run on it.
     */
    private Runnable bannerRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (openAdParam != null) {
                openBanner(openAdParam);
            }
        }
    };
    /**
     * Holds the AQuery of whichever view was inflated last, banner or message.
     */
    private AQuery query;
    private ADParam openAdParam;
    private FrameLayout mBannerContainer;
    /**
     * Starts true. openBanner sets it and closeBanner clears it, and a loaded banner is attached
     * only while it is true.
     */
    private boolean canOpen = true;

    //======================================================================
    //                                消息
    private HashMap<Integer,NativeResponse> msgMap = new HashMap<>();
    /**
     * msgMap gets an entry as soon as a response arrives, but msgViewMap gets one only after its
     * image loads, so openMsg finds both only for fully loaded ads. Both maps are keyed by ADParam
     * id, a repeated id replaces the earlier entry, and entries are never removed.
     */
    private HashMap<Integer,RelativeLayout> msgViewMap = new HashMap<>();
    private FrameLayout msgContainer;

    @Override
    public void loadMsg(final ADParam adParam) {
        // This container is separate from the banner overlay, so a message and a banner can be on
        // screen at the same time.
        if (msgContainer == null) {
            msgContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams msgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            mActivity.addContentView(msgContainer, msgLayoutParams);
        }

        VivoNativeAd nativeAd = new VivoNativeAd(this.mActivity, adParam.getCode(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // Unlike the banner path, a null first element also counts as a failure.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    final NativeResponse nativeResponse = list.get(0);
                    // The response is stored before the image is known to load. If the image then
                    // fails, openMsg still ignores this entry because no view is stored.
                    msgMap.put(adParam.getId(),nativeResponse);
                    final RelativeLayout bannerView = (RelativeLayout)mActivity.getLayoutInflater().inflate(R.layout.native_m_banner,null);
                    query = new AQuery(bannerView);
                    // The big image is preferred. When it is null the icon URL fills the big image
                    // slot, and with neither URL the load fails at once.
                    String imgUrl = nativeResponse.getImgUrl();
                    if (imgUrl == null) {
                        imgUrl = nativeResponse.getIconUrl();
                    }
                    NativeImageView imageView = bannerView.findViewById(R.id.img_big);
                    if (imgUrl != null) {
                        Log.i(TAG, "nativeM Msg ImgUrl=" + imgUrl);
                        imageView.setImageURL(imgUrl, new NativeImageView.SetImgCallBack() {
                            @Override
                            public void success() {
                                Log.i(TAG,"Msg load success");
                                // Success is reported here, not when the response arrives, and
                                // storing the view here is what makes the ad openable.
                                adParam.setStatusLoadSuccess();
                                msgViewMap.put(adParam.getId(),bannerView);
                                ADManager.getInstance().onADTJ(adParam, 0, 1);
                            }

                            @Override
                            public void failed() {
                                Log.i(TAG,"Msg load failed");
                                adParam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                            }
                        });
                    } else {
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                        // Returns before the title, description and close listener are set, since
                        // this view is never stored.
                        return;
                    }

                    // Title and description are filled after the image request starts, on the same
                    // view object that the success callback stores.
                    if (nativeResponse.getTitle() != null) {
                        query.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    if (nativeResponse.getDesc() != null) {
                        query.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }
                    ImageView closeIV = bannerView.findViewById(R.id.close);
                    closeIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG,"Msg closed");
                            // Closing empties the message container and marks the param closed.
                            // The stored response and view stay in the maps.
                            msgContainer.removeAllViews();
                            adParam.setStatusClosed();
                        }
                    });
                } else {
                    // fail
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                adParam.setStatusLoadFail();
                Log.e(TAG,"Msg load failed.errorCode="+adError.getErrorCode()+", errorMsg="+adError.getErrorMsg());
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void openMsg(final ADParam adParam) {
        // Both lookups must succeed. An id whose load failed, is still loading or was never
        // requested returns here with no status change or report.
        final NativeResponse nativeResponse = msgMap.get(adParam.getId());
        final RelativeLayout bannerView = msgViewMap.get(adParam.getId());
        if (nativeResponse == null || bannerView == null) {
            return;
        }
        // Width, height and margins follow the same rules and defaults as the banner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        String width = adParam.getValue("width");
        int adW = FrameLayout.LayoutParams.FILL_PARENT;
        if (width.length() > 0) {
            adW = Integer.parseInt(width);
        }
        layoutParams.width = adW;

        String height = adParam.getValue("height");
        int adH = FrameLayout.LayoutParams.FILL_PARENT;
        if (height.length() > 0) {
            adH = Integer.parseInt(height);
        }
        layoutParams.height = adH;

        String ax = adParam.getValue("x");
        int x = 0;
        if (ax.length() > 0) {
            x = Integer.parseInt(ax);
        }
        String ay = adParam.getValue("y");
        int y = 0;
        if (ay.length() > 0) {
            y = Integer.parseInt(ay);
        }
        layoutParams.setMargins(x, y, 0, 0);
        Log.i(TAG,"x="+x+"  y="+y+" with="+layoutParams.width+" height="+layoutParams.height);

        if (msgContainer != null) {
            // Any earlier message is removed first. Because the maps keep the view, the same id
            // can be opened again.
            msgContainer.removeAllViews();
            msgContainer.addView(bannerView, layoutParams);

            // Exposure, show and click are reported in the same order as for the banner.
            nativeResponse.onExposured(bannerView);
            adParam.openSuccess();
            ADManager.getInstance().onADTJ(adParam, 1, 1);

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "nativeM msg clicked");
                    nativeResponse.onClicked(bannerView);
                    adParam.onClicked();
                    ADManager.getInstance().onADTJ(adParam, 2, 1);
                }
            });
        }
    }

    @Override
    public void closeMsg(ADParam adParam) {
        // Requires an earlier loadMsg, because the container is created there. It empties the
        // container without changing the param's status.
        msgContainer.removeAllViews();
    }

    //======================================================================
    //                                其他

    private int dip2px(float dpValue) {
        // Converts dp to pixels by the display density and adds 0.5 before truncating, so the
        // result rounds. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.0, which becomes
        // 23.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Video, interstitial, offer-wall and splash calls are accepted with empty bodies, so their
     * params get no status change or report from this agent.
     */
    @Override
    public void loadVideo(ADParam adParam) {

    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public void loadIntersitial(ADParam adParam) {

    }

    @Override
    public void openIntersitial(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }
}
