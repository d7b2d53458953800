/*
 * Checks VivoAgent's splash, interstitial, banner and rewarded-video flows and its size helpers
 * under Robolectric. Each test registers ads or videos by code with VivoAdManager, drives the
 * agent through load and open calls, and advances the main looper with idle or idleFor. It then
 * compares the "id:outcome" strings that AdTestSupport collects in game.results, and where
 * relevant each ADParam's status. Splash tests build VivoSplashActivity themselves from the intent
 * the agent starts, so the activity's lifecycle is under the test's control.
 */
package com.norneVio.ADAgents;

import static com.norneVio.AdTestSupport.idle;
import static com.norneVio.AdTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.AdTestSupport;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VivoAgentTest {

    private AdTestSupport game;
    private VivoAgent agent;

    @Before
    public void setUp() {
        // Each test gets a fresh game activity. The agent is initialised and given the vivo-app ad
        // source before any load.
        game = new AdTestSupport();
        agent = new VivoAgent();
        agent.init(game.game);
        agent.loadAdSource(new ADSourceParam("vivo-app"));
    }

    @Test
    public void splashShownReportsSuccessAndDismissedEndsIt() {
        // Permissions are granted up front, so the splash shows the ad instead of first requesting
        // them.
        game.grantPermissions();
        VivoAdManager.getInstance().registerAd("splash", "Splash ad", "desc", null, null, 1);
        ADParam param = new ADParam(1, "splash", null);
        agent.loadSplash(param);
        agent.openSplash(param);
        // openSplash only starts VivoSplashActivity. The test creates that activity from the
        // started intent and runs its setup.
        Intent intent = shadowOf(game.game).getNextStartedActivity();
        assertEquals(VivoSplashActivity.class.getName(), intent.getComponent().getClassName());
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        idle();
        // Showing the splash reports success at once. Five seconds later the splash finishes
        // itself without adding a second result.
        assertEquals(Arrays.asList("1:success"), game.results);
        idleFor(5);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("1:success"), game.results);
    }

    @Test
    public void splashWithoutAdFailsAndWithoutCodeMovesOnAtOnce() {
        game.grantPermissions();
        // An unregistered code finishes the splash after idle and reports fail. An empty code
        // finishes during setup and reports nothing, so only 2:fail is recorded.
        VivoSplashActivity noAd = Robolectric.buildActivity(VivoSplashActivity.class, splashIntent("no-splash", 2)).setup().get();
        idle();
        assertTrue(noAd.isFinishing());
        VivoSplashActivity noCode = Robolectric.buildActivity(VivoSplashActivity.class, splashIntent("", 3)).setup().get();
        assertTrue(noCode.isFinishing());
        assertEquals(Arrays.asList("2:fail"), game.results);
    }

    @Test
    public void splashWithRefusedPermissionsOpensTheAppSettings() {
        VivoAdManager.getInstance().registerAd("splash", "Splash ad", "desc", null, null, 1);
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, splashIntent("splash", 4)).setup().get();
        // Without granted permissions the splash requests them under code 1024. Denying
        // READ_PHONE_STATE opens this package's details settings page and finishes the splash. No
        // result is reported, even after five seconds.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
        idleFor(5);
        assertTrue(game.results.isEmpty());
    }

    /**
     * Calls openSplash with the given code and id, then returns the intent it started, so a test
     * can build the splash activity for any ad code.
     */
    private Intent splashIntent(String code, int id) {
        ADParam param = new ADParam(id, code, null);
        agent.openSplash(param);
        return shadowOf(game.game).getNextStartedActivity();
    }

    @Test
    public void intersitialLoadsOpensIsClickedAndClosed() {
        VivoAdManager.getInstance().registerAd("inter", "Plaque", "desc", null, null, 1);
        ADParam param = new ADParam(5, "inter", null);
        // A load for a registered code ends in LoadSuccess. Opening, clicking the shown view and
        // dismissing the dialog give success, click and the Closed status. A second open after the
        // close reports fail.
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        agent.openIntersitial(param);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
        agent.openIntersitial(param);
        assertEquals(Arrays.asList("5:success", "5:click", "5:fail"), game.results);
    }

    @Test
    public void intersitialWhoseLoadFailedFailsToOpen() {
        // A load for an unregistered code leaves LoadFail, and opening afterwards reports fail.
        ADParam param = new ADParam(6, "no-inter", null);
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
        agent.openIntersitial(param);
        assertEquals(Arrays.asList("6:fail"), game.results);
    }

    @Test
    public void bannerShowsAtTheBottomCentreUntilClosed() {
        VivoAdManager.getInstance().registerAd("banner", "Banner ad", "desc", null, null, 1);
        ADParam param = new ADParam(7, "banner", null);
        // closeBanner before any load is accepted. loadBanner then adds an overlay whose container
        // is pinned to the bottom centre of the content view.
        agent.closeBanner(param);
        agent.loadBanner(param);
        ViewGroup content = game.game.findViewById(android.R.id.content);
        // The overlay is the last child added to the activity's content view.
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout container = (FrameLayout) overlay.getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        agent.openBanner(param);
        idle();
        // Opening puts exactly one ad view into the container, and closeBanner removes it. A
        // second banner with an unregistered code reports fail.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        agent.closeBanner(param);
        assertEquals(0, container.getChildCount());
        agent.openBanner(new ADParam(8, "no-banner", null));
        idle();
        assertEquals(Arrays.asList("7:success", "7:click", "8:fail"), game.results);
    }

    @Test
    public void videoWatchedToTheEndRewardsOnceRestoresVolumeAndLoadsTheNext() {
        VivoAdManager.getInstance().registerVideo("video", VivoAdManager.VIDEO_COMPLETE);
        AudioManager audio = (AudioManager) game.game.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 7 before the video opens and changed to 2 during play. After
        // the video is closed, the agent has restored it to 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ADParam param = new ADParam(9, "video", null);
        agent.loadVideo(param);
        idle();
        agent.openVideo(param);
        idle();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // While the video is open, back is consumed. Even after the fifteen seconds the video
        // takes, no result is reported until back closes the video and the game resumes.
        assertTrue(agent.onBackPressed());
        idleFor(15);
        assertTrue(game.results.isEmpty());
        assertTrue(agent.onBackPressed());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // onResume reports the single success and reloads the video, leaving LoadSuccess. After
        // that, back is no longer consumed.
        agent.onResume(game.game);
        idle();
        assertEquals(Arrays.asList("9:success"), game.results);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        assertFalse(agent.onBackPressed());
    }

    @Test
    public void videoCompletedAndResumedWithoutCloseIsSettledByOnResume() {
        VivoAdManager.getInstance().registerVideo("video", VivoAdManager.VIDEO_COMPLETE);
        ADParam param = new ADParam(10, "video", null);
        agent.loadVideo(param);
        idle();
        agent.openVideo(param);
        idleFor(15);
        // Without a back press, the first onResume settles the reward and the second adds nothing.
        // The later back press is still consumed.
        agent.onResume(game.game);
        agent.onResume(game.game);
        assertTrue(agent.onBackPressed());
        assertEquals(Arrays.asList("10:success"), game.results);
    }

    @Test
    public void videoClosedBeforeTheEndFails() {
        // Closing the video before its end reports fail.
        VivoAdManager.getInstance().registerVideo("video-closed", VivoAdManager.VIDEO_CLOSE_BEFORE_END);
        ADParam param = new ADParam(11, "video-closed", null);
        agent.loadVideo(param);
        idle();
        agent.openVideo(param);
        idleFor(15);
        assertEquals(Arrays.asList("11:fail"), game.results);
    }

    @Test
    public void videoLoadTooFrequentIsRetriedAfterSixSeconds() {
        // A too-frequent answer fails the load and schedules a retry. The video is re-registered
        // as complete, and the retry succeeds only after six seconds, not at five.
        VivoAdManager.getInstance().registerVideo("video-busy", VivoAdManager.VIDEO_TOO_FREQUENT);
        ADParam param = new ADParam(12, "video-busy", null);
        agent.loadVideo(param);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
        VivoAdManager.getInstance().registerVideo("video-busy", VivoAdManager.VIDEO_COMPLETE);
        idleFor(5);
        assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
        idleFor(1);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
    }

    @Test
    public void videoNetErrorOrPlayErrorFailsTheLoad() {
        // A net error fails the load directly, and a play error fails it once the video is opened.
        // Neither reports a result: opening a never-loaded param gives the only entry, 15:fail.
        VivoAdManager.getInstance().registerVideo("video-net", VivoAdManager.VIDEO_NET_ERROR);
        VivoAdManager.getInstance().registerVideo("video-broken", VivoAdManager.VIDEO_PLAY_ERROR);
        ADParam net = new ADParam(13, "video-net", null);
        agent.loadVideo(net);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, net.getStatus());
        ADParam broken = new ADParam(14, "video-broken", null);
        agent.loadVideo(broken);
        idle();
        agent.openVideo(broken);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, broken.getStatus());
        agent.openVideo(new ADParam(15, "never-loaded", null));
        assertEquals(Arrays.asList("15:fail"), game.results);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-420dpi")
    public void sizeHelpersFollowTheScreen() {
        // At 420 dpi the density is 2.625. So 1 dp or 1 sp rounds to 3 px, 50 dp (131.25) rounds
        // to 131 px, and the 360 by 640 dp screen measures 945 by 1680 px. NativeDialogView's
        // helpers must give the same values.
        assertEquals(3, VivoAgent.dpToPx(1));
        assertEquals(131, VivoAgent.dpToPx(50));
        assertEquals(3, VivoAgent.sp2px(1));
        assertEquals(945, VivoAgent.getScreenWidth(game.game));
        assertEquals(1680, VivoAgent.getScreenHeight(game.game));
        assertEquals(3, com.norneVio.VivoNativeAD.NativeDialogView.dpToPx(1));
        assertEquals(945, com.norneVio.VivoNativeAD.NativeDialogView.getScreenWidth(game.game));
        assertEquals(1680, com.norneVio.VivoNativeAD.NativeDialogView.getScreenHeight(game.game));
    }
}
