package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;

import com.baidu.mapapi.map.MapView;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "地图工具" group shows the map of the map index loaded at login, on its centre and zoom. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void mapGroupShowsTheMapOfTheIndex() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "地图工具");
        assertArrayEquals(new double[]{31.2304, 121.4737, 17},
                DeviceSteps.mapStatus(AppRun.waitForView(home, MapView.class)), 1e-9);
    }
}
