/*
 * Runs the SDK's process-wide setup when the application starts. It reads the AppsFlyer key from
 * manifest metadata and starts crash reporting, the image loader and the Facebook SDK. It also
 * gives WebView a data directory per process where needed and installs the HTTP interceptors into
 * OkHttpUtil. All of it happens in onCreate, once per process.
 */
package com.aldedex.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.okhttplib.OkHttpUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.aldedex.appsflyer.AppsFlyerSDK;
import com.aldedex.data.WFData;
import com.aldedex.http.HttpInterceptor;
import com.aldedex.loadimage.ImageLoader;
import com.aldedex.util.WFLog;

public class WFApplication extends Application {

    private final static String PROCESS = "com.mon.strike.wo";

    @Override
    public void onCreate() {
        super.onCreate();
        // InitData may return early, but the steps after it run regardless.
        InitData();
        BuglyInit();
        ImageLoader.init(this);
        FaceBookInit();
        initPieWebView();
        // An HttpInterceptor is built with this application before its two static interceptors are
        // read and handed to OkHttpUtil.
        new HttpInterceptor(this);
        OkHttpUtil.setInterceptors(HttpInterceptor.ResultInterceptor, HttpInterceptor.ExceptionInterceptor);
    }

    /**
     * FaceBookInit
     */
    private void FaceBookInit() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public void InitData() {
        String APPFlyKey = null;
        ApplicationInfo applicationInfo= null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no metadata the method returns before touching WFData, so its APPFlyKey keeps
        // whatever value it had and AppsFlyer is not started.
        if (applicationInfo==null || applicationInfo.metaData== null){
            return;
        }
        // Read from a meta-data entry named APPFLYKEY in the manifest; Bundle.getString yields
        // null when the entry is missing.
        APPFlyKey = applicationInfo.metaData.getString("APPFLYKEY");
        WFData.getInstance().APPFlyKey = APPFlyKey;
        if (!TextUtils.isEmpty(APPFlyKey)){
            // Only a non-empty key starts AppsFlyer; otherwise AppsFlyerSDK never receives a
            // context.
            AppsFlySDKInit(APPFlyKey);
        }else{
            WFLog.d("[WFApplication]", "APPFlyKey is NULL");
        }
    }

    private void AppsFlySDKInit(String APPFlyKey){
        AppsFlyerSDK.getInstance().initSDK(getApplicationContext());
        AppsFlyerSDK.getInstance().initAF(getApplicationContext(),APPFlyKey);
    }

    private void BuglyInit(){
        CrashReport.initCrashReport(getApplicationContext());
    }

    /**
     * From Android P onward, WebView data cannot be shared across processes. Every process except
     * PROCESS gets its own directory suffix, which is the process name or "aldedex" when that is
     * blank. This must run before any WebView is created in the process.
     */
    private void initPieWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!PROCESS.equals(processName)) {
                // Example: a process named com.mon.strike.wo:remote gets that name as its suffix.
                // If no running process matches this pid, the name is null and the suffix becomes
                // aldedex.
                WebView.setDataDirectorySuffix(getString(processName,"aldedex"));
            }
        }
    }

    /**
     * Finds this process by matching its pid in the running process list. Returns null for a null
     * context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        //获取当前的进程对象
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历进程集合
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            //获得当前启动进程的id，若与参数id一致，返回进程name
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public String getString(String s,String defaultValue){
        if (isEmpty(s)) {
            return defaultValue;
        } else {
            return s;
        }
    }

    public boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so a blank process name also falls back to the
        // default.
        return str == null || str.trim().length() == 0;
    }
}
