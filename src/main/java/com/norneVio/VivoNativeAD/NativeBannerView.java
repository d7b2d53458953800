/*
 * Builds a banner ad view and loads it with native ad data. The constructor sizes the host
 * container from the width and height params, picks one of three layouts by aspect ratio and wires
 * up the close and click handlers. loadInProcess stores the listener and asks the ad client for an
 * ad. The inner AdListener keeps the first response, starts the icon download and sends
 * onADLoaded. showAD then reveals the view, records the exposure, fills the texts and schedules
 * run() after 30 s to request a new ad. cancleAD cancels that pending request.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAD;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.List;

/**
 * BannerView，显示banner广告
 */
public class NativeBannerView extends RelativeLayout implements Runnable {

    private Context mContext = null;
    private NativeAD mAdClient;
    /**
     * Latest ad response, set in AdListener.onADLoaded; while it is null, showAD hides the banner
     * and clicks are ignored.
     */
    private NativeResponse mAdData;
    private Activity mActivity;

    /**
     * Views found by resource name in the inflated layout; whichever layout is chosen is expected
     * to contain the four ids looked up in the constructor.
     */
    public static class ViewHolder {
        // 应用的icon图标
        public ImageView icon;
        // 应用的名称
        public TextView app_name;
        // 应用详情
        public TextView desc;
        // 关闭按钮
        public ImageView close;
    }

    ViewHolder holder = new ViewHolder();

    // AD状态监听器
    BannerADListener mListener = null;
    // 定时刷新广告
    Handler mHandler = new Handler();

