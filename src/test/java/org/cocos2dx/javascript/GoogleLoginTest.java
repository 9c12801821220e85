/*
 * Calls GoogleLogin's private static entry points by reflection against a CredentialManager seeded
 * with accounts, then checks the JSON sent to onGoogleLoginCallback, the logged-in state and the
 * user id stored under KEY. The tests cover a picker sign-in followed by a quiet re-sign-in,
 * logout, cancellation, and a token without a "sub" field.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import android.util.Base64;
import androidx.credentials.CredentialManager;
import java.lang.reflect.Method;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

/** Job 19: Google sign-in. */
public class GoogleLoginTest extends GameTest {
    /**
     * Preference read through Cocos2dxHelper: a cancelled picker leaves it untouched, while a
     * "User Cancelled" result clears it to the empty string.
     */
    static final String KEY = "GoogleAccountUserID";

    /**
     * Chooses the no-argument overload when args is empty and otherwise the single-String one, so
     * only methods of those two shapes can be reached. It invokes with a null receiver because the
     * methods are static, and idles the main looper so queued sign-in callbacks are recorded
     * before returning.
     */
    static Object call(String name, Object... args) throws Exception {
        Method m = args.length == 0 ? GoogleLogin.class.getDeclaredMethod(name)
                : GoogleLogin.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        Object r = m.invoke(null, args);
        idle();
        return r;
    }

    /**
     * Forms a token of three dot-separated parts whose middle is the payload in URL-safe Base64
     * without padding or line breaks. The tests show that its "sub" field becomes the id the game
     * receives, for example {"sub":"777"} gives "id":"777".
     */
    static void account(String email, String payload) {
        String p = Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        CredentialManager.forTestAddAccount(email, "Ann", "h." + p + ".s", null);
    }

    static String last() {
        java.util.List<String> c = GameShadows.callsOf("onGoogleLoginCallback");
        // Throws IndexOutOfBoundsException if no login callback has been recorded yet.
        return c.get(c.size() - 1);
    }

    @Test
    public void pickerThenQuietSignInThenLogout() throws Exception {
        CredentialManager.forTestReset();
        account("a@x.com", "{\"sub\":\"777\"}");
        CredentialManager.forTestPickerChooses("a@x.com");
        // A non-empty client id with a chosen account shows the picker once and reports id 777.
        call("googleSignIn", "cid");
        assertTrue(last().contains("\"result\":true,\"id\":\"777\""));
        assertEquals(1, CredentialManager.forTestPickerShownCount());
        assertEquals(true, call("isGoogleLoggedIn"));
        assertTrue(((String) call("getGoogleAccountInfo")).contains("\"id\":\"777\""));

        // The second sign-in, with an empty client id, reports the same id while the picker count
        // stays at 1, so no picker is shown again.
        call("googleSignIn", "");
        assertEquals(2, GameShadows.callsOf("onGoogleLoginCallback").size());
        assertTrue(last().contains("\"id\":\"777\""));
        assertEquals(1, CredentialManager.forTestPickerShownCount());

        call("googleLogout");
        assertEquals("[onGoogleLogoutCallback({\"result\":true})]", GameShadows.callsOf("onGoogleLogoutCallback").toString());
        assertEquals("{\"result\":false,\"error\":\"Not Login\"}", call("getGoogleAccountInfo"));
        assertEquals(false, call("isGoogleLoggedIn"));
    }

    @Test
    public void cancelAndMissingSub() throws Exception {
        CredentialManager.forTestReset();
        account("a@x.com", "{\"name\":\"n\"}");
        Cocos2dxHelper.setStringForKey(KEY, "old");
        // No account has been chosen or authorized, so the result is a cancellation error and the
        // stored id stays "old".
        call("googleSignIn", "cid");
        assertTrue(last().startsWith("onGoogleLoginCallback({\"result\":false,\"error\":\"GetCredentialCancellationException: "));
        assertEquals("old", Cocos2dxHelper.getStringForKey(KEY, ""));

        CredentialManager.forTestAuthorizeAccount("a@x.com");
        account("b@x.com", "{}");
        CredentialManager.forTestAuthorizeAccount("b@x.com");
        // With two authorized accounts and no picker choice, the result is "User Cancelled" and
        // the stored id becomes "".
        call("googleSignIn", "cid");
        assertEquals("onGoogleLoginCallback({\"result\":false,\"error\":\"User Cancelled\"})", last());
        assertEquals("", Cocos2dxHelper.getStringForKey(KEY, ""));

        CredentialManager.forTestPickerChooses("a@x.com");
        call("googleSignIn", "cid");
        // The payload has no "sub", and the id arrives as the text "null".
        assertTrue(last().contains("\"result\":true,\"id\":\"null\""));
    }
}
