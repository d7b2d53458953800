/* Stand-in for the vivo ad SDK's VideoAdListener (an ad service, which is not rebuilt here). */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoADResponse response);

    void onAdFailed(String error);

    void onVideoStart();

    void onVideoError(String error);

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onFrequency();

    void onNetError(String error);
}
