package com.norneVio;

import android.util.Log;

/**
 * Hands each ad result to the listener that the game set, and records the ad statistics events.
 */
public class ADManager {

    /**
     * These are the listener's result codes. onADTJ uses its own codes, where 1 means success.
     */
    public static final int RESULT_OPEN_SUCCESS = 0;
    public static final int RESULT_OPEN_FAIL = 1;
    public static final int RESULT_CLICKED = 2;

    private static final String TAG = "ADManager";
    private static final ADManager instance = new ADManager();

    /**
     * The game's listener for the results of its ads.
     */
    public interface ADResultListener {
        /**
         * @param param  the ad, or a copy of it
         * @param result RESULT_OPEN_SUCCESS, RESULT_OPEN_FAIL or RESULT_CLICKED
         */
        void onResult(ADParam param, int result);
    }

    private ADResultListener mListener;

    public static ADManager getInstance() {
        return instance;
    }

    public void setResultListener(ADResultListener listener) {
        mListener = listener;
    }

    /**
     * Package-private. Agents report through ADParam's openSuccess, openFail and onClicked.
     */
    void onOpenResult(ADParam param, int result) {
        // With no listener set, the result is dropped.
        if (mListener != null) {
            mListener.onResult(param, result);
        }
    }

    /**
     * Records one ad statistics event.
     *
     * @param param  the ad, null when a splash had none
     * @param type   0 load, 1 open, 2 click
     * @param result 1 success, 0 failure
     */
    public void onADTJ(ADParam param, int type, int result) {
        // Only logs. An id of -1 and an empty code stand for a missing param.
        Log.i(TAG, "onADTJ id=" + (param != null ? param.getId() : -1)
                + " code=" + (param != null ? param.getCode() : "") + " type=" + type + " result=" + result);
    }
}
