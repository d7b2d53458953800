/*
 * Shows a native ad as a centered dialog. loadInProcess stores the listener and starts a load. The
 * inner AdListener keeps the first response and, by its ad type, builds the content inside the
 * shared frame: type 1 through addView and creatRootLayout, type 2 from an inflated layout in
 * addView2. Each builder downloads a picture, and a successful download sets mIsReady and sends
 * onADLoaded. showAD wraps the frame in a new Dialog sized by ad type and records the exposure,
 * and cancleAD dismisses it and sends onADClosed. The width and scale fields, computed from the
 * screen size, drive the sizes in both layouts.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norneVio.Vivo.R;
import com.norneVio.VivoUtils.AutoAdjustSizeTextView;
import com.norneVio.VivoUtils.RoundImageView;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Dialog样式的原生广告
 */
public class NativeDialogView {

    private final static String TAG = "VivoNativeAgent";

    private Context mContext;
    private Activity mActivity;
    private String mCode;
    private Dialog mDialog;

    /**
     * Set once the ad's picture has arrived, when onADLoaded is sent.
     */
    private boolean mIsReady = false;
    /**
     * Large ad picture in the type-1 layout; its height is set from the downloaded bitmap's aspect
     * ratio.
     */
    private ImageView mWebImgView;
    private ImageView mCloseImgView;
    private DialogADListener mListener = null;

    /**
     * Content width in px: 90% of the screen width in portrait, 80% of the screen height
     * otherwise. Most sizes below are fractions of it.
     */
    private int width = 0;
    /**
     * Scale factor for the close-button bitmap: the screen's short side over 350 px.
     */
    private float scaleX = 0f;
    /**
     * Always equal to scaleX.
     */
    private float scaleY = 0f;

    /**
     * Used by the type-1 layout to bind the icon URL and the texts, and to set the click listener.
     */
    private AQuery aQuery;
    /**
     * Root that holds whichever layout was built; showAD installs it as the dialog's content.
     */
    private FrameLayout frame;
    private ViewGroup rootLayout;
    private LinearLayout rootContanier;
    private LinearLayout titleContanier;
    private TextView title;
    private AutoAdjustSizeTextView description;
    private RoundImageView icon;
    /**
     * First response of the latest load; addView, addView2, showAD and the click handlers all read
     * it.
     */
    private NativeResponse mAdData;
    private VivoNativeAd mAdClient;

    public interface DialogADListener {
        /**
         * 返回错误信息
         *
         * @param dialogView 广告
         * @param code       错误代码
         * @param cause      错误原因
         */
        void onADError(NativeDialogView dialogView, int code, String cause);

        /**
         * 广告成功生成
         */
        void onADLoaded(NativeDialogView dialogView);

        /**
         * 广告被点击
         */
        void onADClicked(NativeDialogView dialogView);

        /**
         * 广告被关闭
         */
        void onADClosed(NativeDialogView dialogView);

        void onADPresent(NativeDialogView dialogView);
    }

    /**
     * Only measures the screen and creates the empty frame; the content is built once an ad
     * arrives.
     */
    public NativeDialogView(Activity activity, String adkey, String adCode) {
        aQuery = new AQuery(activity);
        mContext = activity;
        mActivity = activity;
        mCode = adCode;

        int screenHeight = getScreenHeight(mContext);
        int screenWidth = getScreenWidth(mContext);

        if (screenWidth < screenHeight) {
            // Integer division comes first: 1080 / 10 * 9 = 972, and 1085 also gives 972.
            width = screenWidth / 10 * 9;
            // 1080/350 gives about 3.09.
            scaleX = screenWidth / 350f;
            scaleY = screenWidth / 350f;
        } else {
            width = screenHeight / 10 * 8;
            scaleX = screenHeight / 350f;
            scaleY = screenHeight / 350f;
        }

        FrameLayout.LayoutParams rootlayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frame = new FrameLayout(mContext);
        frame.setLayoutParams(rootlayoutParams);
    }

