/*
 * Drives VivoAgent's pay flow under Robolectric. Before each test, setUp starts a local
 * PayOrderServer, builds an activity, initialises Utils, PayManager and the agent, and registers a
 * listener that appends every reported PayParams to results. VivoUnionSDK.setPayAnswer decides how
 * each pay ends. The tests then check what reaches the game: the result code, the reason and the
 * pay count. They also check the order fields handed to the SDK, results delivered through
 * onActivityResult, the pending-pay answer on resume and the exit dialogs.
 */
package com.lanreLio.PayAgents;

import static com.norneVio.AdTestSupport.idle;
import static com.norneVio.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.extra.platform.Utils;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.ralbeFen.Vivo.VivoSocialAgent;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.pay.PayOrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VivoPayTest {

    /**
     * A thread-safe list, because the listener may append results off the test thread while
     * waitFor polls the size.
     */
    private final List<PayParams> results = new CopyOnWriteArrayList<PayParams>();
    private Activity game;
    private PayOrderServer server;
    private VivoAgent agent;

    @Before
    public void setUp() throws Exception {
        // Starts a fresh server on the fixed PORT for each test. tearDown stops it, so the next
        // test can bind the same port again.
        server = PayOrderServer.start(PayOrderServer.PORT);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(game);
        PayManager.getInstance().init(game);
        PayManager.getInstance().setPayResultListener(new PayManager.PayResultListener() {
            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }
        });
        // Sets the default answer: every pay ends unpaid unless a test sets another answer before
        // paying.
        VivoUnionSDK.setPayAnswer(false, VivoUnionSDK.RESULT_UNPAID);
        agent = new VivoAgent();
        // With the default fee file, init succeeds. missingFeeFileLeavesTheAgentUninited shows
        // that it returns false when the file is absent.
        assertTrue(agent.init(game));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pays for the given fee item and blocks until at least one result has arrived, then returns
     * the first. The helper relies on results being empty before the call.
     */
    private PayParams pay(int payId, int price) throws InterruptedException {
        PayParams params = new PayParams();
        params.setContext(game);
        params.setPayId(payId);
        params.setPayPrice(price);
        agent.pay(game, params);
        waitFor(() -> results.size() > 0);
        return results.get(0);
    }

    @Test
    public void applicationStartInitsTheUnionSdkWithTheFeeFilesAppId() {
        // Initialises the SDK with a null app id first. The asserted app id must therefore have
        // been set by the application agent's onCreate.
        VivoUnionSDK.initSdk(game, null, false);
        VivoApplicationAgent application = new VivoApplicationAgent();
        application.onCreate(RuntimeEnvironment.getApplication());
        assertEquals("100000001", VivoUnionSDK.getAppId());
        assertTrue(application.isCreated());
    }

    @Test
    public void paidPayCarriesTheOrderAndTheLoggedInAccount() throws Exception {
        VivoSocialAgent social = new VivoSocialAgent();
        social.init(game, () -> { });
        // Logs an account in before paying, so the order can carry its openid as uid. idle lets
        // the login callback run.
        VivoUnionSDK.setAccount("token-1", "player-1", "openid-1");
        social.login(result -> { });
        idle();
        VivoUnionSDK.setPayAnswer(true, "0");
        PayParams result = pay(2, 600);
        assertEquals(0, result.getPayResult());
        assertEquals(1, results.size());
        Map<String, String> order = VivoUnionSDK.getLastPayInfo().toMapParams();
        assertEquals("openid-1", order.get("uid"));
        assertEquals("100000001", order.get("appId"));
        assertEquals("600", order.get("productPrice"));
        assertEquals("360钻石", order.get("productName"));
        // transNo is checked only by its VO prefix and the signature only by its 64-character
        // length.
        assertTrue(order.get("transNo").startsWith("VO"));
        assertEquals(64, order.get("vivoSignature").length());
    }

    @Test
    public void unpaidPayIsPaidOnceMoreAndTheGameGetsOnlyThatResult() throws Exception {
        // With the unpaid answer the agent pays a second time. The extra idle shows that no second
        // result follows. The single result carries failure code 1, the failure reason and
        // payTimes 2.
        PayParams result = pay(1, 100);
        idle();
        assertEquals(1, results.size());
        assertEquals(1, result.getPayResult());
        assertEquals("支付失败", result.getReason());
        assertEquals(2, result.getPayTimes());
    }

    @Test
    public void cancelledPayIsNotPaidAgain() throws Exception {
        // A cancel answer ends the pay with code 2 after one attempt, unlike the unpaid case.
        VivoUnionSDK.setPayAnswer(false, VivoUnionSDK.RESULT_CANCELLED);
        PayParams result = pay(3, 3000);
        idle();
        assertEquals(1, results.size());
        assertEquals(2, result.getPayResult());
        assertEquals(1, result.getPayTimes());
    }

    @Test
    public void unknownFeeItemAnswersMinusThree() throws Exception {
        // Pay id 2 costs 600 in the paid test, so price 601 matches no fee item and the agent
        // answers -3.
        assertEquals(-3, pay(2, 601).getPayResult());
    }

    @Test
    public void unreachableOrderServerFailsThePay() throws Exception {
        // Stopping the server before paying makes the order request fail. The game gets code 1
        // with the order-fetch reason.
        server.stop();
        PayParams result = pay(1, 100);
        assertEquals(1, result.getPayResult());
        assertEquals("支付失败，获取订单信息失败，请稍后再试", result.getReason());
    }

    @Test
    public void missingFeeFileLeavesTheAgentUninited() throws Exception {
        // Pointing getFeeInfoFileName at a file that doesn't exist makes init return false. Any
        // later pay then answers -2.
        agent = new VivoAgent() {
            @Override
            public String getFeeInfoFileName() {
                return "feedata_missing.xml";
            }
        };
        assertFalse(agent.init(game));
        assertEquals(-2, pay(1, 100).getPayResult());
    }

    /**
     * Builds the intent shape that onActivityResult reads: a pay_info bundle holding transNo,
     * pay_result and result_code.
     */
    private static Intent payInfo(boolean paid, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("transNo", "VO1");
        bundle.putBoolean("pay_result", paid);
        bundle.putString("result_code", resultCode);
        return new Intent().putExtra("pay_info", bundle);
    }

    @Test
    public void payResultThroughActivityResultReachesTheGame() throws Exception {
        VivoUnionSDK.setPayAnswer(false, VivoUnionSDK.RESULT_CANCELLED);
        pay(1, 100);
        // The cancelled pay's own result is cleared, so the indexes below count only results that
        // arrive through onActivityResult.
        results.clear();
        // With request code 10086, pay_result true gives 0 and a cancel code gives 2.
        agent.onActivityResult(game, 10086, Activity.RESULT_OK, payInfo(true, "9000"));
        assertEquals(0, results.get(0).getPayResult());
        agent.onActivityResult(game, 10086, Activity.RESULT_OK, payInfo(false, VivoUnionSDK.RESULT_CANCELLED));
        assertEquals(2, results.get(1).getPayResult());
        // A result under any other request code is ignored, so the count stays at two.
        agent.onActivityResult(game, 1, Activity.RESULT_OK, payInfo(true, "9000"));
        assertEquals(2, results.size());
    }

    @Test
    public void payLeftPendingAnswersMinusTwoAfterASecond() throws Exception {
        PayParams params = new PayParams();
        params.setContext(game);
        params.setPayId(1);
        params.setPayPrice(100);
        agent.pay(game, params);
        // Resuming while the pay is still pending makes the agent answer -2. The loop waits up to
        // 300 × 10 ms, about three seconds, for that result.
        agent.onResume(game);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(-2, results.get(0).getPayResult());
    }

    @Test
    public void exitCancelOpensTheGamesOwnExitAndConfirmEndsTheGame() {
        // Cancelling the first exit dialog opens a second, different dialog. Its negative button
        // keeps the game running. On the next exit, the positive button of the latest dialog
        // finishes the activity.
        PayManager.getInstance().exit();
        AlertDialog vivoExit = ShadowAlertDialog.getLatestAlertDialog();
        vivoExit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog gameExit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(vivoExit, gameExit);
        assertTrue(gameExit.isShowing());
        gameExit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        PayManager.getInstance().exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }
}
