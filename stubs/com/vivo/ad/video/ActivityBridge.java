/*
 * Stand-in for the vivo ad SDK's ActivityBridge (an ad service, which is not rebuilt here): the
 * host activity's events that a playing video takes.
 */
package com.vivo.ad.video;

public interface ActivityBridge {
    void onResume();

    void onPause();

    boolean onBackPressed();
}
