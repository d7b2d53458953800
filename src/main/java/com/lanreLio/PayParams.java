package com.lanreLio;

import android.content.Context;

/**
 * One pay of the game: the fee item (id and price in fen) and, once it is finished, the result and
 * its reason that the game gets.
 */
public class PayParams {

    private Context context;
    private int payId;
    /**
     * In fen, and matched exactly against the fee file's price.
     */
    private int payPrice;
    private String payDesc;
    private String payCode;
    /**
     * Starts at 1. PayManager compares it with the count given to setSecondPay.
     */
    private int payTimes = 1;
    private BasePayAgent payAgent;
    /**
     * Starts at 0, which reads as paid, so a channel sets the result before it reports the pay
     * finished.
     */
    private int payResult;
    private String reason;
    private String userdata;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }

    public void setPayAgent(BasePayAgent payAgent) {
        this.payAgent = payAgent;
    }

    /**
     * @return 0 paid, 1 failed, 2 cancelled, -2 not finished, -3 unknown fee item
     */
    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }
}
