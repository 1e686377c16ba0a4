/*
 * Wraps android.util.Log at four levels. Every call is dropped unless the static debug flag is
 * true, and it starts as false.
 */
package com.aldedex.util;

import android.util.Log;

public class WFLog {
    private static String Tag = "WFLog";

    private static boolean debug = false;

    public static void i(String tag, String info) {
        if (debug) {
            Log.i(tag, info);
        }
    }

    public static void e(String tag, String info) {
        if (debug) {
            Log.e(tag, info);
        }
    }

    public static void w(String tag, String info) {
        if (debug) {
            Log.w(tag, info);
        }
    }

    public static void d(String tag, String info) {
        if (debug) {
            Log.d(tag, info);
        }
    }
}
