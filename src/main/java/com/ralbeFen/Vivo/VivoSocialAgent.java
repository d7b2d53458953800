/*
 * Connects the vivo union SDK account flow to the BaseSocialAgent interface. init creates the
 * shared loginResult and userInfo objects and then runs the given runnable at once. login
 * registers account callbacks and then starts the SDK login; those callbacks update both objects
 * and the loggedIn flag. The getters and both updateUserInfo overloads return these same objects
 * without querying the SDK. setUserInfo forwards role fields from a string map to the SDK, and
 * login and the getters rely on init having run first.
 */
package com.ralbeFen.Vivo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralbeFen.BaseSocialAgent;
import com.ralbeFen.SocialResult;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import unnamed.ResultCallback;

public class VivoSocialAgent extends BaseSocialAgent {

    /**
     * Created once by init and reused: every callback overwrites its fields, so a caller holding
     * this object sees later changes.
     */
    VivoLoginResult loginResult;

    VivoUserInfo userInfo;

    private String logTag = "VivoSocialAgent";

    /**
     * Whether init ran; init creates loginResult.
     */
    @Override
    public boolean isInited() {
        return loginResult != null;
    }

    @Override
    public void init(Activity activity, Runnable runnable) {
        super.init(activity, runnable);
        loginResult =new VivoLoginResult();
        userInfo=new VivoUserInfo();
        runnable.run();
    }

    /**
     * Changed only by the SDK login and logout callbacks; the logout() method below leaves it as
     * it is.
     */
    private boolean loggedIn = false;

    @Override
    public boolean isLogined() {


        return loggedIn;
    }



    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void share(HashMap<String, String> params, unnamed.ResultCallback callback) {

    }

    @Override
    public void login(final unnamed.ResultCallback callback) {
        // The listener is registered before login starts, and it captures this call's callback for
        // the login and cancel answers.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String authToken, String userName, String openid) {
                loggedIn = true;
                loginResult.setRetCode(1);
                loginResult.setReason("授权登录成功");
                loginResult.openId = openid;
                loginResult.authToken = authToken;
                loginResult.userName = userName;

                // userInfo is filled before the callback, so a getUserInfo call made from inside
                // the callback sees this account.
                userInfo.userName = userName;
                userInfo.authToken = authToken;
                userInfo.openId = openid;
                userInfo.setReason("登录成功");
                userInfo.setRetCode(1);

                callback.onResult(loginResult);
            }

            // A logout leaves the agent logged out and its login and user info failed, so a
            // later pay carries no account; the callback is not called.
            @Override
            public void onVivoAccountLogout(int logoutCode) {

                Log.i(logTag,"登录退出回调->logoutCode= " + logoutCode);
                loggedIn = false;
                loginResult.setRetCode(0);
                userInfo.setRetCode(0);

            }

            // A cancelled login answers the login callback with a failed result.
            @Override
            public void onVivoAccountLoginCancel() {

                Log.i(logTag,"登录取消回调->");
                // Cancel changes only the code and reason, so openId, authToken and userName from
                // any earlier login stay set.
                loginResult.setRetCode(0);
                loginResult.setReason("登录取消");
                callback.onResult(loginResult);

            }
        });
        VivoUnionSDK.login(activity);
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void logout() {

    }

    @Override
    public SocialResult getLoginResult() {

        return loginResult;
    }

    @Override
    public void setUserInfo(HashMap<String, String> params) {
        super.setUserInfo(params);
        // A missing key yields null, which is passed to VivoRoleInfo unchanged; params itself must
        // be non-null.
        String rid = params.get("roleId");
        String rlv = params.get("roleLevel");
        String rnm = params.get("roleName");
        String svi = params.get("serviceAreaID");
        String svn = params.get("serviceAreaName");
        VivoRoleInfo roleInfo = new VivoRoleInfo(rid,rlv,rnm,svi,svn);
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public SocialResult getUserInfo() {
        return userInfo;
    }

    @Override
    public void updateUserInfo(ResultCallback resultCallback) {
        // Answers synchronously with the cached info, which holds whatever the last callback
        // wrote.
        resultCallback.onResult(userInfo);
    }

    @Override
    public void updateUserInfo(ResultCallback callback, int extraInfo) {
        // extraInfo is ignored, so this behaves like the one-argument overload.
        callback.onResult(userInfo);

    }

    @Override
    public void askPeopleForSomething(int requestCode, String[] ids, String title, String fullTitle, unnamed.ResultCallback callback) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
