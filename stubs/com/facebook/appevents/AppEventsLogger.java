/*
 * Plain stand-in of a service (Facebook app events; not rebuilt), written from the SDK's calls: it sends nothing and
 * writes one android.util.Log line (tag FacebookStandIn) for each event it is given.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

/**
 * Every call here only turns its arguments into one log line and keeps no state, where the SDK
 * queues and sends events; newLogger ignores its context.
 */
public class AppEventsLogger {

    private static final String TAG = "FacebookStandIn";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "event activateApp");
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + text(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + valueToSum + " " + text(parameters));
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i(TAG, "purchase " + amount + " " + currency);
    }

    private static String text(Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
            }
        }
        return text.append('}').toString();
    }
}
