/*
 * Checks that launching AppActivity as the task root sets the game up, that a second, non-root
 * instance leaves the first in place, and that configuration changes keep or hand over the game
 * activity as Android would.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: Android starts the game activity. */
public class StartTest extends GameTest {
    @Test
    public void taskRootSetsTheGameUp() {
        // The launched activity is stored as mActivity, and start-up also writes the Crashlytics
        // start time, empty deep-link preferences, landscape orientation and the keep-screen-on
        // flag.
        assertSame(activity, AppActivity.mActivity);
        assertTrue(FirebaseCrashlytics.getInstance().getCustomKeys().containsKey("[StartTime-UTC]"));
        assertEquals("{}", Cocos2dxHelper.getStringForKey("DEFERRED_DEEP_LINK", null));
        assertEquals("{}", Cocos2dxHelper.getStringForKey("UNIFIED_DEEP_LINK", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void secondInstanceReturnsEarly() {
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Not the task root, so create returns early and mActivity still points at the first
        // activity.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertNotSame(second.get(), AppActivity.mActivity);
        underExitGuard(exits -> {
            // Destroying the second instance must not exit; an exit would be recorded in the
            // guard's list.
            second.destroy();
            assertEquals(List.of(), exits);
        });
        assertSame(activity, AppActivity.mActivity);
    }

    @Test
    public void configurationChangeKeepsTheGame() {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.KOREA);
        config.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // A locale and night-mode change keeps the same instance, and mActivity keeps pointing at
        // it.
        underExitGuard(exits -> controller.configurationChange(config));
        assertSame(activity, controller.get());
        assertSame(activity, AppActivity.mActivity);
        // recreate builds a new activity, which takes over mActivity.
        underExitGuard(exits -> controller.recreate());
        assertNotSame(activity, controller.get());
        assertSame(controller.get(), AppActivity.mActivity);
    }
}
