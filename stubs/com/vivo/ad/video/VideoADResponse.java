/* Stand-in for the vivo ad SDK's VideoADResponse (an ad service, which is not rebuilt here). */
package com.vivo.ad.video;

import android.app.Activity;

public class VideoADResponse {

    private final VideoAD video;

    VideoADResponse(VideoAD video) {
        this.video = video;
    }

    public void playVideoAD(Activity activity) {
        video.play();
    }
}
