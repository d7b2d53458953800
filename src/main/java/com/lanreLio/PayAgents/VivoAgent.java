/*
 * Runs a payment channel on the Vivo union SDK inside the app's payment framework. init loads the
 * fee file, starts the SDK and registers exit-game and second-payment hooks with PayManager. pay
 * looks up the fee item for the requested id and price, stores the request in payParams and starts
 * GetPrepayIdTask. That task fetches an order number and signature from the payment server in the
 * background, then hands the order to VivoUnionSDK.pay on the UI thread. The result returns
 * through payCallback, onActivityResult or a delayed check in onResume, and each path sets a
 * result code and reason on payParams and calls onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.ralbeFen.BaseSocialAgent;
import com.ralbeFen.SocialManager;
import com.ralbeFen.Vivo.VivoUserInfo;
import com.selnoVio.base.HttpUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAgent extends BasePayAgent {
    public static final int PAYTYPE = 107;
    public static final int PAYATTR = 3;
    /**
     * Fee file read by init and by VivoApplicationAgent.onCreate; it supplies App-ID, Cp-ID,
     * Cp-key and the fee items.
     */
    public static final String PAYFILE = "feedata_vivo.xml";
    private static final String TAG = "VivoAgent";
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * True from the start of pay until onPayFinish, and also read by the thread that onResume
     * starts.
     */
    private Boolean paying = false;
    /**
     * The request in progress, set by pay once its fee item is found and read by GetPrepayIdTask
     * and every result path.
     */
    private PayParams payParams = null;

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public boolean init(final Activity activity) {
        if (isInited())
            return true;
        if (!loadFeeInfo(activity))
            return false;

        String vivoAppId = feeInfo.getValue("App-ID");
        if(null!=vivoAppId&&vivoAppId.length()>0)
            VivoUnionSDK.initSdk(activity.getApplicationContext(), vivoAppId, false);
        // On exit, the SDK's dialog decides: cancel hands over to openCmExitGame, confirm to
        // onConfirmExitGame.
        PayManager.getInstance().setOpenExitGameCallback(
                new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                PayManager.getInstance().openCmExitGame();
                            }

                            @Override
                            public void onExitConfirm() {
                                PayManager.getInstance().onConfirmExitGame();
                            }
                        });
                    }
                });

        PayManager.getInstance().setSecondPay(2);
        // The request is copied into a fresh PayParams with pay times 2 and this agent as payer,
        // so the caller's object is left untouched, then sent through pay.
        PayManager.getInstance().setPaySecondCallback(new PayManager.PaySecondCallback() {
            @Override
            public void onPay(PayParams payParams) {
                PayParams cmPayParams = new PayParams();
                cmPayParams.setContext(payParams.getContext());
                cmPayParams.setPayId(payParams.getPayId());
                cmPayParams.setPayPrice(payParams.getPayPrice());
                cmPayParams.setPayDesc(payParams.getPayDesc());
                cmPayParams.setPayTimes(2);
                cmPayParams.setPayAgent(VivoAgent.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                    pay(activity, cmPayParams);
            }
        });
        onInitFinish();
        return true;
    }

    private List<String> pendingPermissions = new ArrayList<String>();
    /**
     * Collects whichever of READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE is not granted and asks
     * for them in one request with code 100; below Android 6.0 permissions are granted at install,
     * so it returns at once.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        int res = ActivityCompat.checkSelfPermission(this.mActivity,
                Manifest.permission.READ_PHONE_STATE);
        if (res != PackageManager.PERMISSION_GRANTED){
            pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        res = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res != PackageManager.PERMISSION_GRANTED){
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(pendingPermissions.size()>0){
            String[] permission = new String[pendingPermissions.size()];
            pendingPermissions.toArray(permission);
            ActivityCompat.requestPermissions(mActivity, permission, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onPayFinish(PayParams payParams) {
        paying = false;
        super.onPayFinish(payParams);
    }

    /**
     * Success becomes result 0, a failure with result code 6001 becomes 2 with a cancel reason,
     * any other failure 1; all three end in onPayFinish.
     */
    VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(String transNo, boolean pay_result, String result_code) {
            Log.i(TAG, " pay_result --- " + pay_result + "  result_code " + result_code);//支付结果回调
            if (pay_result) {
                payParams.setPayResult(0);
                payParams.setReason("支付成功");
                onPayFinish(payParams);
            } else {
                if ("6001".equals(result_code)) {
                    payParams.setPayResult(2);
                    payParams.setReason("支付取消");
                }
                else {
                    payParams.setPayResult(1);
                    payParams.setReason("支付失败");
                }
                onPayFinish(payParams);
            }
        }
    };

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        if (requestCode == 10086) {
            Bundle payInfoBundle = data.getBundleExtra("pay_info");
            boolean payResult = payInfoBundle.getBoolean("pay_result");//true表示支付成功，false表示支付失败
            String payResultCode = payInfoBundle.getString("result_code");
            if (payResult) {
                payParams.setPayResult(0);
                payParams.setReason("支付成功");
                onPayFinish(payParams);
            } else {
                if ("6001".equals(payResultCode)) {
                    payParams.setPayResult(2);
                    payParams.setReason("支付取消");
                }
                else {
                    payParams.setPayResult(1);
                    payParams.setReason("支付失败");
                }

                onPayFinish(payParams);
            }
        }
    }

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        if (paying) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        if (paying && payParams != null) {
                            payParams.setPayResult(-2);
                            VivoAgent.this.onPayFinish(payParams);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void pay(final Activity activity, PayParams payParams) {
        requestPermissions();
        paying = true;
        if (!isInited()) {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        FeeInfo.FeeItem fi = feeInfo
                .getFeeItem(payParams.getPayId(), payParams.getPayPrice());
        if (fi == null) {
            payParams.setPayResult(-3);
            onPayFinish(payParams);
            return;
        }
        // The fee item's code and description replace those of the request, so the server and the
        // SDK see the fee file's description.
        String payCode = fi.getCode();
        String payDesc = fi.getDesc();
        payParams.setPayCode(payCode);
        payParams.setPayDesc(payDesc);
        // Must be stored before the task is built, because the task's field initialisers read
        // payParams at construction.
        this.payParams = payParams;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // 从服务器获取预支付订单号
            new GetPrepayIdTask().execute();
        }
    }


    /**
     * Builds a store order id: yyyyMMddHHmmss, the last three digits of the millisecond clock,
     * four random digits, then _ with Utils.get_prjid(), _ with Utils.get_imei(), and _ with the
     * user data when set. The random int is masked to a non-negative long and zero-padded to at
     * least four digits before the first four are kept, e.g. 7 gives 0007 and 123456 gives 1234.
     */
    private String generateOrderId() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        String nowStr = String.valueOf(now);
        String orderid = "";
        orderid += dateFormat.format(new Date(now));
        orderid += nowStr.substring(nowStr.length() - 3, nowStr.length());
        Random rand = new Random();
        String rand_s = String.format("%04d",
                rand.nextInt() & 0xFFFFFFFFL);
        orderid += rand_s.substring(0, 4);
        orderid += "_";
        orderid += Utils.get_prjid();

        orderid += "_";
        orderid += Utils.get_imei();

        if (payParams.getUserdata() != null && payParams.getUserdata() != "") {
            orderid += "_";
            orderid += payParams.getUserdata();
        }

        return orderid;
    }

    /**
     * Its fields are initialised when the task is constructed on the calling thread, so they
     * capture the fee file values and payParams of the current request.
     */
    class GetPrepayIdTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        Context context = payParams.getContext();

        String appId = feeInfo.getValue("App-ID");
        String cpId = feeInfo.getValue("Cp-ID");
        String cpKey = feeInfo.getValue("Cp-key");
        String storeOrder = generateOrderId();
        /**
         * orderAmount is the price divided by 100 through formatPrice; orderAmount2 is the
         * undivided price as text, and it is what buildProductArgs sends.
         */
        double orderAmount = Double.parseDouble(formatPrice(payParams.getPayPrice()));
        String orderAmount2 = payParams.getPayPrice()+"";
        String orderTitle = payParams.getPayDesc();
        String orderDesc = payParams.getPayDesc();
        String orderNumber = null;
        String accessKey = null;

        /**
         * Writes an integer as a two-decimal string of its hundredths: 5 gives 0.05, 50 gives
         * 0.50, 1234 gives 12.34; zero or negative input gives 0.
         */
        private String formatPrice(int priceFen) {
            String price_str = "0";
            if (priceFen > 0 && priceFen < 10) {
                price_str = "0.0" + priceFen;
            } else if (priceFen >= 10 && priceFen < 100) {
                price_str = "0." + priceFen;
            } else if (priceFen >= 100) {
                price_str = (priceFen / 100) + "." + (priceFen % 100 / 10) + (priceFen % 10);
            }
            return price_str;
        }

        /**
         * Each value is UTF-8 encoded; null comes back only when that encoding fails, and
         * doInBackground then makes no request.
         */
        private String buildProductArgs() {
            try {
                String args = "storeId=" + URLEncoder.encode(cpId, "UTF-8") + "&" +
                        "cpkey=" + URLEncoder.encode(cpKey, "UTF-8") + "&" +
                        "appId=" + URLEncoder.encode(appId, "UTF-8") + "&" +
                        "storeOrder=" + URLEncoder.encode(storeOrder, "UTF-8") + "&" +
                        "orderAmount=" + URLEncoder.encode(orderAmount2, "UTF-8") + "&" +
                        "orderTitle=" + URLEncoder.encode(orderTitle, "UTF-8") + "&" +
                        "orderDesc=" + URLEncoder.encode(orderDesc, "UTF-8");
                // the arguments carry the cp key, so only the order id is logged
                Log.d(TAG, "genProductArgs: storeOrder=" + storeOrder);
                return args;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, "提示",
                    "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Void result) {
            if (orderNumber==null||accessKey==null){
                payParams.setReason("支付失败，获取订单信息失败，请稍后再试");
                payParams.setPayResult(1);
                onPayFinish(payParams);
            }else {
                // The user id stays empty unless SocialManager has an agent for 7 whose user info
                // reports return code 1.
                String userId="";
                BaseSocialAgent agent= SocialManager.getInstance().getAgent(7);
                if (agent!=null){
                    VivoUserInfo userInfo= (VivoUserInfo) agent.getUserInfo();
                    if (userInfo!=null&&userInfo.getRetCode()==1){
                        userId=userInfo.getAccountId();
                    }
                }
                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                builder.setProductName(payParams.getPayDesc())
                        .setProductDes(payParams.getPayDesc())
                        .setProductPrice(payParams.getPayPrice()+"")
                        .setVivoSignature(accessKey)
                        .setAppId(appId)
                        .setTransNo(orderNumber)
                        .setUid(userId)
                        .setExtInfo("weibian");
                VivoPayInfo vivoPayInfo = builder.build();
                Log.e(TAG,vivoPayInfo.toMapParams().toString());
                VivoUnionSDK.pay(mActivity, vivoPayInfo, payCallback);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String args = buildProductArgs();
            if (TextUtils.isEmpty(args)){
                return null;
            }
            String url = "http://pay.example:8998/vresinfoNew?" + args;
            String result = HttpUtil.get(url);
            Log.e(TAG,"HttpUtil.get(url)");
            try {
                if (!TextUtils.isEmpty(result)){
                    JSONObject json = new JSONObject(result);
                    if (json.getString("respCode") != null) {
                        orderNumber = json.getString("orderNumber");
                        accessKey = json.getString("accessKey");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG,"JSONException:"+e.getMessage());
            }
            Log.e(TAG,"result:"+result);
            return null;
        }
    }
}