    /**
     * 构造函数，生成广告条
     *
     * @param activity    activity
     * @param adkey       未使用
     * @param adCode      代码位ID
     * @param param       扩展参数，width/height为广告条的宽高，为空时按屏幕计算
     * @param frameLayout 放入广告的容器
     */
    public NativeBannerView(Activity activity, String adkey, String adCode,
                            ADParam param, final FrameLayout frameLayout) {
        super(activity);

        mContext = activity;
        mActivity = activity;

        // The container's own layout params object is changed in place and later also given to the
        // inflated view, so both share one size.
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        String str = param.getValue("width");
        // An empty value means no size was given; a value that is not an integer makes parseInt
        // throw NumberFormatException.
        lp.width = str.length() > 0 ? Integer.parseInt(str) : android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        str = param.getValue("height");
        lp.height = str.length() > 0 ? Integer.parseInt(str) : android.view.ViewGroup.LayoutParams.MATCH_PARENT;

        WindowManager wm = activity.getWindowManager();

        // An explicit "-1" passed in the parameters is MATCH_PARENT too; the default display width
        // in pixels replaces it.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
            lp.width = wm.getDefaultDisplay().getWidth();
        // With no height given, it becomes 45 dp in landscape or 50 dp in portrait; with any other
        // orientation value it stays MATCH_PARENT (-1).
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.height = dip2px(45f);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = dip2px(50f);
            }
        }
        Log.i("VivoNativeAgent", "with=" + lp.width + "  height=" + lp.height);

        // 按宽高比选择布局
        View view;
        // Example: 1080 x 150 px gives 7.2 and the wide layout, 300 x 300 gives 1.0 and the square
        // one, 200 x 400 gives 0.5 and the vertical one; a height still at -1 makes the ratio
        // negative and also selects the vertical one.
        if ((float) lp.width / lp.height >= 1.3) {
            view = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("native_banner_tradition", "layout", activity.getPackageName()), null);
        } else if ((float) lp.width / lp.height < 1.3 &&
                (float) lp.width / lp.height >= 0.67) {
            view = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("native_banner_square", "layout", activity.getPackageName()), null);
        } else {
            view = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("native_banner_vertical", "layout", activity.getPackageName()), null);
        }
        view.setLayoutParams(lp); //注意，这个宽、高依赖于父类
        this.addView(view);
        this.setVisibility(INVISIBLE);
        holder.app_name = view.findViewById(activity.getResources().getIdentifier("label_app_name", "id", activity.getPackageName()));
        holder.desc = view.findViewById(activity.getResources().getIdentifier("app_tv_desc", "id", activity.getPackageName()));
        holder.icon = view.findViewById(activity.getResources().getIdentifier("resource_icon", "id", activity.getPackageName()));
        holder.close = view.findViewById(activity.getResources().getIdentifier("close", "id", activity.getPackageName()));

        // Closing removes everything from the host container, then cancleAD sends onADClosed and
        // drops the pending refresh.
        holder.close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                frameLayout.removeAllViews();
                cancleAD();
                destroyDrawingCache();
            }
        });

        //View Click
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The listener hears the click first, then the ad response records it against the
                // clicked view.
                if (mAdData == null) return;
                if (mListener != null && mAdData != null) {
                    mListener.onADClicked(NativeBannerView.this);
                }
                mAdData.onClicked(v);
            }
        });

        if (mAdClient == null) {
            // Load results for this client arrive in the inner AdListener.
            mAdClient = new NativeAD(getContext(), adCode, new AdListener());
        }
        Log.d("VivoNativeAgent", "init BannerView");
    }

    /**
     * 加载广告，不显示
     *
     * @param listener 广告消息监听器
     */
    public void loadInProcess(final BannerADListener listener) {
        // The listener is stored before the load starts so that the load callbacks can reach it.
        mListener = listener;
        loadAD();
    }

    /**
     * 从服务器请求广告数据，结果在AdListener中返回，此时还没有进行显示
     */
    private void loadAD() {
        if (mAdClient != null) {
            mAdClient.loadAd();
        }
    }

    /**
     * 显示广告，在从服务器获得数据后再显示
     */
    public void showAD() {
        // A response with a null title counts as no ad. Each successful show posts one more
        // refresh 30000 ms later, and cancleAD removes it.
        if (mAdData != null && mAdData.getTitle() != null) {
            this.setVisibility(VISIBLE);
            mAdData.onExposured(holder.desc);
            holder.desc.setText(mAdData.getDesc());
            holder.app_name.setText(mAdData.getTitle());

            if (mListener != null) {
                mListener.onADPresent(this);
            }
            // 刷新广告
            mHandler.postDelayed(this, 30000);
        } else {
            // 没有广告数据，则置不可见
            this.setVisibility(INVISIBLE);
        }
    }

    /**
     * 关闭广告，点击关闭按钮时调用
     */
    public void cancleAD() {
        if (mListener != null) {
            mListener.onADClosed(this);
        }
        // 取消延时刷新
        mHandler.removeCallbacks(this);
    }

    /**
     * 广告条状态监听器
     */
    public interface BannerADListener {
        /**
         * 返回错误信息
         *
         * @param banner 广告条
         * @param code   错误代码
         * @param cause  错误原因
         */
        void onADError(NativeBannerView banner, int code, String cause);

        /**
         * 广告条成功生成
         */
        void onADLoaded(NativeBannerView banner);

        /**
         * 广告条被点击
         */
        void onADClicked(NativeBannerView banner);

        /**
         * 广告条被关闭
         */
        void onADClosed(NativeBannerView banner);

        void onADPresent(NativeBannerView banner);
    }

    /**
     * Runs from mHandler and only requests a new ad; the new response reaches the listener through
     * onADLoaded, and the texts change only when showAD runs again.
     */
    @Override
    public void run() {
        // 获取新banner
        loadAD();
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5, which the cast cuts to 150.
     */
    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    class AdListener implements NativeAdListener {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            // Only the first response of the list is used, and it replaces any earlier one.
            mAdData = list.get(0);
            // A placeholder drawable is shown while the real icon downloads.
            holder.icon.setImageResource(mContext.getResources().getIdentifier("software_icon_bg", "drawable", mContext.getPackageName()));
            NormalLoadPictrue nl = new NormalLoadPictrue();
            nl.getPicture(list.get(0).getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                @Override
                public void onLoaded(Bitmap bm) {
                    holder.icon.setImageBitmap(bm);
                }

                @Override
                public void onFail() {
                    setVisibility(INVISIBLE);
                    if (mListener != null) {
                        mListener.onADError(NativeBannerView.this, 0, "请求icon超时");
                    }
                }
            });

            // onADLoaded is sent right after the download starts, without waiting for it, so the
            // icon may still be the placeholder when showAD runs; a later icon failure hides the
            // banner and sends onADError.
            if (mListener != null) {
                mListener.onADLoaded(NativeBannerView.this);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // A failed load also hides a banner that was showing an earlier ad.
            setVisibility(INVISIBLE);
            Log.d("VivoNativeAgent", "onFailed: " + adError.getErrorMsg());
            if (mListener != null) {
                mListener.onADError(NativeBannerView.this, 0, adError.getErrorMsg());
            }
        }
    }
}
