package com.lanreLio;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of a pay channel's agent. The game SDK calls init with its activity, then pay for each fee
 * item, and hands on its activity's results, resume and destroy events.
 */
public abstract class BasePayAgent {

    /**
     * Null until loadFeeInfo succeeds.
     */
    protected FeeInfo feeInfo;
    protected Activity mActivity;
    private boolean mInited = false;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public boolean isInited() {
        return mInited;
    }

    /**
     * Keeps the activity, then loads the fee file.
     *
     * @return false when the fee file cannot be loaded
     */
    public boolean loadFeeInfo(Activity activity) {
        // The activity is kept even when the fee file then fails to load.
        mActivity = activity;
        FeeInfo info = new FeeInfo();
        if (!info.loadXmlFile(activity, getFeeInfoFileName())) {
            return false;
        }
        // Assigned only after a full load, so a failed load leaves the earlier feeInfo in place.
        feeInfo = info;
        return true;
    }

    /**
     * isInited stays false until the subclass calls this.
     */
    public void onInitFinish() {
        mInited = true;
    }

    public void onPayFinish(PayParams payParams) {
        // Goes through PayManager, which may pay a failed pay again instead of telling the game's
        // listener.
        PayManager.getInstance().onPayFinish(payParams);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
