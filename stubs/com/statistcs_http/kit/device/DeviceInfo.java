/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: the phone's identifiers, or null when they cannot be read.
 */
package com.statistcs_http.kit.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The IMEI (or MEID), or null. */
    public static String initIMEI(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The subscriber id (IMSI), or null. */
    public static String initIMSI(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
