package com.ralbeFen.Vivo;

import com.ralbeFen.SocialResult;

/**
 * The logged-in vivo account.
 */
public class VivoUserInfo extends SocialResult {
    /**
     * These fields are public and start null; getAccountId returns openId, so the two always
     * match.
     */
    public String openId;
    public String userName;
    public String authToken;

    /**
     * @return the vivo account's openid
     */
    public String getAccountId() {
        return openId;
    }
}
