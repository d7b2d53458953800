/*
 * Shows a picture fetched by NormalLoadPictrue. That class calls back on the main thread, so
 * setImageBitmap runs on the UI thread, and the caller's success is reported only after the bitmap
 * has been set.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norneVio.utils.NormalLoadPictrue;

/**
 * An ImageView that shows a picture fetched from a URL.
 */
public class NativeImageView extends ImageView {

    public interface SetImgCallBack {
        void success();

        void failed();
    }

    public NativeImageView(Context context) {
        super(context);
    }

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callBack must not be null. Each call starts its own fetch, so an earlier fetch that finishes
     * later can replace the image that a newer one set.
     */
    public void setImageURL(String url, final SetImgCallBack callBack) {
        new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                setImageBitmap(bitmap);
                callBack.success();
            }

            @Override
            public void onFail() {
                callBack.failed();
            }
        });
    }
}
