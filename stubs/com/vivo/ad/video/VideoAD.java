/*
 * Stand-in for the vivo ad SDK's VideoAD (an ad service, which is not rebuilt here). loadAd answers
 * as VivoAdManager.registerVideo asked: onAdLoad, onNetError or onFrequency, and onAdFailed for a
 * position without a video. A played video gives onVideoStart, then after VIDEO_MILLIS
 * onVideoCompletion; a back press then closes it with onVideoCloseAfterComplete, while before the
 * end the back press is taken and the video goes on. A registration can ask instead for a close
 * half way (onVideoClose) or a play error (onVideoError).
 */
package com.vivo.ad.video;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;

public class VideoAD implements ActivityBridge {

    public static final long VIDEO_MILLIS = 15000;

    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private static final int COMPLETED = 2;

    private final String posId;
    private final VideoAdListener listener;
    private int outcome;
    private int state = IDLE;

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                Integer registered = VivoAdManager.getInstance().findVideo(posId);
                if (registered == null) {
                    listener.onAdFailed(VivoAdManager.noAdMessage(posId));
                } else if (registered == VivoAdManager.VIDEO_NET_ERROR) {
                    listener.onNetError("network unreachable");
                } else if (registered == VivoAdManager.VIDEO_TOO_FREQUENT) {
                    listener.onFrequency();
                } else {
                    outcome = registered;
                    listener.onAdLoad(new VideoADResponse(VideoAD.this));
                }
            }
        });
    }

    void play() {
        if (outcome == VivoAdManager.VIDEO_PLAY_ERROR) {
            VivoAdManager.post(0, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoError("video cannot be played");
                }
            });
            return;
        }
        state = PLAYING;
        VivoAdManager.post(0, new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        });
        if (outcome == VivoAdManager.VIDEO_CLOSE_BEFORE_END) {
            VivoAdManager.post(VIDEO_MILLIS / 2, new Runnable() {
                @Override
                public void run() {
                    state = IDLE;
                    listener.onVideoClose((int) (VIDEO_MILLIS / 2000));
                }
            });
        } else {
            VivoAdManager.post(VIDEO_MILLIS, new Runnable() {
                @Override
                public void run() {
                    state = COMPLETED;
                    listener.onVideoCompletion();
                }
            });
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onBackPressed() {
        if (state == COMPLETED) {
            state = IDLE;
            listener.onVideoCloseAfterComplete();
            return true;
        }
        return state == PLAYING;
    }
}
