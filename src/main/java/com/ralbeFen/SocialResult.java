package com.ralbeFen;

/**
 * A social call's result: a ret code (1 success, 0 failure) and its reason.
 */
public class SocialResult {

    /**
     * A new instance reads as failure (ret code 0) with a null reason until the setters are
     * called.
     */
    private int retCode;
    private String reason;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
