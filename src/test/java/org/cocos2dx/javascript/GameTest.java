package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Base of the tests: Android's host step (the manifest's provider), the game's shadows, and
 * AppActivity launched as Android launches it. Never destroy it outside an exit test: its
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowAppActivity.class, GameShadows.ShadowAdMediationNative.class,
        GameShadows.ShadowGoogleLogin.class, GameShadows.ShadowOneSignalNative.class,
        GameShadows.ShadowRequestPermission.class, GameShadows.ShadowIAPGooglePlay.class})
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        GameShadows.calls.clear();
        GameShadows.game = call -> {};
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        activity = controller.get();
        idle();
    }

    /** Runs what is queued on the main looper (the stand-ins' GL thread and SDK callbacks). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns System.exit, which GameExit calls, into an exception and records its status. */
    @DoNotInstrument
    @SuppressWarnings("removal")
    protected static class ExitGuard extends SecurityManager {
        final List<Integer> exits = new ArrayList<>();
        @Override public void checkPermission(Permission p) {}
        @Override public void checkExit(int status) {
            exits.add(status);
            throw new SecurityException();
        }
    }

    /** Runs body with an ExitGuard in place, handing it the exit statuses recorded so far. */
    @SuppressWarnings("removal")
    protected static void underExitGuard(Consumer<List<Integer>> body) {
        ExitGuard guard = new ExitGuard();
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(guard);
        try {
            body.accept(guard.exits);
        } finally {
            System.setSecurityManager(old);
        }
    }
}
