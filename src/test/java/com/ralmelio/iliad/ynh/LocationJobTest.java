/*
 * Drives the location registration form and the GPS mode setting under Robolectric, with fixes fed
 * through the shadow LocationManager. setUp grants both location permissions before logging in, so
 * each test starts on the home screen with permissions held. fix() enables a provider and pushes a
 * fresh location to it. The first test picks a point on the map screen, hands the picker's result
 * back to the form by hand, moves the fix and saves, then checks both fields of the server record.
 * The second test switches to battery saving and expects the form to show a fix from the network
 * provider.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.MapActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.gps.GPSLocationTypeSettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * On "位置登记" the location field shows the phone's latest fix and the map field the point picked
 * on the map screen (opened on the centre of its map in the map index); both are saved. "GPS模式设置" changes how the phone is located - in battery
 * saving mode a network fix is enough.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
    @Rule
    public final AppRun run = new AppRun();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Granted before the home screen opens, so both location permissions are already held when
        // any screen later asks for a fix.
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home = run.home("admin", "123456");
    }

    /** The phone's fix from this provider. */
    private void fix(String provider, double latitude, double longitude) {
        LocationManager lm = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Both the wall-clock and the elapsed-realtime stamps are set to now, so a check of the
        // fix's age on either clock finds it current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The provider is enabled before the location is simulated, so the fix is reported by an
        // active provider.
        shadowOf(lm).setProviderEnabled(provider, true);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void locationAndMapPointAreSaved() throws Exception {
        // The fix comes before the form opens, so the form can show it on first load as latitude,
        // comma, longitude.
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        final TabsActivity form = AppRun.openMenu(home, "位置登记");
        AppRun.waitForText(form, "31.2304,121.4737");

        Button map = AppRun.field(form, "厂区图标注", Button.class);
        map.performClick();
        Intent toMap = AppRun.waitForStart(form, MapActivity.class);
        assertEquals("plant", toMap.getStringExtra("url"));
        MapActivity picker = AppRun.open(MapActivity.class, toMap);
        // The three values that mapStatus returns are compared within 1e-9; the first two match
        // the fix fed above.
        assertArrayEquals(new double[]{31.2304, 121.4737, 17},
                DeviceSteps.mapStatus((MapView) picker.findViewById(R.id.map_view)), 1e-9);
        // A lone ACTION_UP at (120, 200) on the map view acts as the tap; these coordinates
        // reappear in the button text and in the saved MapPoint "120,200".
        picker.findViewById(R.id.map_view).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 200, 0));
        AppRun.waitForText(picker, "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result code and intent are passed to the form through receiveResult,
        // because the test hands results back itself.
        shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("已选位置（120, 200）", map.getText().toString());
        // A second fix after the pick checks that the location field follows the phone's latest
        // fix rather than the first one.
        fix(LocationManager.GPS_PROVIDER, 31.231, 121.474);
        AppRun.waitForText(form, "31.231,121.474");

        AppRun.tap(form, "保存");
        AppRun.waitFor("the form to close", form::isFinishing);
        assertEquals("位置已登记", ShadowToast.getTextOfLatestToast());
        assertEquals("120,200", run.server.recordField("location", "1", "/MapPoint"));
        // Only the prefix is checked, since the saved Position holds more after the latitude and
        // longitude.
        assertTrue(run.server.recordField("location", "1", "/Position").startsWith("31.231,121.474,"));
    }

    @Test
    public void batterySavingModeLocatesByNetwork() throws Exception {
        // Only the network provider gets a fix here, so the form shows these numbers only if
        // battery saving mode accepts a network fix.
        fix(LocationManager.NETWORK_PROVIDER, 39.9042, 116.4074);
        AppRun.tap(home, "GPS模式设置");
        GPSLocationTypeSettingActivity settings = DeviceSteps.openModule(home, "gps_location_type_setting",
                GPSLocationTypeSettingActivity.class).get();
        settings.findViewById(R.id.rb_battery).performClick();
        // Finishing the settings screen after the click leaves the chosen mode in place for the
        // form opened next.
        settings.finish();
        AppRun.waitForText(AppRun.openMenu(home, "位置登记"), "39.9042,116.4074");
    }
}
