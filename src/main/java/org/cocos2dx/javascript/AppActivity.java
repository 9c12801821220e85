/*
 * Hosts the Cocos2d-x game as its Android activity and offers public static methods for device,
 * network, analytics, store and crash-report services. The task-root instance sets the static
 * mActivity in onCreate, and most static helpers read it, so they expect onCreate to have run
 * first; initSDKs then builds the ad, analytics and purchase clients. onResume and onPause post
 * network-watch registration and removal to the GL thread, where connectivity changes become
 * native NetworkTypeChange and NetworkStatusChange calls. Process foreground state, the
 * advertising id and Facebook gaming payloads live in static fields that getters return.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GamingPayload;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.flysher.rockncash.R;

import org.cocos2dx.javascript.iap.IAPGooglePlay;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set by _initSDKs; sendFirebaseEvent drops events while it is still null.
     */
    public static FirebaseAnalytics gFirebaseAnalytics;

    /**
     * Both Facebook gaming fields are overwritten from the launch intent on every onStart and read
     * back by getFBGamingRequestID and getFBGamingPayload.
     */
    public static String gFBGamingPayload = "";
    public static String gFBGamingRequestID = "";

    private static final String TAG = "***** AppActivity *****";
    public static AppActivity mActivity;
    /**
     * Stays "Unsupported" until GetAdvertisingInfo finishes with a non-null result, and keeps that
     * value if the lookup fails.
     */
    public static String mAdvertisingId = "Unsupported";
    /**
     * True only when the lookup succeeded and ad tracking is not limited.
     */
    public static boolean isEnableTrackingIDFA = false;
    /**
     * Written by the process lifecycle observer set up in onCreate (true on start, false on stop)
     * and forced to true by resetGameFocus.
     */
    private static boolean isGameFocus = true;

    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus so the release
     * matches the request. Each branch only logs; no playback is changed here.
     */
    private static AudioManager.OnAudioFocusChangeListener sAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {

            Log.d(TAG, "onAudioFocusChange: " + focusChange + ", thread: " + Thread.currentThread().getName());

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.d(TAG, "Pause music by AUDIOFOCUS_LOSS");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.d(TAG, "Pause music by AUDIOFOCUS_LOSS_TRANSILENT");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Log.d(TAG, "Lower the volume, keep playing by AUDIOFOCUS_LOSS_TRANSILENT_CAN_DUCK");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.d(TAG, "Resume music by AUDIOFOCUS_GAIN");
            }
        }
    };

    /**
     * Each helper below stays null until created: most in onCreate for the root instance,
     * adMediationNative and afPurchaseClient in _initSDKs, iapGooglePlay and oneSignalNative on
     * their first init call.
     */
    private IAPGooglePlay iapGooglePlay = null;
    private RequestPermission requestPermission = null;
    private OneSignalNative oneSignalNative = null;
    private AdMediationNative adMediationNative = null;
    private GalaxyStoreIAP  galaxyStoreIAP = null;
    private PluginFacebook  facebookNative = null;
    private GoogleLogin googleLogin = null;
    private PurchaseClient afPurchaseClient = null;

    /**
     * Reached through the static initSDKs, so it runs on whatever instance mActivity points to.
     * The purchase client uses sandbox mode whenever getServiceMode is not "production"; with the
     * current constant that is false.
     */
    public void _initSDKs(){
        adMediationNative = new AdMediationNative(this);
        gFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppsFlyerLib.getInstance().start(this);

        afPurchaseClient = new PurchaseClient.Builder(this, Store.GOOGLE)
                .logSubscriptions(true)
                .autoLogInApps(true)
                .setSandbox(!getServiceMode().equals("production"))
                .build();
        // Observing starts right away; enableAppsflyerObservingPurchase can later stop or restart
        // it.
        afPurchaseClient.startObservingTransactions();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The start time is stored as a crash custom key before the task-root check, so even
        // instances that return early record it.
        String currentUTCTime = GetUTCdatetimeAsString();
        Crashlytics_SetString("[StartTime-UTC]", currentUTCTime);

        Crashlytics_Log("[bin]", "onCreate()", Log.DEBUG);
        Crashlytics_Log("[bin]", "[StartTime-UTC] : " + currentUTCTime, Log.DEBUG);

        // only the root instance of the task sets up the game
        if (!isTaskRoot()) {
            Crashlytics_Log("[bin]", "isTaskRoot() == false", Log.DEBUG);
            // Returning here leaves mActivity and every helper field unset by this instance, which
            // is why the lifecycle callbacks below test them for null.
            return;
        }

        // Volume keys then adjust the music stream, the same stream audio focus is requested for.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mActivity = this;
        // Runs off the main thread and fills mAdvertisingId later, so early callers of
        // getAdvertisingIdInfo may still see the default.
        new GetAdvertisingInfo().execute();

        // Both deep-link keys are reset to an empty JSON object on each root creation, so values
        // left from a previous run are not read.
        Cocos2dxHelper.setStringForKey("DEFERRED_DEEP_LINK","{}");
        Cocos2dxHelper.setStringForKey("UNIFIED_DEEP_LINK","{}");

        googleLogin = new GoogleLogin(this);

        getGLSurfaceView().setMultipleTouchEnabled(false);

        facebookNative = PluginFacebook.getInstance(this);
        galaxyStoreIAP = new GalaxyStoreIAP(this);

        // Requests permanent music focus; the matching release happens only in onDestroy when the
        // game ends.
        registerAudioFocusListener(this);

        requestPermission = new RequestPermission();
        requestPermission.Init(this);

        isGameFocus = true;
        // Observes the whole process, not this activity, so isGameFocus turns false only once the
        // app as a whole has stopped.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void appInForeground() {
                isGameFocus = true;
                Crashlytics_Log("[bin]", "appInForeground", Log.DEBUG);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void appInBackground() {
                isGameFocus = false;
                Crashlytics_Log("[bin]", "appInBackground", Log.DEBUG);
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onPause() {
        Crashlytics_Log("[bin]", "onPause() - isFinishing : " + isFinishing(), Log.DEBUG);
        super.onPause();
        Log.d(TAG, "onPause()");

        // AdMediationNative exists only after _initSDKs; its pause hook is static but is still
        // skipped until then.
        if (adMediationNative != null) {
            AdMediationNative.onPause(this);
        }

        if (AppActivity.mActivity == null)
            return;

        // Removal is posted to the GL thread, the same thread onResume posts registration to, so
        // both are queued on one thread in the order the callbacks arrive.
        AppActivity.mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                unregisterNetworkReceiver();
            }
        });
    }

    @Override
    public void onResume() {
        // Heap figures in MiB by integer division by 1048576; for example a 536870912-byte max
        // becomes "512".
        String max = "" + Runtime.getRuntime().maxMemory() / 1048576L;
        String total = "" + Runtime.getRuntime().totalMemory() / 1048576L;
        String free = "" + Runtime.getRuntime().freeMemory() / 1048576L;

        Crashlytics_Log("[bin]", "onResume()[ " + max + " , " + total + " , " + free + " , ]", Log.DEBUG);

        // Facebook's resume hook runs before super.onResume.
        if (facebookNative != null) {
            facebookNative.onResume();
        }
        super.onResume();

        if (adMediationNative != null) {
            AdMediationNative.onResume(this);
        }

        Log.d(TAG, "onResume()[ " + total + " , " + max + " , " + free + " ]");

        if (AppActivity.mActivity == null)
            return;

        AppActivity.mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                registerNetworkReceiver();
            }
        });
    }

    @Override
    public void onDestroy() {
        Crashlytics_Log("[bin]", "onDestroy() - isFinishing : " + isFinishing(), Log.DEBUG);
        Log.d(TAG, "onDestroy()");
        // A non-root instance never ran the game, and one destroyed for recreation hands it on to
        // the next instance, so only the game's own final destroy releases audio focus and exits.
        boolean endsGame = mActivity == this && !isChangingConfigurations();
        if (endsGame) unregisterAudioFocusListener(this);

        if (facebookNative != null) {
            facebookNative.onDestroy();
        }
        super.onDestroy();

        if (endsGame) GameExit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Records a custom key named "[bin]" with value "LowMemory", then notifies the native
        // side.
        Crashlytics_SetString("[bin]","LowMemory");

        onLowMemoryEvent();
    }

    // IAP =========================================================================================
    public void googleIapInit(String productNames, String itemType, String base64EncodedPublicKey) {

        // The IAP helper is created once, against mActivity, and later calls reuse it while still
        // re-running IapInit with the new arguments.
        if(iapGooglePlay == null)
            iapGooglePlay = new IAPGooglePlay(mActivity);

        iapGooglePlay.IapInit(
                productNames,
                itemType,
                base64EncodedPublicKey);
    }

    // cocos2dx native code ========================================================================
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.d(TAG, "Cocos2dxGLSurfaceView()");

        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded only when onCreate built the helper; non-root instances drop them.
        if(requestPermission != null) {
            requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    // Network Change ==============================================================================
    private static BroadcastReceiver mNetworkChange = null;
    public ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Runs on the GL thread from onResume. It reports the current network at once, then reuses or
     * builds a callback that re-reads the type on the GL thread whenever a matching network
     * appears or is lost. On IllegalArgumentException both handles are cleared so the next call
     * starts fresh.
     */
    private static void registerNetworkReceiver() {
        try {
            Crashlytics_Log("[bin]", "registerNetworkReceiver", Log.DEBUG);

            getNetworkType();

            if(mActivity.networkCallback == null) {
                mActivity.networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        mActivity.runOnGLThread(new Runnable() {
                            public void run() {
                                NetworkUtil.getConnectivityStatusString(mActivity);
                                getNetworkType();
                            }
                        });

                    }

                    @Override
                    public void onLost(Network network) {
                        mActivity.runOnGLThread(new Runnable() {
                            public void run() {
                                NetworkUtil.getConnectivityStatusString(mActivity);
                                getNetworkType();
                            }
                        });
                    }
                };
            }

            ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A request with two transport types matches a network that has either of them, so
            // cellular and Wi-Fi both trigger the callback.
            cm.registerNetworkCallback(
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .build(),
                    mActivity.networkCallback);

            // The CONNECTIVITY_ACTION receiver also ends in getNetworkType, so one change can be
            // reported by both paths.
            mNetworkChange = new NetworkChangeReceiver();
            mActivity.registerReceiver(mNetworkChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
            Crashlytics_Log("[bin]", "mNetworkChange registerNetworkReceiver Exception : " + e.toString(), Log.DEBUG);

            mNetworkChange = null;
            mActivity.networkCallback = null;
        }
    }

    /**
     * Mirrors registerNetworkReceiver: the callback and receiver are removed if present, and both
     * fields end null whether removal succeeded or threw IllegalArgumentException, for example for
     * a receiver the system does not hold.
     */
    private static void unregisterNetworkReceiver() {
        try {
            Crashlytics_Log("[bin]", "unregisterNetworkReceiver", Log.DEBUG);
            if (mActivity.networkCallback != null) {
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                cm.unregisterNetworkCallback(mActivity.networkCallback);
            }
            if (mNetworkChange != null) {
                mActivity.unregisterReceiver(mNetworkChange);
                mNetworkChange = null;
            }

            mActivity.networkCallback = null;
        } catch (IllegalArgumentException e) {

            Crashlytics_Log("[bin]", "mNetworkChange unregisterReceiver Exception : " + e.toString(), Log.DEBUG);

            mNetworkChange = null;
            mActivity.networkCallback = null;
        }
    }

    /**
     * Fetches the advertising info on a background thread and publishes it in onPostExecute on the
     * main thread; any exception leaves the result null and the static defaults untouched.
     */
    private static class GetAdvertisingInfo extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {
        @Override
        protected AdvertisingIdClient.Info doInBackground(Void... params) {
            Log.d(TAG, "doInBackground start.");
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity.getApplicationContext());
                Log.d(TAG, "advertising info : " + adInfo);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "IllegalStateException");
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                Log.e(TAG, "GooglePlayServicesRepairableException");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "IOException");
            }
            return adInfo;
        }

        @Override
        protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
            if(adInfo == null){
                return;
            }

            mAdvertisingId = adInfo.getId();
            isEnableTrackingIDFA = !adInfo.isLimitAdTrackingEnabled();
        }
    }

    // CocosHelper Interface =======================================================================
    public static void initSDKs() {
        if(mActivity != null) {
            mActivity._initSDKs();
        }
    }

    public static boolean getGameFocus() {
        Log.d(TAG, "get Game Focus : " + isGameFocus);
        return isGameFocus;
    }

    /**
     * Forces the flag true regardless of lifecycle; the next ON_STOP sets it false again.
     */
    public static void resetGameFocus() {
        Log.d(TAG, "reset Game Focus : " + isGameFocus);
        isGameFocus = true;
    }


    
    public static String getAdvertisingIdInfo() {
        Log.d(TAG, "getAdvertisingIdInfo : " + mAdvertisingId);
        return mAdvertisingId;
    }

    public static boolean isEnableAdTracking() {
        Log.d(TAG, " not limitedAdTrackingEnabled : " + isEnableTrackingIDFA);
        return isEnableTrackingIDFA;
    }

    /**
     * Reads the SDK's id for mActivity, so it needs onCreate to have run.
     */
    public static String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
    }

    public static void checkPermission(final int inEnum) {
        // 0 -> READ_PHONE_STATE
        // 1 -> ACCESS_COARSE_LOCATION
        switch (inEnum) {
            case 0:
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
                break;
            case 1:
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
        }
    }

    /**
     * Opens the system chooser with a plain-text send intent, subject and text carried as extras.
     */
    public static void showShareView(String strSubject, String strGiftCode){
        Log.d(TAG, "BJ >> AppActivity::showShareView");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strGiftCode);
        mActivity.startActivity(Intent.createChooser(sharingIntent, "Share text via"));
    }

    /**
     * Implemented in native code; getNetworkType calls both after each check.
     */
    public static native void NetworkTypeChange(String type);
    public static native void NetworkStatusChange(boolean status);
    /**
     * Called from onLowMemory.
     */
    public static native void onLowMemoryEvent();

    /**
     * Classifies the active network as "wifi", "mobile", "unknown" (any other type) or "none", and
     * sets availability true only for a connected or connecting network. Both results are pushed
     * to native code on every call, including the "none"/false fallback when a
     * NullPointerException is caught, such as before mActivity exists. For example, an active
     * Wi-Fi link reports "wifi" and true; a present but disconnected network reports "none" and
     * false.
     */
    public static String getNetworkType() {
        String name = "none";
        boolean isNetAvailable = false;
        Log.d(TAG, "getNetworkType!");

        try{

            final ConnectivityManager conMgr = (ConnectivityManager) AppActivity.mActivity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.isConnectedOrConnecting()) {
                    isNetAvailable = true;
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        name = "wifi";

                        Log.d(TAG, "[NETWORK] NETWORK_WIFI!");
                    }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        name = "mobile";
                        Log.d(TAG, "[NETWORK] NETWORK_MOBILE!");
                    }else{
                        name = "unknown";
                        Log.e(TAG, "[NETWORK] NETWORK_UNKNOWN!");
                    }
                } else {
                    Log.d(TAG, "[NETWORK]NETWORK_OFFLINE!");
                }
            } else {
                Log.e(TAG, "[NETWORK] NETWORK_NOT_AVAILABLE!");
            }
        }catch(NullPointerException npe){
            Log.e(TAG, "[NETWORK] NETWORK_EXCEPTION!");
        }

        Log.d(TAG, "[NETWORK] : " + name + (isNetAvailable ? " true":" false"));

        NetworkTypeChange(name);

        NetworkStatusChange(isNetAvailable);

        Crashlytics_Log("[bin]","Network : " +name, Log.DEBUG);

        return name;
    }

    public static String getGameVersion()
    {
        PackageInfo packageInfo = null;
        String versionName = null;

        try
        {
            packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, " : " + e.toString());
        }

        Log.d(TAG, "Version : " + versionName.toString());
        return versionName.toString();
    }

    /**
     * Builds a JSON string of memory figures in MiB. "max", "used" and "allocation" are strings
     * from the Java heap, where "used" carries totalMemory and "allocation" is totalMemory minus
     * freeMemory, so 64 MiB total with 16 MiB free gives "48". The rest are numbers from
     * ActivityManager.MemoryInfo for the whole device, plus the lowMem flag.
     */
    public static String getDeviceMemory() throws JSONException {
        String total = "" + Runtime.getRuntime().totalMemory()/1048576L;
        String max = "" + Runtime.getRuntime().maxMemory()/1048576L;
        String allocation = "" + (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1048576L;

        ActivityManager actManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getMemoryClass();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem / 1048576L;

        JSONObject sendData = new JSONObject();

        sendData.put("max", max);
        sendData.put("used", total);
        sendData.put("allocation", allocation);

        sendData.put("totalMem", totalMemory);
        sendData.put("memAvail", (memInfo.availMem / 1048576L));
        sendData.put("threshold", (memInfo.threshold / 1048576L));
        sendData.put("lowMem", memInfo.lowMemory);

        return sendData.toString();
    }

    /**
     * Builds a new RockNCashUDID on each call and returns its getDeviceUuid result.
     */
    public static String getRNCDeviceId() {
        // UDID
        RockNCashUDID udid = new RockNCashUDID(mActivity.getApplicationContext());
        Log.d(TAG, "OpenUDID : " + udid.getDeviceUuid());

        return udid.getDeviceUuid();
    }

    /**
     * Returns six comma-joined fields: model, "AOS", Android release, device type, default locale
     * and app version, e.g. "M1,AOS,13,aosPad,en_US,1.0". The type checks run in order and later
     * matches win, so the PC feature flag overrides "kindleFire", which overrides "aosPad".
     */
    public static String getDeviceInfo() {
        String deviceName = Build.MODEL;
        String version = Build.VERSION.RELEASE;

        String deviceType = "aosPhone";
        if(isTabletDevice(mActivity) == true)
            deviceType= "aosPad";

        // Kindle Fire
        if(deviceName.contains("KFM"))
            deviceType = "kindleFire";

        if (mActivity.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE"))
            deviceType= "aosPC";

        String deviceInfo = deviceName + ',' + "AOS" + ',' + version + ','+ deviceType + ',' + Locale.getDefault().toString() + ',' + getGameVersion();

        Log.d(TAG, "getDeviceInfo : " + deviceInfo + ", isTabletDevice : " + isTabletDevice(mActivity));

        return deviceInfo;
    }

    /**
     * Divides pixels by dpi, giving inches. For example, 1080x2400 at 400 dpi gives 2.7 x 6.0
     * inches and a diagonal of about 6.58, so it is not a tablet. The context must be an Activity
     * for the cast.
     */
    public static boolean isTabletDevice(Context activityContext) {
        // treats a diagonal of 7 inches or more as a tablet
        Display display = ((Activity) activityContext).getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;

        boolean isTablet = ( (Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2))) >= 7);

        Log.d(TAG, "----- is tablet : " + isTablet);

        return isTablet;
    }

    /**
     * Posted to the main looper with zero delay so the clipboard is touched on the UI thread
     * whatever thread calls this; failures are logged, not thrown.
     */
    public static void copyToClipboard(final String clipBoardText) {

        Log.d(TAG, "Clip Board copy copyToClipboard : " + clipBoardText.toString() );

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try
                {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
                    // The clip label comes from the app's copy_message string resource.
                    ClipData clip = ClipData.newPlainText(mActivity.getResources().getString(R.string.copy_message), clipBoardText);
                    clipboard.setPrimaryClip(clip);

                    Log.d(TAG, "Clip Board copy true!");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Clip Board copy false : " + e.toString() );
                }
            }
        }, 0);
    }

    /**
     * Shows a one-button dialog on the main thread, built against mActivity; the OK handler is
     * empty because clicking a dialog button already dismisses it.
     */
    public static void nativeAlert(final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try
                {

                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Invalid Object")
                            .setMessage(message.toString())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                    Log.d(TAG, "nativeAlert true!");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "nativeAlert false : "  + e.toString() );
                }
            }
        }, 0);
    }

    /**
     * Ends the whole process with status 0; onDestroy calls it when the game's own activity is
     * finally destroyed.
     */
    public static void GameExit() {

        Log.d(TAG, "Call GameExit");

        System.exit(0);
    }

    /**
     * Opens this app's store page through a view intent.
     */
    public static void RateUsView() {

        Log.d(TAG, "RateUsView");

        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
        openURL.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + "net.flysher.rockncash"));
        mActivity.startActivity(openURL);
    }

    public static void setCustomerUserId(final String customerUserId){
        Log.d(TAG, "Set Customer UserId : " + customerUserId.toString() );
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    /**
     * Turns a flat JSON object into a map for AppsFlyer, reading every value with getString, so
     * {"level":5} becomes level="5". Keys are collected first, then values in the same order. If
     * the JSON does not parse, the map stays null and the event is still logged without values.
     */
    public static void sendTrackEvent(final String inEventName, final String inEventValue){
        Log.d(TAG, "Send track event name : " + inEventName.toString()  );
        Log.d(TAG, "Send track event value : " + inEventValue.toString()  );
        Map eventValue = null;

        ArrayList keys = new ArrayList();
        ArrayList values = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(inEventValue);
            Iterator iterator = jsonObject.keys();
            eventValue = new HashMap();
            while (iterator.hasNext()) {
                keys.add(iterator.next().toString());
            }

            for(int i = 0 ; i < keys.size() ; i++){
                values.add(jsonObject.getString(keys.get(i).toString()));
                eventValue.put(keys.get(i), values.get(i));
                Log.d(TAG, "Send track event map put " + keys.get(i).toString() +"@"+ values.get(i).toString());
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "SEND TRACK event map : " + String.valueOf(eventValue)  );

        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), inEventName, eventValue);
    }

    /**
     * Returns null instead of throwing when the string is not a JSON object; jsonToBundle relies
     * on that to tell nested objects from plain values.
     */
    private static Bundle jsonStringToBundle(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonToBundle(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }

    // Firebase
    private static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        // Copies each key into the Bundle, recursing when the value's string form parses as a JSON
        // object. For example {"a":{"b":"c"},"n":5} gives a nested Bundle under "a" holding b="c",
        // and n as the string "5"; every leaf ends up a string.
        Bundle bundle = new Bundle();
        Iterator iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = jsonObject.getString(key);
            Bundle tempBundle = jsonStringToBundle(value);
            if(tempBundle != null) {
                bundle.putBundle(key, tempBundle);
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /**
     * Skips silently before _initSDKs has set the analytics instance, or when the value string is
     * not a JSON object.
     */
    public static void sendFirebaseEvent(final String inEventName, final String inEventValue){
        if(AppActivity.gFirebaseAnalytics == null) return;

        Bundle eventValue = jsonStringToBundle(inEventValue);

        if (eventValue != null) {
            Log.d(TAG, "Send firebase event name : " + inEventName.toString());
            Log.d(TAG, "Send firebase event value : " + inEventValue.toString());
            AppActivity.gFirebaseAnalytics.logEvent(inEventName, eventValue);
        }
    }

    /**
     * Returns true only when the request is granted; onCreate ignores the result.
     */
    static boolean registerAudioFocusListener(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int result = am.requestAudioFocus(sAfChangeListener,
                // use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "requestAudioFocus succeed");
            return true;
        } else {
            Log.e(TAG, "requestAudioFocus failed!");
            return false;
        }
    }

    /**
     * Releases the focus requested with the same listener; the result is only logged.
     */
    static void unregisterAudioFocusListener(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.abandonAudioFocus(sAfChangeListener);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "abandonAudioFocus succeed!");

        } else {
            Log.e(TAG, "abandonAudioFocus failed!");
        }
    }

    /**
     * Asks NotificationManagerCompat whether this app's notifications are enabled; needs
     * mActivity.
     */
    public static boolean IsNotification() {
        return NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
    }

    /**
     * Forwards to the instance method on mActivity, doing nothing before a root onCreate.
     */
    public static void IapInit(String productNames, String itemType, String base64EncodedPublicKey) {
        if(mActivity == null) return;
        mActivity.googleIapInit(productNames, itemType, base64EncodedPublicKey);
    }

    // One Signal ==================================================================================
    public static void OneSignalInit(String oneSignalAppId, String googleProjectNumber, boolean locationShare) {
        // Creates the OneSignal helper on first use and calls nativeInit on every call, with the
        // last three arguments fixed to true.
        if(mActivity == null) return;

        if(mActivity.oneSignalNative == null)
            mActivity.oneSignalNative = new OneSignalNative();

        // fall back to the built-in app id when none is given
        String appId = (oneSignalAppId == null || oneSignalAppId.length() < 1) ? "YOUR_ONESIGNAL_APP_ID" : oneSignalAppId;

        mActivity.oneSignalNative.nativeInit(mActivity, appId, googleProjectNumber, locationShare, true, true, true);
    }

    public static int GetOrientation(){
        // Maps the display rotation to a code: 0 degrees or any unlisted value gives 1, 180 gives
        // 2, 90 gives 3 and 270 gives 4; with no activity it returns 1.
        if(mActivity == null) return 1;
        // detect screen orientation
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_90:
                return 3;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 4;
            default:
            case Surface.ROTATION_0:
                return 1;
        }
    }

    /**
     * Logs device memory and Java heap figures, the heap ones in MiB, and returns only the used
     * heap, e.g. "Used Memory:48" for 64 MiB total minus 16 MiB free.
     */
    public static String getRamUsageInfo(){
        ActivityManager actManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = actManager.getMemoryClass();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        Log.i(TAG, "\n------------ RAM -------------");
        Log.i(TAG, "mem class: " + memClass);

        Log.i(TAG, "mem avail: " + memInfo.availMem);
        Log.i(TAG, "low mem:   " +  memInfo.lowMemory);
        Log.i(TAG, "threshold: " + memInfo.threshold);


        Runtime rt= Runtime.getRuntime();
        long usedBytes = (rt.totalMemory() - rt.freeMemory());
        long freeBytes = rt.freeMemory();
        long totalBytes = rt.totalMemory();



        Log.i(TAG, "Used Memory:  " + (usedBytes / 1048576));
        Log.i(TAG, "Free Memory:  " + (freeBytes / 1048576));
        Log.i(TAG, "Total Memory: " + (totalBytes / 1048576));
        Log.i(TAG, "Max Memory:   " +  (rt.maxMemory() / 1048576) );

        return "Used Memory:" + (usedBytes / 1048576);
    }

    public static void Crashlytics_SetUserName(String userName){
    }

    public static void Crashlytics_setUserEmail(String userEmail){
    }

    public static void Crashlytics_SetUserIdentifier(String userId){
        // Tags later crash reports with this user id.
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * logType is not used, and every entry gets an "E/" prefix. For example, ("[bin]",
     * "onPause()", Log.DEBUG) records "E/[bin]: onPause()".
     */
    public static void Crashlytics_Log(String lineName,  String inLogMsg, int logType){
        FirebaseCrashlytics.getInstance().log("E/" +lineName +": " +inLogMsg );
    }

    public static void Crashlytics_Log(String inLogMsg){
        // Logs the message as given, with no prefix.
        FirebaseCrashlytics.getInstance().log(inLogMsg);
    }


    public static void Crashlytics_SetBool(String key, boolean value){
        // The Set helpers store typed custom keys on crash reports; a later call with the same key
        // replaces the value.
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    public static void Crashlytics_SetFloat(String key, float value){
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    public static void Crashlytics_SetDouble(String key, double value){
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    public static void Crashlytics_SetInt(String key, int value){
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    public static void Crashlytics_SetString(String key, String value){
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss, 24-hour, in UTC whatever the device zone; a
     * new formatter per call keeps SimpleDateFormat from being shared across threads.
     */
    public static String GetUTCdatetimeAsString()
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }


    /**
     * Starts the launcher activity in a cleared task and then kills the process, so the app comes
     * back from a fresh start. If no launch intent exists, the exception is printed and nothing
     * restarts.
     */
    public static void RestartActivityTask() {
        if(mActivity != null)
        {
            Log.d("[CHECK]","restart");

            Crashlytics_Log("[bin]", "App restart", Log.DEBUG);

            try
            {
                Intent mStartActivity = Intent.makeRestartActivityTask(mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName()).getComponent());
                mActivity.startActivity(mStartActivity);
                System.exit(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } // if(mActivity != null)

    }

    /**
     * Counts a connected or connecting active network as available; an exception during the query
     * is also reported as available, while a missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable() {

        if(mActivity == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnectedOrConnecting())) {
                    Log.i("update_statut", "Network is available : true");
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                Log.i("update_statut", "isNetworkAvailable Exception :" + ex.getMessage());
                return true;
            }
        } else {
            Log.i("update_statut", "Network is available : FALSE ");
            return false;
        }
    }

    /**
     * Constant values; _initSDKs compares the service mode to "production" to pick sandbox mode.
     */
    public static String getTargetMarket() {
        return "playstore";
    }

    public static String getServiceMode() {
        return "production";
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The Facebook payload is re-read from the current intent on every start, so the static
        // fields below follow the latest launch intent.
        GamingPayload.loadPayloadFromIntent(getIntent());

        if(facebookNative != null) {
            facebookNative.onStart();
        }

        gFBGamingRequestID = GamingPayload.getGameRequestID();
        gFBGamingPayload = GamingPayload.getPayload();
        Log.e(TAG, "onStart Game Request ID: " + gFBGamingRequestID);
        Log.e(TAG, "onStart Payload: " + gFBGamingPayload);



        // The flag is static, so the deferred link is fetched once per process. The key is cleared
        // first and filled only if the callback delivers link data; nothing is written when it
        // comes back null.
        if(!doneFetchedDeferredAppLink) {
            doneFetchedDeferredAppLink = true;
            Cocos2dxHelper.setStringForKey("FB_DEFERRED_APP_LINK","");
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(@Nullable AppLinkData appLinkData) {
                    if(appLinkData != null) {
                        Log.e(TAG, "appLinkData.getTargetUri="+appLinkData.getTargetUri());
                        Cocos2dxHelper.setStringForKey("FB_DEFERRED_APP_LINK",appLinkData.getTargetUri().toString());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google sign-in gets the result first; Facebook sees it only when Google did not claim
        // it.
        boolean isHandledByGoogleLogin = false;

        if(googleLogin != null ) {

            if (googleLogin.onActivityResult(requestCode, resultCode, data) == true) {
                isHandledByGoogleLogin = true;
            }
        }
        if(isHandledByGoogleLogin == false) {
            if(facebookNative != null) {
                facebookNative.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    private static boolean doneFetchedDeferredAppLink = false;

    public static String getFBGamingRequestID() {
            return gFBGamingRequestID;
    }

    public static String getFBGamingPayload() {

        return gFBGamingPayload;
    }

    /**
     * False before mActivity exists; otherwise the package manager's answer.
     */
    public static boolean hasSystemFeature(String featureName) {
        if(mActivity == null) return false;

        return mActivity.getPackageManager().hasSystemFeature(featureName);
    }

    /**
     * Does nothing until _initSDKs has built the purchase client; otherwise starts or stops its
     * transaction observing.
     */
    public static void enableAppsflyerObservingPurchase(boolean enable){
        if(mActivity != null) {
            if(mActivity.afPurchaseClient != null) {
                if(enable) {
                    mActivity.afPurchaseClient.startObservingTransactions();
                }
                else {
                    mActivity.afPurchaseClient.stopObservingTransactions();
                }
            }
        }
    }
}
