/*
 * Tests deep-link intake: DeepLinksActivity keeps a view link statically and hands off to
 * AppActivity. AppActivity stores a Facebook deferred app link once per process and reads gaming
 * extras from its launch intent. Test hooks on AppLinkData supply the deferred link.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.facebook.applinks.AppLinkData;
import java.lang.reflect.Field;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 18: deep links, Facebook deferred app link and gaming payload. */
public class DeepLinkTest extends GameTest {
    private static final String LINK = "dlrockncash://deeplinking?x=1";

    @Test
    public void viewIntentKeepsLinkAndStartsGame() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        DeepLinksActivity a = Robolectric.buildActivity(DeepLinksActivity.class, view).create().get();
        // The link is kept statically, the activity finishes, and AppActivity is started.
        assertEquals(LINK, DeepLinksActivity.getDeepLinkPath());
        assertTrue(a.isFinishing());
        assertEquals(AppActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentWithoutDataJustCloses() {
        // The stored path is saved first so the test can show that an intent without data leaves
        // it unchanged.
        String path = DeepLinksActivity.getDeepLinkPath();
        DeepLinksActivity a = Robolectric.buildActivity(DeepLinksActivity.class, new Intent()).create().get();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(path, DeepLinksActivity.getDeepLinkPath());
    }

    @Test
    public void deferredLinkFetchedOncePerProcessAndGamingPayloadRead() throws Exception {
        // The once-per-process flag is reset by reflection so the fetch runs in this test.
        Field done = AppActivity.class.getDeclaredField("doneFetchedDeferredAppLink");
        done.setAccessible(true);
        done.set(null, false);
        AppLinkData.forTestSetDeferredLink(Uri.parse(LINK));
        Intent launch = new Intent().putExtra("game_request_id", "r1").putExtra("payload", "p1");
        Robolectric.buildActivity(AppActivity.class, launch).create().start();
        idle();
        assertEquals(LINK, Cocos2dxHelper.getStringForKey("FB_DEFERRED_APP_LINK", null));
        assertEquals("r1", AppActivity.getFBGamingRequestID());
        assertEquals("p1", AppActivity.getFBGamingPayload());
        // A second launch with a different deferred link keeps the first link stored, which shows
        // the fetch ran once. Its intent has no extras, so the request id is null.
        AppLinkData.forTestSetDeferredLink(Uri.parse("dlrockncash://deeplinking?y=2"));
        Robolectric.buildActivity(AppActivity.class).create().start();
        idle();
        assertEquals(LINK, Cocos2dxHelper.getStringForKey("FB_DEFERRED_APP_LINK", null));
        assertNull(AppActivity.getFBGamingRequestID());
        // Clears the hook so later activities fetch no deferred link.
        AppLinkData.forTestSetDeferredLink(null);
    }
}
