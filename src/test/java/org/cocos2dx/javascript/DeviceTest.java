/*
 * Tests AppActivity's device queries: the comma-joined device info string and its device type,
 * orientation codes, memory figures in MiB, the kept device id, and the advertising id lookup.
 * Robolectric shadows and config qualifiers set the device facts. Static caches are cleared by
 * reflection so each case recomputes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Surface;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6-9: device facts, memory, device id, advertising id. */
public class DeviceTest extends GameTest {
    @Test
    public void deviceFactsDescribeThePhone() {
        // The string joins model, "AOS", a version field, device type, locale and game version
        // with commas.
        assertEquals("robolectric,AOS,15,aosPhone,en_US,1.0.0", AppActivity.getDeviceInfo());
        assertFalse(AppActivity.isTabletDevice(activity));
        assertEquals("1.0.0", AppActivity.getGameVersion());
        assertEquals("playstore", AppActivity.getTargetMarket());
        assertEquals("production", AppActivity.getServiceMode());
        shadowOf(activity.getPackageManager()).setSystemFeature("f.on", true);
        assertTrue(AppActivity.hasSystemFeature("f.on"));
        assertFalse(AppActivity.hasSystemFeature("f.off"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void deviceTypePrecedence() {
        assertTrue(AppActivity.isTabletDevice(activity));
        assertTrue(AppActivity.getDeviceInfo().contains(",aosPad,"));
        ShadowBuild.setModel("KFMUWI");
        assertTrue(AppActivity.getDeviceInfo().startsWith("KFMUWI,AOS,15,kindleFire,"));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertTrue(AppActivity.getDeviceInfo().contains(",aosPC,"));
    }

    @Test
    public void orientationFollowsRotation() {
        // Each rotation maps to a game code: 0° gives 1, 90° gives 3, 180° gives 2, and 270° gives
        // 4.
        int[][] map = {{Surface.ROTATION_0, 1}, {Surface.ROTATION_90, 3}, {Surface.ROTATION_180, 2}, {Surface.ROTATION_270, 4}};
        for (int[] m : map) {
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(m[0]);
            assertEquals(m[1], AppActivity.GetOrientation());
        }
    }

    @Test
    public void memoryFiguresInMiB() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        // The extra 5 bytes vanish in the MiB conversion: (1024 MiB + 5) >> 20 = 1024.
        info.availMem = (1024L << 20) + 5;
        info.threshold = 128L << 20;
        info.lowMemory = true;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        JSONObject json = new JSONObject(AppActivity.getDeviceMemory());
        // "max" is the runtime heap limit shifted right by 20, sent as a string.
        assertEquals("" + (Runtime.getRuntime().maxMemory() >> 20), json.getString("max"));
        assertTrue(json.getLong("allocation") <= json.getLong("used"));
        assertEquals(4096, json.getLong("totalMem"));
        assertEquals(1024, json.getLong("memAvail"));
        assertEquals(128, json.getLong("threshold"));
        assertTrue(json.getBoolean("lowMem"));
        assertTrue(AppActivity.getRamUsageInfo().matches("Used Memory:\\d+"));
    }

    @Test
    public void deviceIdIsKeptAndRepaired() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
        SharedPreferences prefs = activity.getSharedPreferences("rockncash.xml", 0);
        // Clearing the cached uuid forces the next call to read or create the stored value again.
        ReflectionHelpers.setStaticField(RockNCashUDID.class, "uuid", null);
        String id = AppActivity.getRNCDeviceId();
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, AppActivity.getRNCDeviceId());
        String stored = "00000000-0000-0000-0000-000000000001";
        prefs.edit().putString("rockncash", stored).commit();
        ReflectionHelpers.setStaticField(RockNCashUDID.class, "uuid", null);
        // A stored UUID is used as is, and the id is its MD5 in 32 uppercase hex digits.
        assertEquals(RockNCashUDID.Md5(stored), AppActivity.getRNCDeviceId());
        // A stored value that is not a UUID is replaced by a new valid UUID, as the final parse
        // checks.
        prefs.edit().putString("rockncash", "bad").commit();
        ReflectionHelpers.setStaticField(RockNCashUDID.class, "uuid", null);
        assertTrue(AppActivity.getRNCDeviceId().matches("[0-9A-F]{32}"));
        UUID.fromString(prefs.getString("rockncash", null));
    }

    /**
     * Resets the id to its "Unsupported" marker and tracking to false, then creates an activity so
     * the lookup runs again.
     */
    private static void lookUp() {
        AppActivity.mAdvertisingId = "Unsupported";
        AppActivity.isEnableTrackingIDFA = false;
        Robolectric.buildActivity(AppActivity.class).create();
        idle();
    }

    @Test
    public void advertisingIdAfterBackgroundLookup() {
        // Background tasks run inline, so each lookUp finishes before its assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            AdvertisingIdClient.forTestSetInfo("ad-1", false);
            lookUp();
            assertEquals("ad-1", AppActivity.getAdvertisingIdInfo());
            assertTrue(AppActivity.isEnableAdTracking());
            // With limit-ad-tracking on, tracking reports disabled.
            AdvertisingIdClient.forTestSetInfo("ad-2", true);
            lookUp();
            assertFalse(AppActivity.isEnableAdTracking());
            // A null id leaves "Unsupported" in place and tracking off.
            AdvertisingIdClient.forTestSetInfo(null, false);
            lookUp();
            assertEquals("Unsupported", AppActivity.getAdvertisingIdInfo());
            assertFalse(AppActivity.isEnableAdTracking());
        } finally {
            // The hooks are reset even if an assertion fails, so other tests start clean.
            AdvertisingIdClient.forTestSetInfo(null, false);
            ShadowPausedAsyncTask.reset();
        }
    }
}
