/*
 * Tests AppActivity's static bridge calls that act on the platform: the clipboard, an alert
 * dialog, share and store intents, process exit and restart, and audio focus. Each test calls the
 * bridge and then inspects Robolectric shadows for the clip, dialog, started intent or focus
 * request it produced. Calls that post to the UI thread are followed by idle() before checking.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.AudioManager;
import java.util.*;
import net.flysher.rockncash.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;

/** Jobs 12, 13, 14, 15, 24: clipboard, alert, share and rate, exit and restart, audio focus. */
public class BridgeTest extends GameTest {
    @Test
    public void copyToClipboard() {
        // The copy runs on the UI thread, so the clip is read after idle(). Its label comes from
        // the copy_message string resource.
        AppActivity.copyToClipboard("GIFT-1");
        idle();
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("GIFT-1", clip.getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_message), clip.getDescription().getLabel().toString());
    }

    @Test
    public void nativeAlert() {
        // The title "Invalid Object" and the OK button are fixed; only the message comes from the
        // argument.
        AppActivity.nativeAlert("bad object");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Invalid Object", shadowOf(d).getTitle().toString());
        assertEquals("bad object", shadowOf(d).getMessage().toString());
        assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void shareAndRate() {
        // Sharing starts a chooser that wraps an ACTION_SEND text/plain intent carrying the
        // subject and text.
        AppActivity.showShareView("subj", "text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("subj", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
        AppActivity.RateUsView();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=net.flysher.rockncash", rate.getDataString());
    }

    @Test
    public void exitAndRestartEndTheProcess() {
        // Inside the guard, each exit is recorded with its status. GameExit surfaces the exit as a
        // SecurityException, and RestartActivityTask adds a second 0.
        underExitGuard(exits -> {
            assertThrows(SecurityException.class, AppActivity::GameExit);
            assertEquals(List.of(0), exits);
            AppActivity.RestartActivityTask();
            assertEquals(List.of(0, 0), exits);
        });
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // The mask checks only these two flags, so the intent may carry others.
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void audioFocusRequestedAndAbandonedWithSameListener() {
        ShadowAudioManager am = shadowOf(activity.getSystemService(AudioManager.class));
        // The focus request already exists when the test body starts, so it was made during setup:
        // music stream, full gain.
        ShadowAudioManager.AudioFocusRequest r = am.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, r.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, r.durationHint);
        assertNotNull(r.listener);
        AppActivity.unregisterAudioFocusListener(activity);
        // The same listener object that was registered must be abandoned.
        assertSame(r.listener, am.getLastAbandonedAudioFocusListener());
    }
}
