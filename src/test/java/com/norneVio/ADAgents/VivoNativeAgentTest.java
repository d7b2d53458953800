/*
 * Tests VivoNativeAgent and its native views under Robolectric with native graphics, on a 360 by
 * 640 dp xxhdpi screen. The views are the splash activity, NativeDialogView and NativeBannerView.
 * Each ad is registered in VivoAdManager with a title, a description, an optional icon and an
 * optional big picture. Pictures reach the views asynchronously, so tests poll with waitFor before
 * checking drawables. Outcomes are read from the "id:outcome" strings in game.results, from
 * ADParam statuses, and from the texts and images found in the shown views. Banner tests also
 * check the layout chosen for a width-to-height ratio, the margins taken from the ADParam and the
 * thirty-second reload.
 */
package com.norneVio.ADAgents;

import static com.norneVio.AdTestSupport.findText;
import static com.norneVio.AdTestSupport.idle;
import static com.norneVio.AdTestSupport.idleFor;
import static com.norneVio.AdTestSupport.picture;
import static com.norneVio.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.AdTestSupport;
import com.norneVio.Vivo.R;
import com.norneVio.VivoNativeAD.NativeBannerView;
import com.norneVio.VivoNativeAD.NativeDialogView;
import com.norneVio.VivoNativeAD.VivoNativeSplashActivity;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VivoNativeAgentTest {

    private AdTestSupport game;
    private VivoNativeAgent agent;

    @Before
    public void setUp() {
        game = new AdTestSupport();
        agent = new VivoNativeAgent();
        agent.init(game.game);
        agent.loadAdSource(new ADSourceParam("vivo-app"));
    }

    /**
     * Opens a native splash, asserts that the agent started VivoNativeSplashActivity, and builds
     * that activity from the started intent.
     */
    private VivoNativeSplashActivity openSplash(ADParam param) {
        agent.openSplash(param);
        Intent intent = shadowOf(game.game).getNextStartedActivity();
        assertEquals(VivoNativeSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VivoNativeSplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsTheAdAndTheAppAndIsSkipped() throws Exception {
        VivoAdManager.getInstance().registerAd("native-splash", "Splash title", "Splash desc",
                picture("icon", 40, 40), null, 2);
        final VivoNativeSplashActivity splash = openSplash(new ADParam(20, "native-splash", null));
        // The icon arrives asynchronously, so the test polls until the image view holds a bitmap.
        // Only then does it check the title, description and app texts.
        waitFor(() -> ((ImageView) splash.findViewById(R.id.img_pic)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Splash title", ((TextView) splash.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Splash desc", ((TextView) splash.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Vivo Channel", ((TextView) splash.findViewById(R.id.app_title)).getText().toString());
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_desc)).getText().toString());
        TextView skip = splash.findViewById(R.id.skip_view);
        // The skip label counts down. Two seconds later it still matches the skip pattern with a
        // single digit but differs from the first reading. Clicking it finishes the splash with
        // one success.
        String countdown = skip.getText().toString();
        idleFor(2);
        assertTrue(skip.getText().toString().matches("跳过\\ds"));
        assertFalse(countdown.equals(skip.getText().toString()));
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("20:success"), game.results);
    }

    @Test
    public void splashWithoutAdFails() {
        // An unregistered code finishes the splash after idle and reports fail.
        VivoNativeSplashActivity splash = openSplash(new ADParam(21, "no-native-splash", null));
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("21:fail"), game.results);
    }

    @Test
    public void splashTimedOutOrClickedEndsWithoutAFailure() throws Exception {
        VivoAdManager.getInstance().registerAd("native-splash", "Splash title", "Splash desc",
                picture("icon", 40, 40), null, 2);
        // After five seconds the splash finishes on its own with success and no failure. For the
        // second splash, a click followed by a pause and resume finishes it, reporting success and
        // then click.
        VivoNativeSplashActivity timedOut = openSplash(new ADParam(22, "native-splash", null));
        idleFor(5);
        assertTrue(timedOut.isFinishing());
        agent.openSplash(new ADParam(23, "native-splash", null));
        ActivityController<VivoNativeSplashActivity> clicked = Robolectric.buildActivity(
                VivoNativeSplashActivity.class, shadowOf(game.game).getNextStartedActivity()).setup();
        idle();
        clicked.get().findViewById(R.id.splash_container).performClick();
        clicked.pause().resume();
        assertTrue(clicked.get().isFinishing());
        assertEquals(Arrays.asList("22:success", "23:success", "23:click"), game.results);
    }

    @Test
    public void intersitialBigImageDialogOpensAndClosesWithItsButton() throws Exception {
        VivoAdManager.getInstance().registerAd("native-inter", "Dialog title", "Dialog desc",
                picture("icon", 40, 40), picture("big", 600, 300), 1);
        ADParam param = new ADParam(30, "native-inter", null);
        // Opening before any load reports fail. After the load reaches LoadSuccess, opening shows
        // a dialog with the ad's texts.
        agent.openIntersitial(param);
        agent.loadIntersitial(param);
        waitFor(() -> param.getStatus() == ADParam.ADItemStaus_LoadSuccess);
        agent.openIntersitial(param);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertNotNull(findText(content, "Dialog title"));
        assertNotNull(findText(content, "Dialog desc"));
        FrameLayout frame = (FrameLayout) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        // The close button is the frame's last child and has an image. Clicking it dismisses the
        // dialog and sets the Closed status, so the results end as fail then success.
        ImageView close = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
        assertEquals(Arrays.asList("30:fail", "30:success"), game.results);
    }

    /**
     * Loads a NativeDialogView and waits until its listener reports an error, a load or a close.
     * Returns that outcome as a short string, with the error code appended for errors.
     */
    private String loadDialog(NativeDialogView dialog) throws InterruptedException {
        final String[] answer = {null};
        dialog.loadInProcess(new NativeDialogView.DialogADListener() {
            public void onADError(NativeDialogView d, int code, String cause) { answer[0] = "error " + code; }
            public void onADLoaded(NativeDialogView d) { answer[0] = "loaded"; }
            public void onADClicked(NativeDialogView d) { }
            public void onADClosed(NativeDialogView d) { answer[0] = "closed"; }
            public void onADPresent(NativeDialogView d) { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void dialogIsReadyOnceItsPictureArrivedAndFailsWithoutIt() throws Exception {
        // With only a big picture, the dialog is ready once loaded.
        VivoAdManager.getInstance().registerAd("big-inter", "Big title", "Big desc", null, picture("big", 600, 300), 1);
        NativeDialogView big = new NativeDialogView(game.game, "vivo-app", "big-inter");
        assertEquals("loaded", loadDialog(big));
        assertTrue(big.isReady());

        // With only an icon, the dialog is not ready before loading but is afterwards. showAD
        // records one exposure and displays the icon bitmap.
        VivoAdManager.getInstance().registerAd("icon-inter", "Icon title", "Icon desc", picture("icon", 40, 40), null, 2);
        NativeDialogView dialog = new NativeDialogView(game.game, "vivo-app", "icon-inter");
        assertFalse(dialog.isReady());
        assertEquals("loaded", loadDialog(dialog));
        assertTrue(dialog.isReady());
        dialog.showAD();
        assertEquals(1, VivoAdManager.getInstance().findAd("icon-inter").getExposureCount());
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(content, "Icon title"));
        assertNotNull(findText(content, "Icon desc"));
        assertTrue(((ImageView) content.findViewById(R.id.img_pic)).getDrawable() instanceof BitmapDrawable);

        // An icon URL naming a file that doesn't exist makes the load answer error 404 and leaves
        // the dialog not ready.
        VivoAdManager.getInstance().registerAd("broken-inter", "Broken", "desc", "file:/no/such.png", null, 2);
        NativeDialogView broken = new NativeDialogView(game.game, "vivo-app", "broken-inter");
        assertEquals("error 404", loadDialog(broken));
        assertFalse(broken.isReady());
    }

    /**
     * Width, height, x and y travel as strings in the ADParam values. The test below expects x 10
     * and y 20 to become the container's left and top margins in pixels.
     */
    private ADParam bannerParam(int id, String code, String width, String height) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("width", width);
        values.put("height", height);
        values.put("x", "10");
        values.put("y", "20");
        return new ADParam(id, code, values);
    }

    @Test
    public void bannerIsShownAtItsMarginsReloadedEveryThirtySecondsAndClosed() throws Exception {
        VivoAdManager.getInstance().registerAd("native-banner", "Banner title", "Banner desc", picture("icon", 40, 40), null, 1);
        ADParam param = bannerParam(40, "native-banner", "720", "100");
        // closeBanner before any load is accepted. After open, the banner is visible in the
        // container that was added last to the content view.
        agent.closeBanner(param);
        agent.loadBanner(param);
        agent.openBanner(param);
        idle();
        ViewGroup content = game.game.findViewById(android.R.id.content);
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        NativeBannerView banner = (NativeBannerView) container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(findText(banner, "Banner title"));
        assertNotNull(findText(banner, "Banner desc"));
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(10, margins.leftMargin);
        assertEquals(20, margins.topMargin);
        assertEquals(Arrays.asList("40:success"), game.results);
        // Thirty seconds later the banner reloads and reports a second success. After closeBanner
        // the container is empty, another thirty seconds adds no result, and the status is Closed.
        idleFor(30);
        assertEquals(Arrays.asList("40:success", "40:success"), game.results);
        agent.closeBanner(param);
        assertEquals(0, container.getChildCount());
        idleFor(30);
        assertEquals(2, game.results.size());
        assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
    }

    /**
     * Builds a NativeBannerView of the given size inside a detached container and returns its root
     * layout, which depends on the width-to-height ratio.
     */
    private View bannerLayout(String width, String height) {
        FrameLayout container = new FrameLayout(game.game);
        container.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        return new NativeBannerView(game.game, "vivo-app", "any", bannerParam(41, "any", width, height), container).getChildAt(0);
    }

    @Test
    public void bannerShownAfterItsIconArrivedKeepsTheIcon() throws Exception {
        VivoAdManager.getInstance().registerAd("icon-banner", "Banner title", "Banner desc", picture("icon", 40, 40), null, 1);
        FrameLayout container = new FrameLayout(game.game);
        container.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        NativeBannerView banner = new NativeBannerView(game.game, "vivo-app", "icon-banner", bannerParam(42, "icon-banner", "720", "100"), container);
        // Loading before showing lets the 40-pixel-wide icon arrive first. showAD must keep that
        // bitmap in the icon view.
        banner.loadInProcess(null);
        ImageView icon = banner.findViewById(R.id.resource_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);
        banner.showAD();
        assertEquals(40, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void bannerLayoutFollowsTheWidthToHeightRatio() {
        // A ratio of 1.4 gives a horizontal LinearLayout, 1.29 and 0.67 give a RelativeLayout, and
        // 0.66 gives a vertical LinearLayout. The layout switches somewhere between 1.29 and 1.4
        // and between 0.66 and 0.67.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) bannerLayout("140", "100")).getOrientation());
        assertTrue(bannerLayout("129", "100") instanceof RelativeLayout);
        assertTrue(bannerLayout("67", "100") instanceof RelativeLayout);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) bannerLayout("66", "100")).getOrientation());
    }
}
