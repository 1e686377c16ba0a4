/*
 * Supplies one device id for the process, held in a static field. It is computed once under a lock
 * on the class and saved to device_id.xml for later runs. A stored id always wins. Otherwise the
 * phone's device id is used when READ_PHONE_STATE is granted and it is non-null, else ANDROID_ID.
 * A random UUID replaces ANDROID_ID when that is empty or equals the listed constant. A random
 * number is used if the lookup throws.
 */
package com.aldedex.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class WKDevice {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static String deviceId;

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public WKDevice(Context context) {
        // Double-checked: the second test inside the lock stops two threads that both saw an empty
        // id from computing it twice.
        if (TextUtils.isEmpty(deviceId)) {
            synchronized (WKDevice.class) {
                if (TextUtils.isEmpty(deviceId)) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    TelephonyManager telephonyManager = ((TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE));
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceId = id;
                    } else {
                        final String androidId = Settings.Secure
                                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken
                        try {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                    || telephonyManager == null || telephonyManager.getDeviceId() == null) {
                                if ("9774d56d682e549c".equals(androidId) || TextUtils.isEmpty(androidId)) {
                                    deviceId = UUID.randomUUID().toString();
                                } else {
                                    deviceId = androidId;
                                }
                            } else {
                                deviceId = telephonyManager.getDeviceId();
                            }
                        } catch (NullPointerException | SecurityException e) {
                            // no usable device id (from Android 10 the hardware id is refused even with the
                            // permission), fall back to a random number
                            deviceId = String.valueOf(1000000 + Math.random() * 1000000);
                        }
                        // Only a newly computed id is written, and apply saves it in the
                        // background.
                        prefs.edit().putString(PREFS_DEVICE_ID, deviceId).apply();
                    }
                }
            }
        }
    }

    /**
     * Returns null until some WKDevice has been constructed in this process.
     */
    String getDeviceUuid() {
        return deviceId;
    }

}
