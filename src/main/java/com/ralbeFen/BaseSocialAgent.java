/*
 * The base class that channel login agents extend. init keeps the game's activity and registers
 * the agent with SocialManager, keyed by its getType(); a later agent of the same type replaces
 * the earlier one. Subclasses implement login, sharing, user info and activity results, and hand
 * back the base SocialResult types.
 */
package com.ralbeFen;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import unnamed.ResultCallback;

/**
 * Base of a channel's login agent. init keeps the game's activity and registers the agent with
 * SocialManager under its type.
 */
public abstract class BaseSocialAgent {

    protected Activity activity;
    /**
     * This is null until setUserInfo is called.
     */
    protected HashMap<String, String> userInfoParams;

    /**
     * init calls getType() on the subclass, so getType must return its value before any of the
     * subclass's own setup has run.
     */
    public void init(Activity activity, Runnable runnable) {
        this.activity = activity;
        SocialManager.getInstance().addAgent(this);
    }

    public abstract boolean isInited();

    public abstract boolean isLogined();

    public abstract boolean isSupport();

    public abstract void share(HashMap<String, String> params, ResultCallback callback);

    public abstract void login(ResultCallback callback);

    public abstract int getType();

    public abstract void logout();

    public abstract SocialResult getLoginResult();

    /**
     * Keeps the game's player info (roleId, roleLevel, roleName, serviceAreaID, serviceAreaName).
     */
    public void setUserInfo(HashMap<String, String> params) {
        // The caller's map itself is kept, not a copy, so later changes the caller makes to it
        // show up here.
        userInfoParams = params;
    }

    public abstract SocialResult getUserInfo();

    public abstract void updateUserInfo(ResultCallback callback);

    public abstract void updateUserInfo(ResultCallback callback, int extraInfo);

    public abstract void askPeopleForSomething(int requestCode, String[] ids, String title,
                                               String fullTitle, ResultCallback callback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
