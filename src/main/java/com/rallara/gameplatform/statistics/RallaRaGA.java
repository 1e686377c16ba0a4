/*
 * Holds the SDK's global state: the application Context, the debug and logging switches, the last
 * order ID and a session start time. It also exposes the entry points for initialisation, session
 * tracking and custom events. init must run first, because it stores the Context that the DBStore
 * calls in onResume use and that other classes read through getContext. onResume and onPause
 * bracket a session measured in whole seconds, and onPause sends its length.
 */
package com.rallara.gameplatform.statistics;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.rallara.gameplatform.statistics.event.entity.InitEventEntity;
import com.rallara.gameplatform.statistics.event.entity.OnPauseEventEntity;
import com.rallara.gameplatform.statistics.event.entity.UserDefineEventEntity;

import java.util.HashMap;

public class RallaRaGA {
    public static boolean isPrintHttpData = false;
    private static Context mContext = null;
    private static long startTime = -1L;
    public static boolean isDebugMode = true;//调试模式开关
    public static String VERSIONCODE = "2.0.4.150119";//SDK版本号
	/**
	 * FLVirtualCurrency.payRequest sets this when given a non-null order ID, and payment results
	 * check it before they are sent; an empty value means no request has been made yet.
	 */
	public static String mOrderId="";
    

    public static Context getContext() {
        return mContext;
    }

    public static void setDebugMode(boolean isDebugMode) {
        RallaRaGA.isDebugMode=isDebugMode;
    }

    public static void init(Context context) {
        mContext = context;
        InitEventEntity entity = new InitEventEntity();
        entity.send();
    }

    public static void onResume() {
        startTime = System.currentTimeMillis() / 1000;
        DBStore.getInstance(mContext).deleteNearDateLog(7);
        DBStore.getInstance(mContext).deleteSomeRecords(100);
    }

    public static void onPause() {
        long endTime = System.currentTimeMillis() / 1000;
        // Without a preceding onResume, startTime is -1 and no session length is known: 0 is sent.
        OnPauseEventEntity entity = new OnPauseEventEntity(startTime == -1 ? 0 : endTime - startTime);
        entity.send();
        startTime = -1;
    }

    public static void onEvent(String eventId) {
        onEventValue(eventId, null);
    }

    public static void onEventValue(String eventId, HashMap<String, String> eventValue) {
        UserDefineEventEntity entity = new UserDefineEventEntity(eventId, eventValue);
        entity.send();
    }

}
