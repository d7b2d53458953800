/*
 * Tests the vivo social agent against VivoUnionSDK. It covers init and registration with
 * SocialManager, and login with the account the test sets in the SDK. It also covers a logout that
 * the SDK reports, role info passed on to the SDK, and updateUserInfo. Login results come through
 * the main looper, so those tests idle it before reading answers.
 */
package com.ralbeFen.Vivo;

import static com.norneVio.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbeFen.SocialManager;
import com.ralbeFen.SocialResult;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoSocialAgentTest {

    private final List<SocialResult> answers = new ArrayList<SocialResult>();
    private Activity game;
    private VivoSocialAgent agent;
    private boolean started;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        agent = new VivoSocialAgent();
        // The first test checks started without running the looper, so init must call this back
        // before it returns.
        agent.init(game, () -> started = true);
    }

    @Test
    public void loginGivesTheAccountAndALogoutEndsIt() {
        assertTrue(started);
        assertTrue(agent.isInited());
        // The agent must be registered with SocialManager under 7 once init has run.
        assertSame(agent, SocialManager.getInstance().getAgent(7));
        VivoUnionSDK.setAccount("token-2", "player-2", "openid-2");
        // An array lets the lambda store the account id it reads during the callback.
        final String[] seenInCallback = {null};
        agent.login(result -> {
            answers.add(result);
            // Reading the user info inside the callback shows it is already updated when the login
            // result arrives.
            seenInCallback[0] = ((VivoUserInfo) agent.getUserInfo()).getAccountId();
        });
        // Runs the main looper so the posted login result is delivered.
        idle();
        VivoLoginResult login = (VivoLoginResult) answers.get(0);
        // A return code of 1 means success; setAccount takes the token, the name and the openid,
        // in that order.
        assertEquals(1, login.getRetCode());
        assertEquals("openid-2", login.openId);
        assertEquals("token-2", login.authToken);
        assertEquals("player-2", login.userName);
        assertEquals("openid-2", seenInCallback[0]);
        assertTrue(agent.isLogined());
        assertSame(login, agent.getLoginResult());
        VivoUserInfo user = (VivoUserInfo) agent.getUserInfo();
        assertEquals(1, user.getRetCode());
        assertEquals("player-2", user.userName);
        assertEquals("token-2", user.authToken);
        // A logout that the SDK reports clears the login state at once, and both cached results
        // then carry return code 0.
        VivoUnionSDK.reportLogout(game, 1);
        assertFalse(agent.isLogined());
        assertEquals(0, agent.getUserInfo().getRetCode());
        assertEquals(0, agent.getLoginResult().getRetCode());
    }

    @Test
    public void cancelledLoginAnswersFailedAndStaysLoggedOut() {
        // A null account makes the login end as cancelled: one answer with code 0 and the cancel
        // reason, and no login state.
        VivoUnionSDK.setAccount(null, null, null);
        agent.login(answers::add);
        idle();
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).getRetCode());
        assertEquals("登录取消", answers.get(0).getReason());
        assertFalse(agent.isLogined());
    }

    @Test
    public void roleInfoIsReportedToTheUnionSdk() {
        HashMap<String, String> role = new HashMap<String, String>();
        // The map keys go to the matching VivoRoleInfo fields; the key serviceAreaID fills
        // serviceAreaId.
        role.put("roleId", "r1");
        role.put("roleLevel", "12");
        role.put("roleName", "Hero");
        role.put("serviceAreaID", "s3");
        role.put("serviceAreaName", "Server 3");
        agent.setUserInfo(role);
        VivoRoleInfo reported = VivoUnionSDK.getLastRoleInfo();
        assertEquals("r1 12 Hero s3 Server 3", reported.roleId + " " + reported.roleLevel + " "
                + reported.roleName + " " + reported.serviceAreaId + " " + reported.serviceAreaName);
    }

    @Test
    public void updateUserInfoAnswersWithTheCachedUserInfo() {
        // Both overloads answer at once, with no looper run, and each passes the cached user info
        // object itself.
        agent.updateUserInfo(answers::add);
        agent.updateUserInfo(answers::add, 1);
        assertSame(agent.getUserInfo(), answers.get(0));
        assertSame(agent.getUserInfo(), answers.get(1));
    }
}
