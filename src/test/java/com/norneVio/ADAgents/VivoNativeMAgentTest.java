/*
 * Checks that the native M agent shows banner and message ads over the game's content at the size
 * and place its ADParam values give, and reports each open and click to the game. Every test first
 * registers an ad for a position with VivoAdManager, then drives the agent's load, open and close
 * calls. It then runs the main looper so that posted SDK callbacks and timed refreshes run. Last,
 * it checks the views, the ad's exposure and click counts and game.results. setUp gives the agent
 * the activity before its ad source, and each test needs both.
 */
package com.norneVio.ADAgents;

import static com.norneVio.AdTestSupport.idle;
import static com.norneVio.AdTestSupport.idleFor;
import static com.norneVio.AdTestSupport.picture;
import static com.norneVio.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.AdTestSupport;
import com.norneVio.Vivo.R;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VivoNativeMAgentTest {

    private AdTestSupport game;
    private VivoNativeMAgent agent;

    @Before
    public void setUp() {
        game = new AdTestSupport();
        agent = new VivoNativeMAgent();
        agent.init(game.game);
        agent.loadAdSource(new ADSourceParam("vivo-app"));
    }

    /**
     * Builds a param whose values place the ad 300 wide and 120 high at x 15, y 40; the tests read
     * these back as layout width, height, left margin and top margin.
     */
    private static ADParam placed(int id, String code) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("width", "300");
        values.put("height", "120");
        values.put("x", "15");
        values.put("y", "40");
        return new ADParam(id, code, values);
    }

    /** The container that the agent added last over the game's content. */
    private FrameLayout container() {
        // Takes the last child of the content view, so this only finds the agent's container while
        // nothing else is added after it.
        ViewGroup content = game.game.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerIsPlacedRefreshedEveryThirtySecondsUntilClosed() throws Exception {
        // Icon is null and the big image is a 300x100 PNG with type 1; the returned response
        // counts the exposures and clicks the agent reports.
        NativeResponse ad = VivoAdManager.getInstance().registerAd("m-banner", "M title", "M desc",
                null, picture("big", 300, 100), 1);
        ADParam param = placed(50, "m-banner");
        // A close before any load reports nothing, since the results below begin with this open's
        // success.
        agent.closeBanner(param);
        agent.loadBanner(param);
        agent.openBanner(param);
        idle();
        FrameLayout container = container();
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals("M title", ((TextView) banner.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("M desc", ((TextView) banner.findViewById(R.id.desc_tv)).getText().toString());
        // The picture arrives from a background thread, so the looper is polled until the view
        // holds a decoded bitmap.
        waitFor(() -> ((ImageView) banner.findViewById(R.id.img_big)).getDrawable() instanceof BitmapDrawable);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(300, 120, 15, 40),
                Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));
        banner.performClick();
        assertEquals(1, ad.getClickCount());
        // Thirty seconds later the banner is replaced by a new view, with a second success and a
        // second exposure: success, click, success and two exposures.
        idleFor(30);
        assertTrue(container.getChildAt(0) != banner);
        assertEquals(Arrays.asList("50:success", "50:click", "50:success"), game.results);
        assertEquals(2, ad.getExposureCount());

        // An open followed at once by a close leaves no view and no new result even after sixty
        // seconds, so the close also stops the refresh.
        agent.openBanner(param);
        agent.closeBanner(param);
        idleFor(60);
        assertEquals(0, container.getChildCount());
        assertEquals(3, game.results.size());
    }

    @Test
    public void msgIsShownWhenOpenedAndRemovedWhenClosed() throws Exception {
        VivoAdManager.getInstance().registerAd("m-msg", "Msg title", "Msg desc", picture("icon", 40, 40), null, 2);
        ADParam param = placed(60, "m-msg");
        agent.loadMsg(param);
        // The load completes off the main thread, so the test polls until the status is
        // LoadSuccess.
        waitFor(() -> param.getStatus() == ADParam.ADItemStaus_LoadSuccess);
        FrameLayout container = container();
        // Loading alone adds nothing; only openMsg puts the view in the container.
        assertEquals(0, container.getChildCount());
        agent.openMsg(param);
        ViewGroup msg = (ViewGroup) container.getChildAt(0);
        assertEquals("Msg title", ((TextView) msg.findViewById(R.id.title_tv)).getText().toString());
        // The top margin 40 comes from the y value in placed.
        assertEquals(40, ((FrameLayout.LayoutParams) msg.getLayoutParams()).topMargin);
        agent.closeMsg(param);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("60:success"), game.results);
    }

    @Test
    public void msgWithoutAnyImageOrWithoutAdFailsToLoad() {
        // An ad with neither icon nor image fails to load just as a position with no registered ad
        // does, and opening the failed param adds no view.
        VivoAdManager.getInstance().registerAd("m-msg-bare", "Bare", "No image", null, null, 2);
        ADParam bare = placed(61, "m-msg-bare");
        ADParam none = placed(62, "no-m-msg");
        agent.loadMsg(bare);
        agent.loadMsg(none);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, bare.getStatus());
        assertEquals(ADParam.ADItemStaus_LoadFail, none.getStatus());
        agent.openMsg(bare);
        assertEquals(0, container().getChildCount());
    }
}
