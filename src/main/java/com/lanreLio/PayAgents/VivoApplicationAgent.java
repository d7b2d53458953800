/*
 * Application-level start-up for the same channel: onCreate loads the channel's fee file and
 * starts the Vivo union SDK when it has an App-ID, then signals completion.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.lanreLio.FeeInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoApplicationAgent extends BasePayApplicationAgent {

  public int getPayType() {
    return VivoAgent.PAYTYPE;
  }

  public void onCreate(Application application) {
    FeeInfo feeInfo = new FeeInfo();
    feeInfo.loadXmlFile(application, VivoAgent.PAYFILE);
    // Unlike VivoAgent.init, an empty App-ID still starts the SDK.
    if (feeInfo.getValue("App-ID") != null) {
      VivoUnionSDK.initSdk(application,feeInfo.getValue("App-ID"), false);
    }
    onCreateFinish();
  }

  public void attachBaseContext(Application payApplication, Context base) {

  }
}
