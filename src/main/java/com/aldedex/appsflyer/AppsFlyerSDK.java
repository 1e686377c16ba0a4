/*
 * Wraps the AppsFlyer library behind one shared object that the game calls to report attribution
 * and in-game events. initSDK stores a context. initAF registers the dev key and a listener that
 * logs install and app-open attribution, then starts tracking; WFApplication calls the two in that
 * order. Each event method builds a fresh value map under a fixed or derived event name and passes
 * it to trackEvent. trackEvent and the ID getters use the stored context, so initSDK must have run
 * first. Every event method catches its own exceptions and prints them, so a failed report does
 * not reach the caller.
 */
package com.aldedex.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.aldedex.util.WFLog;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppsFlyerSDK instance;
    /**
     * Set only by initSDK with a non-null context; read by trackEvent, getAppsFlyerUID and
     * getAdvertisingId.
     */
    Context mContext = null;

    private AppsFlyerSDK() {
    }

    public static AppsFlyerSDK getInstance() {
        if (null == instance) {
            instance = new AppsFlyerSDK();
        }
        return instance;
    }

    public void initSDK(Context context) {
        WFLog.d("AppsFlyer_4.9.0", "initSDK");
        try {
            // A null context is logged and ignored, leaving any context stored earlier in place.
            if (context != null) {
                mContext = context;
            }else{
                WFLog.d("AppsFlyer_4.9.0", "initSDK Fail");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAF(Context ctx,String AFdevKey) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Each conversion attribute is logged on its own line at error level, while the
                // other callbacks log at debug level.
                for (String attrName : conversionData.keySet()) {
                    WFLog.e("AppsFlyer_4.9.0","attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                WFLog.d("AppsFlyer_4.9.0","error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    WFLog.d("AppsFlyer_4.9.0","attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                WFLog.d("AppsFlyer_4.9.0","error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the dev key and listener with the library's shared instance before
        // startTracking begins sending.
        AppsFlyerLib.getInstance().init(AFdevKey, conversionListener, ctx);
        // The cast requires ctx to be an Application instance, as the application context passed
        // by WFApplication is.
        AppsFlyerLib.getInstance().startTracking((Application) ctx);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Delegates to the library with the context stored by initSDK.
     */
    public String getAppsFlyerUID(){
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }

    public String getAdvertisingId(){
        try {
            // Any exception from the lookup is printed and an empty string is returned instead.
            return  AdvertisingIdClient.getGoogleAdId(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  "";
    }

    /**
     * Passed straight to the library; the stored context is not used here.
     */
    public void setCustomerUserId(String customerUserId){
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }


     // 开始APP事件
    public void StartAPPEventTract(){
        // Reports StartAPP with no values. The download and unzip events below follow the same
        // pattern with their own names.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "StartAPP";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 开始下载事件
    public void StartDownLoadEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "StartDownLoad";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 结束下载事件
     public void EndDownLoadEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "EndDownLoad";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 开始解压事件
    public void StartZipEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "StartZip";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 结束解压事件
    public void EndZipEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "EndZip";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // 账号注册埋点上报
    public void RegisterEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "af_complete_registration";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户留存事件埋点上报,keep_days:留存天数
    public void UserKeepEventTract(int keep_days){
        // Example: keep_days 7 sends the event user_keep_7 with keep_days=7, so each retention day
        // is a separate event name.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("keep_days", keep_days);
            String eventName = "user_keep_"+keep_days;
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 支付成功事件  price: 价格, orderid: 订单号 , currency: 货币
    public void PaySuccessEventTract(String price,String orderid,String currency){
        // The price goes into both af_price and af_revenue as the given string, unconverted. The
        // currency is the caller's here, while the First events below always send USD.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", price);
            eventValue.put("af_revenue", price);
            eventValue.put("af_currency", currency);
            eventValue.put("af_order_id", orderid);
            String eventName = "af_purchase";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 第一次充值事件  price: 价格, orderid: 订单号 , currency:USD
    public void FirstPayEventTract(String price,String orderid){
        // Same four values as PaySuccessEventTract with the currency fixed to USD. The month-card
        // and super-card events differ only in event name.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", price);
            eventValue.put("af_revenue", price);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", orderid);
            String eventName = "First_Charge";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 第一次购买月卡 price: 价格, orderid: 订单号 , currency:USD
    public void FirstPayMonthCardEventTract(String price,String orderid){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", price);
            eventValue.put("af_revenue", price);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", orderid);
            String eventName = "First_Buy_MonthCard";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 第一次购买超值卡 price: 价格, orderid: 订单号 , currency:USD
    public void FirstPaySuperCardEventTract(String price,String orderid){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", price);
            eventValue.put("af_revenue", price);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", orderid);
            String eventName = "First_Buy_SuperMacy";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // roleLevel: 等级 ,userId:用户ID , serverID:服务器ID , roleID:角色ID , roleName:角色名称
    public void LevelUpEventTract(String roleLevel,String userId,String serverID,String roleID,String roleName){
        // Sends the user id as af_customer_user_id along with the level, role and server.
        // CreateRoleSuc sends the same five values under CreateRole.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", userId);
            eventValue.put("roleLevel", roleLevel);
            eventValue.put("roleID", roleID);
            eventValue.put("roleName", roleName);
            eventValue.put("serverID", serverID);
            String eventName = "af_level_achieved";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 创建角色成功接口 roleLevel: 等级 ,userId:用户ID , serverID:服务器ID , roleID:角色ID , roleName:角色名称
    public void CreateRoleSuc(String roleLevel,String userId,String serverID,String roleID,String roleName){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", userId);
            eventValue.put("roleLevel", roleLevel);
            eventValue.put("roleID", roleID);
            eventValue.put("roleName", roleName);
            eventValue.put("serverID", serverID);
            String eventName = "CreateRole";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 新手教学完成事件
    public void CompleteTutorialEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "af_tutorial_completion";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * VIP事件
     */
    public void VipLevelEventTract(int viplevel){
        // Example: viplevel 3 sends the event VipLevel3 with VipLevel=3. Unlike user_keep_, there
        // is no separator before the number.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("VipLevel", viplevel);
            String eventName = "VipLevel"+viplevel;
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开评论事件
     */
    public void OpenReviewEventTract(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "Open_review";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分享成功事件
     */
    public void ShareSuccess(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The description is always Facebook; no share target is passed in.
            eventValue.put("af_description", "Facebook");
            String eventName = "af_share";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 玩游戏5分钟事件
     */
    public void PlayGame5Min(){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            String eventName = "Play5Min";
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件接口
     */
    public void CustomEventTract(String eventName){
        // Sends the caller's event name unchanged with an empty value map.
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            trackEvent(eventName, eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void trackEvent(String eventName, Map<String, Object> eventValue){
        // Sends through the library's shared instance with the context stored by initSDK.
        AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
    }


}
