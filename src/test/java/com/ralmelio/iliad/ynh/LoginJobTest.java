/*
 * Checks login through AppRun in two ways: a good password leaves a non-empty session id in
 * HttpFactory's instance and the user name under "username" in the "ralmelio.zt" preferences,
 * while a wrong password brings a toast and leaves the app's user null.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Start screen, login: from the launcher to the home screen, and a refused password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void startScreenLeadsToLoginAndLoginToHome() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        assertTrue(com.ralmelio.iliad.newstandard.net.HttpFactory.getInstance().getSessionId() != null && !com.ralmelio.iliad.newstandard.net.HttpFactory.getInstance().getSessionId().isEmpty());
        assertEquals("admin", home.getSharedPreferences("ralmelio.zt", 0).getString("username", null));
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        run.loginAs("admin", "wrong");
        // Any toast, whatever its text, counts as the sign that the refusal was handled; only
        // after that does the null user show that the login was refused.
        AppRun.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNull(run.app.getUser_2());
    }
}