    /**
     * Builds the type-1 layout: a vertical container with a title row (icon and title), the
     * description and the picture area, plus a close button over the frame. It reads mAdData, so
     * it runs only after a response is stored.
     */
    private void addView() {
        rootContanier = new LinearLayout(mContext);
        rootContanier.setOrientation(LinearLayout.VERTICAL);
        rootContanier.setGravity(Gravity.CENTER);
        frame.addView(rootContanier);

        // Title row height is 2/9 of width, e.g. 972 / 9 * 2 = 216 px.
        LinearLayout.LayoutParams titlecontaniersParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, width / 9 * 2);
        titlecontaniersParams.gravity = Gravity.CENTER_VERTICAL;
        titleContanier = new LinearLayout(mContext);
        titleContanier.setLayoutParams(titlecontaniersParams);
        titleContanier.setOrientation(LinearLayout.HORIZONTAL);
        titleContanier.setGravity(Gravity.CENTER_VERTICAL);
        titleContanier.setPadding(dpToPx(8f), 0, dpToPx(8f), 0);

        icon = new RoundImageView(mContext);
        // The icon is a square of one fifth of width, 194 px for a width of 972.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(width/5, width/5);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Log.d(TAG,"type1,icon url="+mAdData.getIconUrl());
        // The icon is added only for a URL longer than 3 characters; AQuery loads it with the
        // memory cache off and the file cache on.
        if (mAdData.getIconUrl() != null && mAdData.getIconUrl().length() > 3) {
            aQuery.id(icon).image(mAdData.getIconUrl(), false, true);
            titleContanier.addView(icon);
        }

