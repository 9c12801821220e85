/*
 * Stand-in for the Facebook SDK's activity-result router: no Facebook flow (login, share) is
 * started by this app, so no callback is ever registered and every result is left unhandled
 * (onActivityResult returns false).
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> {
                Log.d("CallbackManager", "no callback for request " + requestCode);
                return false;
            };
        }
    }
}
