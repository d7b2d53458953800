/*
 * Holds a vivo login's openid, auth token and user name.
 */
package com.ralbeFen.Vivo;

import com.ralbeFen.SocialResult;

/**
 * A vivo login's result.
 */
public class VivoLoginResult extends SocialResult {
    public String openId;
    public String authToken;
    public String userName;
}
