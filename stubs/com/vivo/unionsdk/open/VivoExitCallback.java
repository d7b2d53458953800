/* Stand-in for the vivo union SDK's VivoExitCallback (not rebuilt here). */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
