/*
 * Plain stand-in of a service (Facebook share; not rebuilt), written from the SDK's calls: a share posts nothing,
 * writes one android.util.Log line (tag FacebookStandIn) and then, on the main thread, hands a success to the
 * callback registered by the share dialog made for that activity.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.Map;
import java.util.WeakHashMap;

public class ShareDialog {

    private static final String TAG = "FacebookStandIn";
    private static final Map<Activity, FacebookCallback<Sharer.Result>> CALLBACKS = new WeakHashMap<>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(activity, callback);
        }
    }

    /** Links are the only content this stand-in shares. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Log.i(TAG, "share " + content.getContentUrl()
                + (content.getShareHashtag() == null ? "" : " " + content.getShareHashtag().getHashtag()));
        final FacebookCallback<Sharer.Result> callback;
        synchronized (CALLBACKS) {
            callback = CALLBACKS.get(activity);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Sharer.Result());
                }
            });
        }
    }
}
