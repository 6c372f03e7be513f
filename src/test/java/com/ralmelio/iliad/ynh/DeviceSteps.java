package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralmelio.iliad.newstandard.scan.ScanTypeSettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps of the device jobs' tests: custom modules, the scan mode, NFC tags, the map shown. */
public class DeviceSteps {

    /**
     * Waits for the custom-module intent (iliad://localhost/module) the activity fires, checks that
     * the manifest hands it to the given screen, and starts that screen with it.
     */
    public static <T extends Activity> ActivityController<T> openModule(final Activity from, String module,
            Class<T> type) throws Exception {
        // A one-element array, because the polling lambda can only write through an effectively
        // final reference.
        final Intent[] fired = new Intent[1];
        AppRun.waitFor("module " + module, () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Started intents without a data URI are consumed and skipped; the first one with data
            // is taken as the module intent.
            while (i != null && i.getData() == null) {
                i = shadowOf(from).getNextStartedActivity();
            }
            fired[0] = i;
            return i != null;
        });
        assertEquals(Uri.parse("iliad://localhost/" + module), fired[0].getData());
        // Resolving through the package manager checks the manifest's intent filter, not only the
        // class the test expects.
        ResolveInfo target = from.getPackageManager().resolveActivity(fired[0], 0);
        assertEquals(type.getName(), target.activityInfo.name);
        // The copy keeps data and extras but names the resolved component explicitly, as the
        // system would deliver it.
        Intent itt = new Intent(fired[0]).setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return Robolectric.buildActivity(type, itt).setup();
    }

    /** Starts the screen the activity started (waiting for it), keeping its controller. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, AppRun.waitForStart(from, type)).setup();
    }

    /** From home: "巡检巡查设置", where the radio button of a scan mode is tapped, and back. */
    public static void chooseScanType(Activity home, int mode) throws Exception {
        AppRun.tap(home, "巡检巡查设置");
        ScanTypeSettingActivity settings = openModule(home, "scan_type_setting", ScanTypeSettingActivity.class).get();
        // finish runs no pause or destroy callbacks here, so the chosen scan mode must be stored
        // by the click itself.
        settings.findViewById(mode).performClick();
        settings.finish();
    }

    /** Where the map view is centred and its zoom, as the map stand-in keeps them: {latitude, longitude, zoom}. */
    public static double[] mapStatus(MapView view) {
        // The fields are read by reflection by name; renaming mTarget or mZoom breaks this at run
        // time, not at compile time.
        LatLng centre = ReflectionHelpers.getField(view.getMap(), "mTarget");
        return new double[]{centre.latitude, centre.longitude, (Float) ReflectionHelpers.getField(view.getMap(), "mZoom")};
    }

    /** The phone has NFC, switched on. */
    public static void enableNfc(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /** Holds an NFC tag with this UID to the phone while the screen has the foreground dispatch. */
    public static void touchNfcTag(ActivityController<? extends Activity> screen, byte[] uid) {
        // A tag reaches the screen only through the foreground dispatch, so a screen without it
        // fails here rather than as a missed tag.
        assertSame(screen.get(), shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).getEnabledActivity());
        // createMockTag is a hidden framework method, so it is called by reflection; with empty
        // tech lists and extras the tag carries only its UID.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, uid), ClassParameter.from(int[].class, new int[0]),
                ClassParameter.from(Bundle[].class, new Bundle[0]), ClassParameter.from(long.class, 0L));
        // newIntent drives the screen's onNewIntent, as a foreground dispatch delivery would.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }
}
