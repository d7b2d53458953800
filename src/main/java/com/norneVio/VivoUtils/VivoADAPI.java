/*
 * A process-wide flag that records whether the vivo ad SDK's init has run, so callers can check
 * isInited before they init it.
 */
package com.norneVio.VivoUtils;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * The one shared initialisation of the vivo ad SDK.
 */
public class VivoADAPI {

    private static final VivoADAPI instance = new VivoADAPI();
    private boolean mInited = false;

    public static VivoADAPI getInstance() {
        return instance;
    }

    public boolean isInited() {
        return mInited;
    }

    public void init(Activity activity, String appId) {
        VivoAdManager.getInstance().init(activity, appId);
        // The flag is set only after init returns, so if init throws, the flag stays false.
        mInited = true;
    }
}
