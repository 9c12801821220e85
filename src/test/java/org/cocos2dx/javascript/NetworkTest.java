/*
 * Checks what AppActivity reports to the game about the network. check installs an active
 * NetworkInfo, then confirms that getNetworkType returns the expected name and also sends
 * NetworkTypeChange followed by NetworkStatusChange, and that isNetworkAvailable agrees. A
 * connectivity broadcast reaches the game only while the activity is resumed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 4 and NetworkChangeReceiver: the network reported to the game. */
public class NetworkTest extends GameTest {
    /**
     * Calls are cleared after the network is set and before getNetworkType, so the two recorded
     * callbacks come from that query alone.
     */
    private void check(NetworkInfo info, String type, boolean up) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        GameShadows.calls.clear();
        assertEquals(type, AppActivity.getNetworkType());
        assertEquals(List.of("NetworkTypeChange(" + type + ")", "NetworkStatusChange(" + up + ")"), GameShadows.calls);
        assertEquals(up, AppActivity.isNetworkAvailable());
    }

    private static NetworkInfo info(State state, int type) {
        // Builds the DetailedState with the same name as the State, marks the network available,
        // and sets subtype 0.
        return ShadowNetworkInfo.newInstance(DetailedState.valueOf(state.name()), type, 0, true, state);
    }

    @Test
    public void networkTypeTellsTheGame() {
        check(info(State.CONNECTED, ConnectivityManager.TYPE_WIFI), "wifi", true);
        check(info(State.CONNECTED, ConnectivityManager.TYPE_MOBILE), "mobile", true);
        check(null, "none", false);
    }

    @Test
    public void otherAndHalfwayNetworks() {
        // Ethernet is reported as "unknown", yet it still counts as up.
        check(info(State.CONNECTED, ConnectivityManager.TYPE_ETHERNET), "unknown", true);
        // A mobile network that is still connecting is reported as up, while a disconnected wifi
        // network is "none" and down.
        check(info(State.CONNECTING, ConnectivityManager.TYPE_MOBILE), "mobile", true);
        check(info(State.DISCONNECTED, ConnectivityManager.TYPE_WIFI), "none", false);
    }

    @Test
    public void connectivityBroadcastReachesTheGameWhileResumed() {
        check(info(State.CONNECTED, ConnectivityManager.TYPE_WIFI), "wifi", true);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        List<String> wifi = List.of("NetworkTypeChange(wifi)", "NetworkStatusChange(true)");
        GameShadows.calls.clear();
        activity.sendBroadcast(change);
        idle();
        assertEquals(wifi, GameShadows.calls);
        // While paused the receiver is unregistered, so the same broadcast produces no calls;
        // after resume it does again.
        controller.pause();
        idle();
        GameShadows.calls.clear();
        activity.sendBroadcast(change);
        idle();
        assertTrue(GameShadows.calls.isEmpty());
        controller.resume();
        idle();
        GameShadows.calls.clear();
        activity.sendBroadcast(change);
        idle();
        assertEquals(wifi, GameShadows.calls);
    }
}
