/* Stand-in for the vivo union SDK's VivoAccountCallback (sign-in, which is not rebuilt here). */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String authToken, String userName, String openid);

    void onVivoAccountLogout(int logoutCode);

    void onVivoAccountLoginCancel();
}
