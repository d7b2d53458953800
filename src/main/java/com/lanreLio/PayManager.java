package com.lanreLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Hands each finished pay to the game's listener, pays a failed pay once more where a channel asks
 * for it, and runs the game's exit.
 */
public class PayManager {

    public interface PayResultListener {
        void onPayFinish(PayParams payParams);
    }

    public interface PaySecondCallback {
        void onPay(PayParams payParams);
    }

    private static final PayManager instance = new PayManager();

    private Activity mActivity;
    private PayResultListener mListener;
    private Runnable mOpenExitGameCallback;
    /**
     * With 0, no pay is paid again, since pay times start at 1. PayManager never raises pay times
     * itself, so the second-pay callback has to, or each failure goes back to it.
     */
    private int mSecondPay = 0;
    private PaySecondCallback mPaySecondCallback;

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * @param activity the game's activity, which the exit ends
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setPayResultListener(PayResultListener listener) {
        mListener = listener;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        mOpenExitGameCallback = callback;
    }

    /**
     * @param payTimes a failed pay is paid again while its pay times are below this
     */
    public void setSecondPay(int payTimes) {
        mSecondPay = payTimes;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        mPaySecondCallback = callback;
    }

    public void onPayFinish(PayParams payParams) {
        // Only result 1, failed, is paid again. While it is, the game's listener does not hear
        // this result.
        if (payParams.getPayResult() == 1 && mPaySecondCallback != null
                && payParams.getPayTimes() < mSecondPay) {
            mPaySecondCallback.onPay(payParams);
        } else if (mListener != null) {
            mListener.onPayFinish(payParams);
        }
    }

    /**
     * The game's exit: the channel's exit dialog where one is set, else openCmExitGame.
     */
    public void exit() {
        if (mOpenExitGameCallback != null) {
            // A set callback replaces the default dialog entirely.
            mOpenExitGameCallback.run();
        } else {
            openCmExitGame();
        }
    }

    public void openCmExitGame() {
        // Uses the activity given to init.
        new AlertDialog.Builder(mActivity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmExitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onConfirmExitGame() {
        // A confirm before init does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