        title = new TextView(mContext);
        LinearLayout.LayoutParams btitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, width / 9 * 2);
        btitleParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(btitleParams);
        title.setPadding(dpToPx(8f), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Makes the title 4 px larger than the default text size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 4);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();
        Log.d(TAG,"type1,tittle="+mAdData.getTitle());
        // The title row, icon included, is attached only when the title has at least 2 characters,
        // so a short or missing title also hides the icon.
        if (mAdData.getTitle() != null && mAdData.getTitle().length() > 1) {
            aQuery.id(title).text(mAdData.getTitle());
            titleContanier.addView(title);
            rootContanier.addView(titleContanier);
        }

        description = new AutoAdjustSizeTextView(mContext);
        // The description box is width by width / 9, e.g. 972 x 108 px.
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                width, width / 9);
        descriptionParams.gravity = Gravity.CENTER;
        descriptionParams.setMargins(0, 0, 0, dpToPx(8f));
        description.setLayoutParams(descriptionParams);
        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTypeface(Typeface.SANS_SERIF);
        description.setSingleLine();
        description.setTextColor(Color.BLACK);
        description.setPadding(dpToPx(8f), 0, dpToPx(8f), 0);
        Log.d(TAG,"type1,desc="+mAdData.getDesc());
        if (mAdData.getDesc() != null && mAdData.getDesc().length() > 1) {
            aQuery.id(description).text(mAdData.getDesc());
            rootContanier.addView(description);
        }

        // creatRootLayout also starts the picture download whose result sends onADLoaded or
        // onADError.
        creatRootLayout();
        rootContanier.addView(rootLayout);

        // The whole vertical container is the click target. The listener hears first, then the
        // response records the click.
        aQuery.id(rootContanier).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onADClicked(NativeDialogView.this);
                }
                mAdData.onClicked(v);
            }
        });

        mCloseImgView = new ImageView(mContext);
        FrameLayout.LayoutParams blayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added to the frame last, so the close button is drawn above the content in the top-right
        // corner.
        blayoutParams.gravity = Gravity.RIGHT| Gravity.TOP;
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleAD();
            }
        });

        Bitmap bitmap = null;
        AssetManager assetManager = mContext.getResources().getAssets();
        try {
            // If the asset cannot be opened, the exception is printed and the close view is added
            // without an image.
            InputStream is = assetManager.open("bnclose.png");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // The same factor is used on both axes, so the icon keeps its shape; at 1080px it is
            // about tripled.
            matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mCloseImgView.setImageBitmap(resizeBmp);
        }
        frame.addView(mCloseImgView, blayoutParams);
    }

    /**
     * Builds the picture area: a frame of the content width holding the ad picture stretched to
     * full width and the ad logo in its bottom-left corner.
     */
    private void creatRootLayout() {
        FrameLayout.LayoutParams rootlayoutParams = new FrameLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(mContext);
        rootLayout.setLayoutParams(rootlayoutParams);

        mWebImgView = new ImageView(mContext);
        ViewGroup.LayoutParams webImgViewLayoutParams = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mWebImgView.setLayoutParams(webImgViewLayoutParams);
        mWebImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(mWebImgView);
        // The image view is kept only for an image URL longer than 4 characters. Without it,
        // type 1 reports onADError.
        if (mAdData.getImgUrl() != null && mAdData.getImgUrl().length() > 4) {
            NormalLoadPictrue nl = new NormalLoadPictrue();
            nl.getPicture(mAdData.getImgUrl(), new NormalLoadPictrue.PicLoadListener() {
                @Override
                public void onLoaded(Bitmap bm) {
                    // Height follows the bitmap's aspect ratio: a 1280 x 720 picture gives 0.5625,
                    // and at a width of 972 a height of 546 px.
                    float bili = (float) bm.getHeight() / bm.getWidth();
                    mWebImgView.setImageBitmap(bm);
                    ViewGroup.LayoutParams webImgViewLayoutParams = mWebImgView.getLayoutParams();
                    webImgViewLayoutParams.width = width;
                    webImgViewLayoutParams.height = (int) (width * bili);
                    mWebImgView.setLayoutParams(webImgViewLayoutParams);
                    mIsReady = true;
                    if (mListener != null) {
                        mListener.onADLoaded(NativeDialogView.this);
                    }
                }

                @Override
                public void onFail() {
                    if (mListener != null) {
                        mListener.onADError(NativeDialogView.this, 404, "Picture download failed");
                    }
                }
            });
        } else {
            // In this branch the error is sent while the layout is still being built, before
            // addView returns.
            rootLayout.removeView(mWebImgView);
            if (mListener != null) {
                mListener.onADError(NativeDialogView.this, 404, "No picture");
            }
        }

        ImageView  logo = new ImageView(mContext);
        logo.setImageResource(mContext.getResources().getIdentifier("guanggao_logo", "drawable", mContext.getPackageName()));
        // The ad logo is a fixed 25 x 13 dp badge.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(dpToPx(25f), dpToPx(13f));
        logoParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.setLayoutParams(logoParams);
        rootLayout.addView(logo);
    }


    /**
     * 加载插屏广告
     *
     * @param listener 广告消息监听器
     */
    public void loadInProcess(final DialogADListener listener) {
        // Each call creates a new ad client, and its results come through a new inner AdListener.
        mListener = listener;
        mAdClient = new VivoNativeAd(mActivity, mCode, new AdListener());
        mAdClient.loadAd();
        Log.d(TAG, "NativeDialogView loadInProcess");
    }
    /**
     * 显示插屏广告
     */
    public void showAD() {
        // onADPresent is sent before the dialog is created or shown.
        if(mListener!=null){
            mListener.onADPresent(NativeDialogView.this);
        }

        // A new Dialog is made on each call; mDialog holds only the latest one, which is the one
        // cancleAD closes.
        mDialog = new Dialog(mContext, R.style.NativeExpressDialog);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.native_border);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = LayoutParams.WRAP_CONTENT; // 高度按内容
                lp.width = LayoutParams.WRAP_CONTENT; // 宽度按内容
                lp.gravity = Gravity.CENTER;
            }
            dialogWindow.setAttributes(lp);
            // Type 1 gets the content width with height by content; type 2 gets a square of 80% of
            // width, e.g. 777 x 777 for a width of 972. For any other type, no content view is
            // set.
            if (mAdData != null && mAdData.getAdType() == 1) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                        LayoutParams.WRAP_CONTENT);
                dialogWindow.setContentView(frame, layoutParams);
            }else if (mAdData != null && mAdData.getAdType() == 2) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(width*0.8), (int)(width*0.8));
                dialogWindow.setContentView(frame, layoutParams);
            }
        }
        mDialog.show();
        // mAdData must be set by this point. The exposure goes with the shown layout, the frame's
        // first child: rootContanier for type 1, the inflated dialog for type 2.
        mAdData.onExposured(frame.getChildAt(0));
    }
    /**
     * 关闭插屏广告
     */
    public void cancleAD() {
        // mDialog is created in showAD, so this runs only after a show.
        mDialog.dismiss();
        mDialog.cancel();
        if (mListener != null) {
            mListener.onADClosed(NativeDialogView.this);
        }
    }
    /**
     * @return 是否可展示
     */
    public boolean isReady() {
        // True once a picture download for a type-1 or type-2 layout has succeeded.
        return mIsReady;
    }

    /**
     * Recomputes width and the close-button scale from the current screen size, with the same
     * rules as the constructor.
     */
    protected void onCreate(Bundle savedInstanceState) {

        int screenHeight = getScreenHeight(mContext);
        int screenWidth = getScreenWidth(mContext);

        if (screenWidth < screenHeight) {
            width = screenWidth / 10 * 9;
            scaleX = screenWidth / 350f;
            scaleY = screenWidth / 350f;
        } else {
            width = screenHeight / 10 * 8;
            scaleX = screenHeight / 350f;
            scaleY = screenHeight / 350f;
        }
    }

    /**
     * Uses the system display density and rounds to the nearest pixel: 8 dp at density 2.75 gives
     * 22.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Pixel height from the default display's metrics; together with getScreenWidth, it decides
     * which side is the short one.
     */
    public static int getScreenHeight(Context activity) {
        WindowManager manager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context activity) {
        WindowManager manager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    class AdListener implements NativeAdListener {

        @Override
        public void onADLoaded(List<NativeResponse> list) {
            // Only the first response is used. For a type other than 1 or 2, nothing is built and
            // the listener hears no loaded or error event.
            mAdData = list.get(0);
            // 按广告类型构建不同的布局
            if (mAdData != null && mAdData.getAdType() == 1) {
                Log.d(TAG, "plaque type=1");
                addView();
            }else if (mAdData != null && mAdData.getAdType() == 2) {
                Log.d(TAG, "plaque type=2");
                addView2();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.d(TAG, "onFailed: " + adError.getErrorMsg());
            if (mListener != null) {
                // Error code 0 is used for every load failure; only the message tells them apart.
                mListener.onADError(NativeDialogView.this, 0, adError.getErrorMsg());
            }
        }

    }

    /**
     * Builds the type-2 layout from resource_common_dialog: a square picture, title and
     * description texts, and a close button at the top right. The picture comes from the icon URL,
     * not the image URL.
     */
    private void addView2() {
        Log.d(TAG, "NativeDialogView addView");

        RelativeLayout root = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.resource_common_dialog,null);
        frame.addView(root);

        final ImageView img_pic = root.findViewById(R.id.img_pic);

        ViewGroup.LayoutParams imgHolders = img_pic.getLayoutParams();
        // The picture is a square of 30% of width, e.g. 291 px for a width of 972 (291.6 cut
        // down).
        imgHolders.width = (int)(width*0.3);
        imgHolders.height = (int)(width*0.3);
        img_pic.setLayoutParams(imgHolders);

        final TextView tv_desc = root.findViewById(R.id.tv_desc);
        final TextView tv_title = root.findViewById(R.id.tv_title);

        Log.d(TAG, "tittle=" + mAdData.getDesc());
        // Null texts are shown as empty strings.
        tv_desc.setText(mAdData.getDesc()!=null?mAdData.getDesc():"");
        Log.d(TAG, "tittle=" + mAdData.getTitle());
        tv_title.setText(mAdData.getTitle()!=null?mAdData.getTitle():"");

        NormalLoadPictrue nl = new NormalLoadPictrue();
        // Success here is what makes a type-2 ad ready and sends onADLoaded.
        nl.getPicture(mAdData.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bm) {
                img_pic.setImageBitmap(bm);
                mIsReady = true;
                if (mListener != null) {
                    mListener.onADLoaded(NativeDialogView.this);
                }
            }

            @Override
            public void onFail() {
                if (mListener != null) {
                    mListener.onADError(NativeDialogView.this, 404, "Picture download failed");
                }
            }
        });

        // Exposure is reported by showAD, once the dialog is shown.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onADClicked(NativeDialogView.this);
                }
                mAdData.onClicked(v);
            }
        });

        mCloseImgView = new ImageView(mContext);
        RelativeLayout.LayoutParams blayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These two rules pin the close button to the top-right corner of the inflated root.
        blayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and sends onADClosed, the same path as in the type-1 layout.
                cancleAD();

            }
        });

        Bitmap bitmap = null;
        AssetManager assetManager = mContext.getResources().getAssets();
        try {
            InputStream is = assetManager.open("bnclose.png");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // Type 2 uses 90% of the type-1 scale: about 3.09 becomes 2.78.
            matrix.postScale((float) (scaleX * 0.9), (float) (scaleY * 0.9)); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mCloseImgView.setImageBitmap(resizeBmp);
        }
        root.addView(mCloseImgView, blayoutParams);
    }
}
