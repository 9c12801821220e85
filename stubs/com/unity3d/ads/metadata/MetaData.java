/* Stand-in for the Unity Ads SDK's MetaData (an ad network this machine cannot reach): values
 * set are kept, and commit keeps and logs them for the process. */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(values);
        Log.d("UnityAds", "MetaData commit " + values);
    }
}
