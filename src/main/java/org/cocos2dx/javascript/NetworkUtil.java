/*
 * Returns one of three fixed status texts for the active network and logs it under the class tag.
 * It asks the connectivity service afresh on each call and keeps no state.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Describes the active network for the log. AppActivity.getNetworkType reports it to the game.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // This text stays when there is no active network or the network is neither connected nor
        // connecting; only the Wi-Fi and mobile checks below replace it.
        String status = "Not connected to Internet";
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                status = "Wifi enabled";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                status = "Mobile data enabled";
            }
        }
        Log.d(TAG, "Connectivity status : " + status);
        return status;
    }
}
