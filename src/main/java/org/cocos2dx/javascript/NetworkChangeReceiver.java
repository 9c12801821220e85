/*
 * Relays each connectivity broadcast to AppActivity.getNetworkType on the GL thread, which reports
 * the current network type and status to native code.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppActivity.mActivity.runOnGLThread(new Runnable() {
			public void run() {
				// Network Type -----------------------------------------------------------
				AppActivity.getNetworkType();

			}
		});

	}
}
