/* Stand-in for the Facebook Audience Network SDK's AdSettings (an ad network this machine cannot
 * reach): keeps and logs the data processing options it is given. */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static String[] dataProcessingOptions;
    private static int dataProcessingCountry;
    private static int dataProcessingState;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        Log.d("AudienceNetwork", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
