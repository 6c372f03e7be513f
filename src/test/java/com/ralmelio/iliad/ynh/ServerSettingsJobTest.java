/*
 * Runs a second server on a free port and checks that logging in reaches it once the rule's
 * default server is stopped. One test points the app at it through the login screen's server
 * dialog, and the other through the Wi-Fi choice offered at start. Each test then checks the port
 * or network flag the app saved in its "ralmelio.zt" preferences.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

import server.StubServer;

/** The server address set on the login screen, and the Wi-Fi/3G switch offered at start. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsJobTest {
    @Rule
    public final AppRun run = new AppRun();
    private StubServer moved;
    private int movedPort;

    @Before
    public void setUp() throws Exception {
        moved = new StubServer(new File("stubs/server/data"));
        // Port 0 lets the server take any free port; start returns the port it got, which the
        // tests type in or set as the Wi-Fi port.
        movedPort = moved.start(0);
    }

    @After
    public void tearDown() {
        // Stops the second server after every test, whether the test passed or failed.
        moved.stop();
    }

    /**
     * Submits the admin credentials and waits for the home screen to start, which only happens
     * once the login is answered.
     */
    private void login(SVLoginActivity login) throws Exception {
        AppRun.submitLogin(login, "admin", "123456");
        AppRun.waitForStart(login, HomeActivity.class);
    }

    @Test
    public void addressSetOnTheLoginScreenTakesTheNextLogin() throws Exception {
        SVLoginActivity login = AppRun.openLogin();
        login.findViewById(R.id.set_server_ip).performClick();
        View dialog = DialogAndServiceSteps.dialog(login, "server_setting");
        ((EditText) dialog.findViewById(R.id.server_settingIp)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.server_settingPort)).setText(String.valueOf(movedPort));
        dialog.findViewById(R.id.server_settingBtn).performClick();
        // With the default server stopped, only the address typed above can answer the login that
        // follows.
        run.server.stop();
        login(login);
        // Reads the port back from the app's preferences; the -1 default fails the check if no
        // port was saved.
        assertEquals(movedPort, login.getSharedPreferences("ralmelio.zt", 0).getInt("server_port", -1));
    }

    @Test
    public void onWifiTheStartOffersTheWifiServer() throws Exception {
        // As built with support_net_switch_status=true; the Wi-Fi pair is the moved server.
        Field f = BaseApplication.class.getDeclaredField("mSupportNetSwitchState");
        // The flag is private, so it is set by reflection; with it true, the start offers the
        // Wi-Fi/3G choice.
        f.setAccessible(true);
        f.setBoolean(run.app, true);
        run.app.setServerWifiIp("127.0.0.1");
        run.app.setServerWifiPort(movedPort);
        run.server.stop();
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports an active, connected Wi-Fi network, so the start sees the device on
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SVLoginActivity login = AppRun.startLogin();
        // Confirming the switch dialog picks the Wi-Fi address and port set above, the only server
        // left running.
        DialogAndServiceSteps.dialog(login, "wifito3g").findViewById(R.id.common_dialog_sure).performClick();
        login(AppRun.waitForLoginForm(login));
        // A missing flag reads as false, so the check passes only if the Wi-Fi choice was stored.
        assertTrue(login.getSharedPreferences("ralmelio.zt", 0).getBoolean("wifi", false));
    }
}
