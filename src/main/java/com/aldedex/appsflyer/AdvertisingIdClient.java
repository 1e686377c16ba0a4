package com.aldedex.appsflyer;

import android.content.Context;

/**
 * The Google advertising id. Google Play services are not part of this build, so no id can be read
 * and the answer is always empty.
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) throws Exception {
        return "";
    }
}
