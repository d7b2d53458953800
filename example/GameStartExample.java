/*
 * The game SDK's part, which is not in this project: on a game activity it starts this plug-in's
 * agents through their public calls, the way the game SDK joins them, and prints one line for each
 * result. It runs under Robolectric: mvn -q -P example test
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.extra.platform.Utils;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.lanreLio.PayAgents.VivoApplicationAgent;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.ADAgents.VivoAgent;
import com.norneVio.ADAgents.VivoNativeAgent;
import com.norneVio.ADAgents.VivoNativeMAgent;
import com.ralbeFen.Vivo.VivoLoginResult;
import com.ralbeFen.Vivo.VivoSocialAgent;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.pay.PayOrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartExample {

    /**
     * This counts every printed line, both the direct prints and those from the listeners. The
     * waits below target totals of 3, 5 and 6, so adding or removing a print changes the count
     * each later wait expects.
     */
    private int results = 0;

    /**
     * Every result line goes through this method, so the count stays in step with the output.
     */
    private void print(String line) {
        System.out.println(line);
        results++;
    }

    /** Runs the game's main looper, for at most ten seconds, until done holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // With 1000 passes and a 10 ms sleep in each, the wait lasts at most about ten seconds
        // (1000 × 10 ms). When the time runs out the loop just returns, so a result that never
        // came shows up only as a missing printed line.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // idle() runs the tasks already queued on Robolectric's main looper, such as callbacks
            // that background threads post back to the main thread; without it those tasks would
            // not run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads, such as picture fetches and the order server,
            // time to finish before done is checked again.
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the agents and dialogs
        // get a running activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrderServer server = PayOrderServer.start(PayOrderServer.PORT);
        PayManager.getInstance().init(game);
        // Utils reads its context on every call, so it must be inited before anything asks for the
        // project id or the device id. A call made before init would dereference a null context.
        Utils.init(game);

        // The picture is given as a file: URL, which URL.openConnection can read without a
        // network.
        String picture = new File("src/main/assets/bnclose.png").toURI().toString();
        VivoAdManager.getInstance().registerAd("inter-1", "Interstitial ad", "shown in a dialog", null, null, 1);
        VivoAdManager.getInstance().registerAd("msg-1", "Msg ad", "shown over the game", picture, null, 2);
        VivoUnionSDK.setAccount("auth-token", "player", "openid-1");

        // Result 0 prints "opened" and 1 prints "open failed". Any other value, including
        // RESULT_CLICKED, prints "clicked".
        ADManager.getInstance().setResultListener((param, result) -> print("ad " + param.getCode() + ": "
                + (result == ADManager.RESULT_OPEN_SUCCESS ? "opened" : result == ADManager.RESULT_OPEN_FAIL ? "open failed" : "clicked")));
        // No second-pay callback is set, so PayManager hands every finished pay to this listener.
        PayManager.getInstance().setPayResultListener(params -> print("pay item " + params.getPayId() + ": result "
                + params.getPayResult() + " " + params.getReason() + " (pay times " + params.getPayTimes() + ")"));

        VivoApplicationAgent application = new VivoApplicationAgent();
        application.onCreate(game.getApplication());
        print("application agent started: " + application.isCreated() + ", union SDK app id " + VivoUnionSDK.getAppId());

        BaseADAgent vivo = new VivoAgent();
        BaseADAgent vivoNativeM = new VivoNativeMAgent();
        // Each agent gets init and then loadAdSource, the order that BaseADAgent's contract asks
        // for.
        for (BaseADAgent agent : new BaseADAgent[]{vivo, new VivoNativeAgent(), vivoNativeM}) {
            agent.init(game);
            agent.loadAdSource(new ADSourceParam("vivo-ad-app"));
        }
        // The pay VivoAgent is written out in full because the imported ad VivoAgent has the same
        // simple name.
        com.lanreLio.PayAgents.VivoAgent pay = new com.lanreLio.PayAgents.VivoAgent();
        pay.init(game);
        VivoSocialAgent social = new VivoSocialAgent();
        social.init(game, () -> print("login agent inited"));

        // Passing null values gives the ad an empty map, so getValue returns "" for every key.
        ADParam interstitial = new ADParam(1, "inter-1", null);
        vivo.loadIntersitial(interstitial);
        // Opening waits until the load has left Idle, whether it ended in success or in failure.
        runUntil(() -> interstitial.getStatus() != ADParam.ADItemStaus_Idle);
        vivo.openIntersitial(interstitial);
        runUntil(() -> results == 3);

        ADParam msg = new ADParam(2, "msg-1", null);
        vivoNativeM.loadMsg(msg);
        runUntil(() -> msg.getStatus() != ADParam.ADItemStaus_Idle);
        vivoNativeM.openMsg(msg);

        // The cast assumes the Vivo login agent hands back a VivoLoginResult.
        social.login(result -> print("login: ret code " + result.getRetCode() + ", openId "
                + ((VivoLoginResult) result).openId + ", user " + ((VivoLoginResult) result).userName));
        runUntil(() -> results == 5);

        PayParams params = new PayParams();
        params.setContext(game);
        // FeeInfo looks a fee item up by id and price together, so item 2 must be listed at 600
        // fen.
        params.setPayId(2);
        params.setPayPrice(600);
        pay.pay(game, params);
        runUntil(() -> results == 6);
        server.stop();
    }
}
