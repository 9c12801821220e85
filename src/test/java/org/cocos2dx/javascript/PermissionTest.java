/*
 * Checks the permission bridge, that is whether a permission is held, whether to show a rationale,
 * the request code and which results reach the game, and checks that both notification queries
 * follow the system setting.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import com.onesignal.OneSignal;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 16, 17: permissions and the notification setting. */
public class PermissionTest extends GameTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void requestAnswersTheGame() {
        // Only called; nothing below depends on these two calls.
        AppActivity.checkPermission(0);
        AppActivity.checkPermission(1);
        assertFalse(RequestPermission.IsPermission(PHONE));
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        assertTrue(RequestPermission.IsPermission(PHONE));
        assertFalse(RequestPermission.shouldShowRequestPermissionRationale(PHONE));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        assertTrue(RequestPermission.shouldShowRequestPermissionRationale(PHONE));
        RequestPermission.RequestPermission(PHONE);
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // RequestPermission always uses request code 7171, with the single requested permission.
        assertEquals(7171, r.requestCode);
        assertArrayEquals(new String[] {PHONE}, r.requestedPermissions);
        // A grant of 0 is reported as 0, and an empty result array as -1. A result for any other
        // request code is not reported, so only two records exist.
        activity.onRequestPermissionsResult(7171, r.requestedPermissions, new int[] {0});
        activity.onRequestPermissionsResult(7171, r.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(1, r.requestedPermissions, new int[] {0});
        assertEquals(List.of("onPermissionsResult(7171, 0)", "onPermissionsResult(7171, -1)"),
                GameShadows.callsOf("onPermissionsResult"));
    }

    @Test
    public void notificationsFollowTheSystemSetting() throws Exception {
        OneSignal.forTestReset();
        AppActivity.OneSignalInit("app-id", "REMOTE", false);
        // Reads the private static instance by reflection so that the instance method can be
        // compared with AppActivity's static one.
        Field f = OneSignalNative.class.getDeclaredField("_instance");
        f.setAccessible(true);
        OneSignalNative push = (OneSignalNative) f.get(null);
        // Checks both states in turn, so an answer that is stuck at one value fails.
        for (boolean on : new boolean[] {false, true}) {
            shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(on);
            assertEquals(on, AppActivity.IsNotification());
            assertEquals(on, push.IsNotification());
        }
    }
}
