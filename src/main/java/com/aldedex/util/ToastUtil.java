/*
 * Shows at most one toast at a time through the shared mToast. Each show call cancels any toast
 * still on screen, builds a new one, and reschedules runnable on mHandler so the toast is
 * cancelled and cleared after 2000 ms for LENGTH_SHORT or 3000 ms otherwise. The resource-id
 * overloads resolve the string first and pass it to the String variant. showWithView also centers
 * the toast and adds a caller view below the text.
 */
package com.aldedex.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具类
 */

public class ToastUtil{

    private static Toast mToast;
    /**
     * Handler() binds to the Looper of the thread that initializes this class, so the first use
     * must happen on a thread that has a Looper.
     */
    private static Handler mHandler = new Handler();
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                // Clearing the field means a later show finds nothing to cancel.
                mToast=null;
            }
        }
    };

    public static void show(Context context, String text) {
        show(context, text, null);
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getString(resId), null);
    }
    public static void show(Context context,int resId, int duration) {
        show(context,context.getResources().getString(resId), duration);
    }

    public static void show(Context context, String text, Integer duration) {
        // A null duration means LENGTH_SHORT.
        duration = duration == null ? Toast.LENGTH_SHORT : duration;
        if (mToast != null) {
            mToast.cancel();
        }
        mToast= Toast.makeText(context, text, duration);
        // Removing the pending cancel first stops an older timer from cutting the new toast short.
        mHandler.removeCallbacks(runnable);
        // Any value other than LENGTH_SHORT, including LENGTH_LONG, gets the 3000 ms timer.
        int delay=duration==Toast.LENGTH_SHORT?2000:3000;
        mHandler.postDelayed(runnable, delay);
        mToast.show();
    }

    public static void showWithView(Context context, String text, View view) {
        showWithView(context, text, null, view);
    }

    public static void showWithView(Context context, String text, Integer duration, View view) {
        duration = duration == null ? Toast.LENGTH_SHORT : duration;
        if (mToast != null) {
            mToast.cancel();
        }
        mToast= Toast.makeText(context, text, duration);
        mToast.setGravity(Gravity.CENTER,0,0);
        // The toast's own view is cast to LinearLayout, so a non-null view of another layout type
        // throws ClassCastException.
        LinearLayout linearLayout = (LinearLayout) mToast.getView();
        if (linearLayout == null) { // a text toast has no view of its own on Android 11 and newer
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(context);
            message.setText(text);
            linearLayout.addView(message);
            mToast.setView(linearLayout);
        }
        // The view must not already have a parent, since addView throws IllegalStateException for
        // a child attached elsewhere.
        linearLayout.addView(view);
        mHandler.removeCallbacks(runnable);
        int delay=duration==Toast.LENGTH_SHORT?2000:3000;
        mHandler.postDelayed(runnable, delay);
        mToast.show();
    }
}
