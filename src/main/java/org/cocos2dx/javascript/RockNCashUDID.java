/*
 * Derives a device UUID once per process, stores it in private SharedPreferences and exposes it as
 * an uppercase MD5 hex string. The constructor fills the static uuid under double-checked locking
 * on the class. It prefers a stored value, then one derived from ANDROID_ID, then one from the
 * telephony device id, then a random UUID. getDeviceUuid needs a constructor call first, since
 * uuid starts null.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class RockNCashUDID {
    protected static final String PREFS_DEVICE_ID = "rockncash";
    protected static final String PREFS_FILE = "rockncash.xml";
    /**
     * volatile, so the unsynchronized first null check in the constructor sees a fully published
     * value.
     */
    protected static volatile UUID uuid;

    public RockNCashUDID(Context context) {
        if (RockNCashUDID.uuid == null) {
            synchronized (RockNCashUDID.class) {
                if (RockNCashUDID.uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);

                    if (id != null) {
                        try {
                            // A stored string that UUID.fromString rejects is treated as absent
                            // and replaced below.
                            RockNCashUDID.uuid = UUID.fromString(id);
                        } catch (IllegalArgumentException e) {
                            // stored value is malformed; regenerate below
                            RockNCashUDID.uuid = null;
                        }
                    }
                    if (RockNCashUDID.uuid == null) {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // Any ANDROID_ID other than this one literal yields a name-based UUID
                            // from its UTF-8 bytes, so the same id always gives the same UUID.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                RockNCashUDID.uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // With no device id the fallback is random, so that value survives
                                // only through the preferences write below.
                                RockNCashUDID.uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // commit writes synchronously, so a constructor call in a later process
                        // reads the same id back.
                        prefs.edit().putString(PREFS_DEVICE_ID, RockNCashUDID.uuid.toString()).commit();
                    }
                }
            }
        }
    }
    public String getDeviceUuid()
    {
        return Md5(RockNCashUDID.uuid.toString());
    }
    protected static String Md5(final String strSrc) {
        MessageDigest md5 ;
        try {
            md5 = MessageDigest.getInstance( "MD5" );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = null;
        }
        byte[] bytes = strSrc.getBytes();
        md5.update( bytes, 0 , bytes.length );
        bytes = md5.digest();
        String strMd5 = "";
        // Each byte is masked to 0-255 and zero-padded to two hex digits, giving 32 characters for
        // the 16-byte digest. For example, byte 0x0A becomes "0a", then "0A" after uppercasing.
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                strMd5 += "0" + hex;
            } else {
                strMd5 += hex;
            }
        }
        return strMd5.toUpperCase();
    }
}
