/*
 * Provides the SDK entry object a game calls into for setup, login, payment, exit, update prompts
 * and analytics. InitXmw stores the context and fills the shared WFData singleton from manifest
 * metadata and device values. It then fires asynchronous activation, notice and config requests,
 * whose responses fill WFData and WFConfigData. Payment chains a pay-type request into an order
 * request, then into an activity chosen by the server's paysort and payment name. Network
 * callbacks and the download thread post numbered messages to a main-looper Handler, which shows
 * toasts, notices, update progress, the floating ball and the exit prompt.
 */
package com.aldedex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.appevents.AppEventsLogger;
import com.google.GooglePayActivity;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.app.lib.WoR;
import com.aldedex.appsflyer.AppsFlyerSDK;
import com.aldedex.data.WFConfigData;
import com.aldedex.data.WFData;
import com.aldedex.dialog.ConAlertDialog;
import com.aldedex.dialog.FloatDialog;
import com.aldedex.dialog.NoticeDialog;
import com.aldedex.dialog.XmwInstallTipDialog;
import com.aldedex.dialog.XmwProgressDialog;
import com.aldedex.inface.XmwIDispatcherCallback;
import com.aldedex.model.GameRoleInfo;
import com.aldedex.model.PayBean;
import com.aldedex.model.PayInfo;
import com.aldedex.model.UpdateData;
import com.aldedex.util.AppTool;
import com.aldedex.util.DeviceUtil;
import com.aldedex.util.MacUtils;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.webpay.WFWebPayActivity;
import com.aldedex.wonder.PayActivity;
import com.aldedex.wonder.PayPalActivity;
import com.aldedex.wonder.WFLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state: the current context, the most recent login, pay, exit and change-user
 * callbacks, and dialogs created on demand. Each setter or invoke call overwrites its callback
 * field, so only the last one registered of each kind is ever called back.
 */
public abstract class WFMatrix_all {

    private final String TAG = "[AldeDexMatrix]";
    /**
     * Written by payMethod and read by getAppsFlyerData while the order request is being built. An
     * order built without going through payMethod would therefore read a stale or null value here.
     */
    public PayInfo payInfo;
    private FloatDialog floatDialog;

    /**
     * A reused list of payment country names. requestConfig clears and refills this same instance
     * and assigns it to WFData.countryList, so WFData observes every later refill rather than a
     * snapshot.
     */
    private List<String> couList = new ArrayList<>();
    /**
     * Created in the constructor on the main looper. Message codes: 3 login result, 4 update
     * prompt, 5 notice, 10 exit prompt, 35 and 36 download progress and finish, 40 and 41 show and
     * hide the floating ball, 43 toast.
     */
    private Handler mHandler;
    /**
     * Created on the first ShowCanCelProgress call with the mContext current at that moment, then
     * reused; only touches outside it are blocked, so the back key can still cancel it.
     */
    private XmwProgressDialog progressDialog = null;
    /**
     * Created on the first showProgress call and reused; neither the back key nor outside touches
     * can cancel it, so it must be closed through disProgress.
     */
    private XmwProgressDialog nonCancelableDialog = null;

    /**
     * Rebuilt each time message 10 is handled; onPause dismisses it so an exit prompt never
     * outlives a paused activity.
     */
    private ConAlertDialog exitDialog;

    /**
     * Cleared at the start of every SetPayType call and refilled from the pay-type response, then
     * handed to PayActivity as a Serializable extra.
     */
    private ArrayList<PayBean> PayTypeList = new ArrayList<>();

    /**
     * Set by InitXmw and replaced by onCreate; dialogs, the handler, WalletPay and the update flow
     * all use it, and several handler branches return early when it is null.
     */
    public Context mContext;
    private AppEventsLogger logger;
    /**
     * Set by invokeLogin only when a non-null callback is passed; handler case 3 calls it without
     * a null check.
     */
    public XmwIDispatcherCallback LoginCallBack;
    /**
     * Replaced on every payMethod call; it is stored so that code outside this class can report
     * the result of the pay flow.
     */
    public XmwIDispatcherCallback PayCallBack;

    /**
     * Stored by exitMethod just before message 10 is posted, so the buttons built by the handler
     * call the callback belonging to the latest exit request.
     */
    private XmwIDispatcherCallback exitCallBack;
    public XmwIDispatcherCallback changeUserCallback;

    private NoticeDialog noticeDialog;

    /**
     * The Handler is bound to Looper.getMainLooper regardless of which thread constructs this
     * object, so handleMessage always runs on the UI thread and may touch views.
     */
    public WFMatrix_all() {
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A message with what 3 must carry a String in obj and arrive after
                    // invokeLogin has stored LoginCallBack; the result is reported with status 0.
                    case 3: //登录回调
                        String params = (String) msg.obj;
                        LoginCallBack.onFinished(0, params);
                        break;
                    // obj must be an UpdateData; initAlert builds a blocking prompt whose buttons
                    // start the download or, for forced updates, end the process.
                    case 4:
                        initAlert("更新提示", (UpdateData) msg.obj);
                        break;
                    // The URL comes from xmwNotice, which posts it only after it passes
                    // ToolUtil.matchesUrl. Any exception while creating or showing NoticeDialog is
                    // printed, so a bad notice cannot crash the main thread.
                    case 5:
                        if (!ToolUtil.isNullString((String) msg.obj)) {
                            try {
                                noticeDialog = new NoticeDialog(mContext, (String) msg.obj);
                                noticeDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            System.out.print("公告为空");
                        }
                        break;
                    // Posted only by exitMethod. The dialog is built from mContext cast to
                    // Activity, so mContext must be an Activity at this point or the cast throws.
                    case 10:// 退出
                        if (mContext == null) {
                            return;
                        }
                        // 退出
                        exitDialog = new ConAlertDialog((Activity) mContext) {
                            @Override
                            protected String content() {
                                return mContext.getResources().getString(WoR.string.xmw_isok_exit_game);// 你确定要退出游戏吗？
                            }
                        };
                        exitDialog.setYesClickButtonListener(mContext.getResources().getString(WoR.string.xmw_exit_game), new ConAlertDialog.ClickButtonListener() {
                            @Override
                            public void onClickButton(Button bt) {
                                // Session flags are cleared before the dialog closes and before
                                // the game is told, so by the time exitCallBack sees status 0 the
                                // SDK already reports logged out.
                                closeXmw(mContext);
                                exitDialog.dismiss();
                                exitCallBack.onFinished(0, "Exit");// 退出成功后，执行后续操作
                            }
                        });
                        // Declining leaves the session untouched and reports status 2 to the same
                        // exit callback.
                        exitDialog.setNoClickButtonListener(mContext.getResources().getString(WoR.string.xmw_later_on), new ConAlertDialog.ClickButtonListener() {
                            @Override
                            public void onClickButton(Button bt) {
                                exitDialog.dismiss();
                                exitCallBack.onFinished(2, "取消退出");
                            }
                        });
                        exitDialog.show();
                        break;
                    // Reads the progress field written by the download thread; the dialog's
                    // maximum is 1000, so, for example, 1,000,000 of 2,000,000 bytes gives 500 and
                    // shows the bar half full.
                    case 35:
                        UpdateDialog.setProgress(progress);
                        break;
                    // Sent by the download thread once a read returns no more bytes; installation
                    // reads mSavePath and apkName, which that thread has set before posting this
                    // message.
                    case 36:
                        //安装
                        installApk();
                        if (mContext != null && UpdateDialog != null) {
                            UpdateDialog.dismiss();// 隐藏进度条
                        }
                        break;
                    // Shows the ball only if it exists, is hidden, and WFData reports a logged-in
                    // user; showXMWFloating posts this only when the config field buoy is "1".
                    case 40:
                        WFLog.e(TAG, "show");
                        if (floatDialog != null && !floatDialog.isShowing()) {
                            if (WFData.getInstance().isLogin && (mContext != null)) {
                                floatDialog.show();
                            }
                        }
                        break;
                    // Dereferences floatDialog directly; callers showXMWFloating and
                    // dismissXMWFloating make sure it has been created before posting 41.
                    case 41:
                        WFLog.e(TAG, "dismiss");
                        if (floatDialog.isShowing()) {
                            if (mContext != null) {
                                floatDialog.dismiss();
                            }
                        }
                        break;
                    // Posted by showMessage from network callbacks; null or empty text is skipped
                    // instead of showing a blank toast.
                    case 43:// 提示消息
                        String answer = (String) msg.obj;
                        if (!ToolUtil.isNullString(answer)) {
                            ToastUtil.show(mContext, answer);
                        }
                        break;
                }
            }
        };
    }

    /**
     * SDK初始化 Activity
     *
     * @param mContext  上下文
     * @param callback  回调
     * @param isLandScape 是否横屏
     * @param imei_App  由开发者传入数据（硬件ID）
     */
    public void InitXmw(Context mContext, XmwIDispatcherCallback callback, boolean isLandScape, String imei_App) {
        // The orientation flag is stored first, and WoR.init must run before any WoR.string lookup
        // made by dialogs or error messages. mContext and the logger are set before the try block,
        // so they are available even when initialisation fails.
        WFData.getInstance().isLandScape = isLandScape;
        //R文件
        WoR.init(mContext);
        this.mContext = mContext;
        // Every analytics method that calls logger.logEvent depends on this line, so they throw a
        // NullPointerException if used before InitXmw.
        this.logger = AppEventsLogger.newLogger(mContext);

        try {
            //获取渠道信息
            WFData.getInstance().PackageName = AppTool.getAppPackName(mContext);
            // Reads the app's own manifest meta-data. When the manifest declares none, metaData is
            // null and the next line throws a NullPointerException, which the catch below turns
            // into callback status 1.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            WFData.getInstance().SDKAppID = appInfo.metaData.getString("WFSDKAPPID");
            WFData.getInstance().GameVersion = appInfo.metaData.getString("WFSDKVERSION");
            // A fixed agent id that every request in this class sends as agent_id.
            WFData.getInstance().agent_id = "1001";
            WFData.getInstance().sessionID = DeviceUtil.getInstance().getSessionID(mContext);
            WFData.getInstance().versionCode = AppTool.getAppVersionCode(mContext);
            WFData.getInstance().MobileMAC = MacUtils.getMobileMAC(mContext);

            //获取设备信息
            if (TextUtils.isEmpty(imei_App)) {
                // Used only when the caller passes a null or empty hardware id; a caller-supplied
                // value always takes priority.
                WFData.getInstance().XmwImeI = DeviceUtil.getInstance().getImeI(mContext);
            } else {
                WFData.getInstance().XmwImeI = imei_App;
            }
            //发送激活统计
            sendActive(WFData.getInstance().XmwImeI);

            //请求公告
            UpdateVersion(WFData.getInstance().versionCode);

            //初始化成功
            if (callback != null) {
                // Reported right after the activation and notice requests have been dispatched,
                // not after they return. WFConfigData values such as buoy keep their earlier
                // values until requestConfig's response arrives later.
                callback.onFinished(0, "SDK初始化完成！");
            }
            //SDK初始化请求配置
            requestConfig();
            // Runs after the config request is sent, so the floating dialog exists even though
            // buoy may still be unknown when showXMWFloating is first called.
            FloatDialogInit(mContext);
            SendAppStart();
        } catch (NullPointerException ex) {
            // Only NullPointerException and NameNotFoundException are caught. Any step after the
            // throwing line, including the config request, the float dialog and the start event,
            // is skipped, and the callback gets status 1.
            if (callback != null) {
                callback.onFinished(1, "SDK初始化异常！");
            }
            ex.printStackTrace();
        } catch (PackageManager.NameNotFoundException ex) {
            if (callback != null) {
                callback.onFinished(1, "SDK初始化异常！");
            }
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the existing floating ball only when its owner activity is this same context; a new
     * context gets a new dialog, so a repeated init never shows a ball tied to a previous
     * activity.
     */
    private void FloatDialogInit(Context mContext) {
        if (floatDialog == null || floatDialog.getOwnerActivity() != mContext) {
            floatDialog = new FloatDialog(mContext);
        }
    }

    /**
     * Only stores the callback; the field is public so code outside this class can call it on an
     * account switch.
     */
    public void setChangeUserCallBack(XmwIDispatcherCallback changeUserData) {
        changeUserCallback = changeUserData;
    }

    //用于获取init 接口参数
    private void requestConfig() {
        // Posts the app id, agent id, package name and version code; the response supplies every
        // runtime switch this SDK reads from WFConfigData.
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.configUrl())
                .setRequestType(HttpInfo.POST).addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("package", WFData.getInstance().PackageName)
                .addParam("version", String.valueOf(WFData.getInstance().versionCode))
                .build();

        // Asynchronous; InitXmw continues without waiting, and every field below is assigned only
        // inside onSuccess.
        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        WFLog.e(TAG, "requestConfig_onSuccess: " + info.getRetDetail());

                        try {
                            // One try block covers every field, so a parse failure keeps the
                            // fields assigned before the failing line and leaves later ones at
                            // their previous values.
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());

                            //实名认证配置
                            WFConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth", "");
                            // Missing keys fall back to the listed defaults: buoy "0" hides the
                            // ball, changeuser "1" and deny_xmbPay "0".
                            WFConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
                            //GooglePayKey
                            WFData.getInstance().base64EncodedPublicKey = jsonObject.optString("google_pay_key", "");
                            WFData.getInstance().is_show_valid_mobile = jsonObject.optInt("is_valid_mobile", 0);

                            //Buoy 悬浮球
                            WFConfigData.getInstance().buoy = jsonObject.optString("buoy", "0");

                            //changeUser：切换账号开关
                            WFConfigData.getInstance().changeUser = jsonObject.optString("changeuser", "1");

                            //deny_xmbPay
                            WFConfigData.getInstance().deny_xmbPay = jsonObject.optString("deny_xmbPay", "0");


                            // When codapay_country is missing or empty, the list falls back to
                            // three built-in country names so WFData.countryList is never empty
                            // after a successful parse.
                            JSONArray country = jsonObject.optJSONArray("codapay_country");
                            couList.clear();
                            if (country != null && country.length() != 0) {
                                for (int i = 0; i < country.length(); i++) {
                                    couList.add(country.get(i).toString());
                                }
                                WFData.getInstance().countryList = couList;
                            } else {
                                couList.add("Singapore");
                                couList.add("Malaysia");
                                couList.add("Taiwan");
                                WFData.getInstance().countryList = couList;
                            }
                            //contact
                            JSONObject contact = new JSONObject(jsonObject.optString("contact", "{}"));
                            // optString returns an object value's JSON text, so contact is parsed
                            // the same way whether the server sends a nested object or a
                            // JSON-encoded string.
                            WFData.getInstance().kf_email = contact.optString("email", "");
                            //exit
                            if (ToolUtil.isNullString(jsonObject.optString("android_exit_pic", ""))
                                    && ToolUtil.isNullString(jsonObject.optString("android_exit_url", ""))) {
                                // Built-in exit image and link are used only when both response
                                // keys are null or empty according to ToolUtil.isNullString.
                                WFData.getInstance().exitImg = "https://cdn.shop.example/sdk201907221.jpg";
                                WFData.getInstance().exitUrl = "https://www.shop.example/giftMall/";
                            } else {
                                // In this branch the built-in defaults apply only to a key that is
                                // absent from the response; a key that is present keeps its value
                                // as sent.
                                WFData.getInstance().exitImg = jsonObject.optString("android_exit_pic", "https://cdn.shop.example/sdk201907221.jpg");
                                WFData.getInstance().exitUrl = jsonObject.optString("android_exit_url", "https://www.shop.example/giftMall/");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed config request is only logged; all config fields keep whatever
                        // values they held before.
                        WFLog.e(TAG, "requestConfig_onFailure: " + info.getRetDetail() + info.getNetCode() + info.getRetCode());

                    }
                });
    }

    /**
     * Unlike JSONObject.optString, which never returns null, this returns null both when the key
     * is absent and when it maps to JSON null.
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key))
            return null;
        else
            return json.optString(key, null);
    }

    /**
     * 调用登录窗口
     *
     * @param ac   当前Activity的上下文
     * @param back 回调
     */
    public void invokeLogin(Context ac, XmwIDispatcherCallback back) {

        //Login用户行为埋点
        SendLoadSDK();

        // A null callback keeps the previously stored LoginCallBack, so a second login attempt can
        // reuse the first one's callback.
        if (back != null) {
            LoginCallBack = back;
        }

        //登录画面未显示时才启动
        if (!WFData.getInstance().isLoginShow) {
            // WFData.isLoginShow keeps a second login activity from being stacked on top of the
            // first; closeXmw resets it to false.
            WFLog.i(TAG, "启动Login画面");
            ac.startActivity(new Intent(ac, WFLoginActivity.class));
        }
    }

    /**
     * 提供给外部的支付方法
     *
     * @param ac      当前Activity的上下文
     * @param back    回调
     * @param payInfo 支付参数
     */
    public void invokePay(Context ac, XmwIDispatcherCallback back, PayInfo payInfo) {
        // Public entry point; all pay logic sits in payMethod and SetPayType.
        payMethod(ac, back, payInfo);
    }

    //真正调用支付画面
    private void payMethod(Context context, XmwIDispatcherCallback back, PayInfo payInfo) {
        // Both fields are stored before any request, because getAppsFlyerData reads this.payInfo
        // while getOrder builds its parameters.
        PayCallBack = back;
        this.payInfo = payInfo;

        WFLog.i(TAG, "启动Pay画面");
        //SDK中支付初始化
        SetPayType(context, back, payInfo);
    }

    /**
     * A GET with the current account. The "wallet" object is required: if getJSONObject throws,
     * the JSONException is printed and no payment screen opens.
     */
    private void SetPayType(final Context con, final XmwIDispatcherCallback callback, final PayInfo payInfo) {
        PayTypeList.clear();
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.GetPayTypeUrl())
                .setRequestType(HttpInfo.GET)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("clientid", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("account", WFData.getInstance().account)
                .build();
        OkHttpUtil.getDefault(this).doGetAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e(TAG, "SetPayType_onSuccess:" + info.getRetDetail());
                        try {
                            JSONObject paytype_jsonObject = new JSONObject(info.getRetDetail());

                            JSONObject wallet_data = paytype_jsonObject.getJSONObject("wallet");

                            //支付方式
                            WFData.getInstance().paySort = wallet_data.optInt("paysort", 1);
                            // Wallet display fields keep their earlier values when a key is
                            // absent, while coins is reset to an empty string.
                            WFData.getInstance().wallet_icon = wallet_data.optString("wallet_icon", WFData.getInstance().wallet_icon);
                            WFData.getInstance().wallet_name = wallet_data.optString("wallet_name", WFData.getInstance().wallet_name);
                            WFData.getInstance().wallet_downLink = wallet_data.optString("wallet_downlink", WFData.getInstance().wallet_downLink);
                            WFData.getInstance().wallet_desc = wallet_data.optString("wallet_desc", WFData.getInstance().wallet_desc);
                            WFData.getInstance().wallet_packageName = wallet_data.optString("wallet_packagename", WFData.getInstance().wallet_packageName);
                            WFData.getInstance().coin = wallet_data.optString("coins", "");

                            // paysort 1, 3 and 5 skip the picker and set the payment name
                            // directly. For example, paysort 3 sets "walletpay" and getOrder later
                            // routes it to WalletPay. Any other value, including a missing
                            // paysort, which defaults to 1 and goes to google, uses the picker
                            // branch only if the server sends another number.
                            if (WFData.getInstance().paySort == 1) {
                                payInfo.setPayment("google");
                                getOrder(con, callback, payInfo);
                            } else if (WFData.getInstance().paySort == 3) {//钱包支付
                                payInfo.setPayment("walletpay");
                                getOrder(con, callback, payInfo);
                            } else if (WFData.getInstance().paySort == 5) {

                                payInfo.setPayment("paypal");
                                getOrder(con, callback, payInfo);
                            } else {
                                // The "pay" array is required in this branch; each entry becomes a
                                // PayBean with name, display name, icon, discount and rebate
                                // fields.
                                JSONArray typeList = paytype_jsonObject.getJSONArray("pay");
                                if (typeList.length() > 0) {
                                    for (int i = 0; i < typeList.length(); i++) {

                                        PayBean mPayBean = new PayBean();

                                        JSONObject payJson = typeList.optJSONObject(i);

                                        mPayBean.setName(payJson.optString("name"));
                                        mPayBean.setShowName(payJson.optString("showname"));
                                        mPayBean.setPic(payJson.optString("pic"));
                                        mPayBean.setDiscount(payJson.optString("discount"));
                                        mPayBean.setFanLi(payJson.optInt("fanli"));
                                        mPayBean.setFanLi_discount(payJson.optString("fanli_discount"));
                                        PayTypeList.add(mPayBean);
                                    }
                                } else {
                                    // An empty array is replaced by one built-in PayPal entry, so
                                    // PayActivity always receives at least one option.
                                    PayBean mPayBean = new PayBean();
                                    mPayBean.setName("paypal");
                                    mPayBean.setShowName("PayPal");
                                    mPayBean.setPic("https://cdn.shop.example/sdk_img/xmw_hw_paypal.png");
                                    mPayBean.setDiscount("0.00");
                                    mPayBean.setFanLi(0);
                                    mPayBean.setFanLi_discount("0.00");
                                    PayTypeList.add(mPayBean);
                                }
                                // Hands the list to PayActivity; from here the chosen option
                                // continues outside this class.
                                XmwPay(con, PayTypeList);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info1) throws IOException {
                        // Any non-empty server detail is shown to the player as a toast through
                        // the main-looper handler.
                        Log.e(TAG, "SetPayType_onFailure:" + info.getRetDetail());
                        if (!ToolUtil.isNullString(info.getRetDetail())) {
                            showMessage(info.getRetDetail());
                        }
                    }
                });
    }

    /**
     * The list travels as a Serializable extra under "payTypeList", so PayActivity receives its
     * own deserialized copy.
     */
    private void XmwPay(Context context, ArrayList<PayBean> PayTypeList) {
        Intent intent = new Intent(context, PayActivity.class);
        Bundle bundlePay = new Bundle();
        bundlePay.putSerializable("payTypeList", PayTypeList);
        intent.putExtras(bundlePay);
        context.startActivity(intent);
    }

    private void WebPay(Context context) {
        Intent intent = new Intent(context, WFWebPayActivity.class);
        context.startActivity(intent);
    }

    private void getOrder(final Context con, final XmwIDispatcherCallback callback, final PayInfo payInfo) {

        // The Android id is refreshed on every order so that request-building code elsewhere can
        // read the current value.
        WFData.getInstance().android_id = DeviceUtil.getInstance().getAndroidID(con);
        // The same timestamp is passed to signOrder and sent as the timestamp parameter, so the
        // server can check the signature against it.
        String time = ToolUtil.GetTimeNew();
        String sign = ToolUtil.signOrder(payInfo, false, time);
        // The signature is stored on payInfo and read back through getSign when the request below
        // is built.
        payInfo.setSign(sign);
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.GetOrderUrl())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("appsflyers", getAppsFlyerData())
                .addParam("account", WFData.getInstance().account)
                .addParam("amount", payInfo.getAmount())
                .addParam("payment", payInfo.payment)
                .addParam("timestamp", time)
                .addParam("purchase_serial", payInfo.getPurchase_serial())
                .addParam("sign", payInfo.getSign())
                .addParam("package_id", WFData.getInstance().PackageID)
                .addParam("payType_id", payInfo.getApp_ext2())
                .addParam("purchaseNum", WFData.getInstance().purchaseNum)
                .addParam("packageName", WFData.getInstance().PackageName)
                .addParam("appdevToken", WFData.getInstance().APPFlyKey)
                .build();
        // Response handling picks the payment screen; the order serial returned by the server
        // replaces the one the caller supplied.
        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        WFLog.e(TAG, "getOrder_onSuccess:" + info.getRetDetail());
                        try {
                            // productid falls back to "1001" when absent, and that value becomes
                            // the sku passed to the Google and wallet screens.
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String serial = object.optString("serial", "");
                            String amount = object.optString("amount");
                            WFData.getInstance().productId = object.optString("productid", "1001");
                            // After this line payInfo.purchase_serial holds the server's serial,
                            // which PayPal sends as order_serial.
                            payInfo.purchase_serial = serial;
                            // The routing uses payInfo.payment as set in SetPayType or by the
                            // caller; "paypal" and "payssion" share the PayPal screen, and any
                            // other value opens nothing.
                            switch (payInfo.payment) {
                                case "google":
                                    GooglePay(con, amount, serial, WFData.getInstance().productId);
                                    break;
                                case "walletpay":
                                    WalletPay(con, amount, serial, WFData.getInstance().productId);
                                    break;
                                case "paypal":
                                    PayPal(con, payInfo);
                                    break;
                                case "payssion":
                                    PayPal(con, payInfo);
                                    break;
                            }
                        } catch (Exception e) {
                            // Invalid JSON, or a null payment name (a switch on a null String
                            // throws a NullPointerException), ends here with a server-failure
                            // toast.
                            showMessage(con.getResources().getString(WoR.string.xmw_server_failed));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Shows the raw failure detail; an empty detail is dropped by handler case
                        // 43.
                        showMessage(info.getRetDetail());
                    }
                });
    }

    /**
     * @return APPSFLYER数据
     */
    private String getAppsFlyerData() {
        // Builds a purchase event in JSON for the order request. It reads this.payInfo before
        // getOrder's response arrives, so content_id is the caller's purchase serial, not the
        // server serial that replaces it later.
        String appsFlyerUID;
        String CustomerUserID;
        String eventTime;
        String revenue;
        String content_type;
        String content_id;
        String quantity;
        String currency;
        String Ip;
        String events_api;

        eventTime = ToolUtil.GetAppsFlyerTime();
        appsFlyerUID = AppsFlyerSDK.getInstance().getAppsFlyerUID();
        CustomerUserID = WFData.getInstance().account;
        String eventName = "af_purchase";
        // Currency and quantity are fixed, so revenue is always reported as the order amount in
        // USD with a quantity of 1.
        currency = "USD";
        revenue = payInfo.getAmount();
        content_type = payInfo.payment;
        content_id = payInfo.getPurchase_serial();
        quantity = "1";
        Ip = DeviceUtil.getIp();
        events_api = "true";

        JSONObject object = new JSONObject();
        JSONObject eventValue = new JSONObject();
        try {
            object.put("appsflyer_id", appsFlyerUID);
            object.put("customer_user_id", CustomerUserID);
            object.put("eventTime", eventTime);
            object.put("eventName", eventName);
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", content_type);
            eventValue.put("af_content_id", content_id);
            eventValue.put("af_quantity", quantity);
            // eventValue is embedded as a JSON string inside the outer object, not as a nested
            // object.
            object.put("eventValue", eventValue.toString());
            object.put("eventCurrency", currency);
            object.put("ip", Ip);
            object.put("af_events_api", events_api);

            WFLog.e(TAG, "AppsFlyer_object:" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns a JSON string; if a put failed, it contains only the fields added before
        // the failure.
        return object.toString();
    }

    /**
     * payload carries the server order serial and sku the product id from getOrder's response.
     */
    private void GooglePay(Context context, String amount, String payload, String sku) {
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra("isComeGame", "1");
        intent.putExtra("amount", amount);
        intent.putExtra("payload", payload);
        intent.putExtra("sku", sku);
        context.startActivity(intent);
    }

    /**
     * Remembered between calls; a payment name that matches neither branch in PayPal leaves the
     * previous value in place.
     */
    private String pay_type = "1";

    private void PayPal(Context context, PayInfo payInfo) {

        // "paypal" maps to pay_type "1" and "payssion" to "0"; PayPalActivity also receives the
        // URL from SdkApi, the server's serial and the amount.
        if (payInfo.payment.equals("paypal")) {
            pay_type = "1";
        } else if (payInfo.payment.equals("payssion")) {
            pay_type = "0";
        }

        Intent intent = new Intent(context, PayPalActivity.class);
        intent.putExtra("paypal_url", SdkApi.PayPal_url);
        intent.putExtra("order_serial", payInfo.purchase_serial);
        intent.putExtra("amount", payInfo.amount);
        intent.putExtra("pay_type", pay_type);
        context.startActivity(intent);

    }

    private void WalletPay(final Context con, String amount, String payload, String sku) {
        // The wallet package name comes from the last pay-type response, so WalletPay depends on
        // SetPayType having succeeded first.
        boolean isAppInstalled = AppTool.hasApplication(con, WFData.getInstance().wallet_packageName);
        if (!isAppInstalled) {
            // Not installed: a tip dialog is configured with the wallet's name, icon and
            // description, and its button opens the app detail page for the wallet package.
            final XmwInstallTipDialog tipDialog = new XmwInstallTipDialog(mContext);
            String appName = WFData.getInstance().wallet_name;
            if (appName != null && !appName.equals("")) {
                tipDialog.setAppName(appName);
            }
            //设置提示Dialog属性
            tipDialog.setAppName(WFData.getInstance().wallet_name);
            tipDialog.setAppIcon(WFData.getInstance().wallet_icon);
            tipDialog.setMessage(WFData.getInstance().wallet_desc);

            tipDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    AppTool.launchAppDetail(con, WFData.getInstance().wallet_packageName);
                }
            });
        } else {
            // Installed: the wallet is started through an explicit component whose class is the
            // package name followed by ".MainActivity", for example "p.q" becomes
            // "p.q.MainActivity", with the order serial, amount and sku as extras.
            Intent walletpay = new Intent();
            ComponentName cn = new ComponentName(WFData.getInstance().wallet_packageName,
                    WFData.getInstance().wallet_packageName + ".MainActivity");
            walletpay.putExtra("payload", payload);//订单号
            walletpay.putExtra("amount", amount);//金额
            walletpay.putExtra("sku", sku);//商品编号
            walletpay.putExtra("isComeGame", "1");
            walletpay.setComponent(cn);
            // Starts from mContext rather than the con parameter, so mContext must still point to
            // a usable context.
            mContext.startActivity(walletpay);
        }
    }

    /**
     * 提供给外部的关闭游戏界面的方法
     *
     * @param context activity实例
     */
    public void closeXmw(Context context) {
        // A null context returns before any state changes, so the session stays logged in.
        if (context == null) {
            return;
        }
        // Clears the token and both login flags, then asks the handler to hide the floating ball
        // if it exists.
        WFData.getInstance().access_token = "";
        WFData.getInstance().isLoginShow = false;
        WFData.getInstance().isLogin = false;
        dismissXMWFloating();
    }

    /**
     * 退出
     *
     * @param activity 当前Activity的上下文
     * @param back     回调
     */
    private void exitMethod(Activity activity, XmwIDispatcherCallback back) {
        WFLog.e(TAG, "调用退出");

        // With a null activity, nothing is posted and the callback is never called.
        if (activity != null) {
            // Stored before posting message 10 so the dialog buttons built in the handler call
            // this callback.
            exitCallBack = back;
            mHandler.sendEmptyMessage(10);
        }

    }

    /**
     * 提供给外部的退出游戏界面的方法
     *
     * @param activity activity的实例
     * @param back     回调
     */
    public void exitXMW(Activity activity, XmwIDispatcherCallback back) {
        exitMethod(activity, back);
    }

    private void logoutXMW(Activity activity, XmwIDispatcherCallback back) {

        try {
            // Saves the current user number and password with a flag under "xmw" before the
            // session is cleared; an exception while saving or closing is reported to back with
            // status 1.
            SharedPreferences pre = activity.getSharedPreferences("xmw", Context.MODE_PRIVATE);
            pre.edit().putString("isqiehuan", "1").apply();
            pre.edit().putString("userNumber", WFData.getInstance().UserNumber).apply();
            pre.edit().putString("pwd", WFData.getInstance().UserPassWord).apply();

            WFData.getInstance().access_token = "";
            //退出
            closeXmw(activity);
            // Status 0 is sent only after closeXmw has cleared the session flags.
            back.onFinished(0, "登出");
        } catch (Exception e) {
            back.onFinished(1, "登出异常!");
        }
    }

    /**
     * 提供给外部的登出方法
     *
     * @param context activity实例
     */
    public void logoutXMW(Context context, XmwIDispatcherCallback back) {
        // The context must be an Activity: this cast happens outside the private method's try
        // block, so a failed cast is thrown to the caller.
        logoutXMW((Activity) context, back);
    }

    /**
     * 显示悬浮球，按配置buoy决定显示或隐藏
     */
    public void showXMWFloating() {
        // Creates the ball on first use with the current mContext; visibility then depends on
        // buoy: "1" posts show, "0" posts hide, and any other value changes nothing.
        if (floatDialog == null) {
            floatDialog = new FloatDialog(mContext);
        }
        if (WFConfigData.getInstance().buoy.equals("1")) {
            mHandler.sendEmptyMessage(40);
        } else if (WFConfigData.getInstance().buoy.equals("0")) {
            mHandler.sendEmptyMessage(41);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void dismissXMWFloating() {
        // Does nothing when no ball has been created yet, which keeps handler case 41 from
        // dereferencing null.
        if (floatDialog != null) {
            mHandler.sendEmptyMessage(41);
        }
    }

    /**
     * 发送激活统计
     *
     * @param UserImeI 用户imeI
     */
    private void sendActive(final String UserImeI) {
        // Fire-and-forget activation report keyed by the hardware id chosen in InitXmw; the result
        // is only logged.
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.activeUrl())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("imei", UserImeI)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        WFLog.e(TAG, "sendActive_success");
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        WFLog.e(TAG, "sendActive_fail:" + info.getRetDetail());
                    }
                });
    }

    private void showMessage(String msg) {
        // Routing through the main-looper handler lets network callbacks running on worker threads
        // show a toast.
        Message message = new Message();
        message.what = 43;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    /**
     * 显示带消息通知的圈圈提示
     */
    public void ShowCanCelProgress() {
        // The dialog is created only if mContext is set on the first call; later calls reuse it
        // even after onCreate replaces mContext.
        WFLog.i(TAG, "ShowCanCelProgress");
        if (mContext != null) {
            if (progressDialog == null) {
                progressDialog = new XmwProgressDialog(mContext);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
        // Runs even when mContext was null, so a first call before InitXmw or onCreate throws a
        // NullPointerException.
        progressDialog.show();
    }

    /**
     * 关闭带消息提示的圈圈
     */
    public void disCanCelProgress() {
        WFLog.i(TAG, "disCanCelProgress");
        if (mContext != null && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 显示不可取消的圈圈
     */
    public void showProgress() {
        // Fully blocks the player until disProgress is called.
        if (mContext != null) {
            if (nonCancelableDialog == null) {
                nonCancelableDialog = new XmwProgressDialog(mContext);
            }
        }
        nonCancelableDialog.setCancelable(false);
        nonCancelableDialog.setCanceledOnTouchOutside(false);
        // show is wrapped so a failure, such as showing after the owning activity has finished, is
        // printed instead of thrown.
        try {
            nonCancelableDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭不可取消的圈圈
     */
    public void disProgress() {
        if (mContext != null && nonCancelableDialog != null) {
            if (nonCancelableDialog.isShowing()) {
                nonCancelableDialog.dismiss();
            }
        }
    }

    //<editor-fold desc="Update">
    private static ProgressDialog UpdateDialog;// 进度条对话框
    /**
     * Scale 0 to 1000; written by the download thread and read by handler case 35.
     */
    private int progress;// 要更新的进度
    /**
     * Checked after each written chunk; when true, the loop ends without posting message 36.
     */
    private boolean cancelUpdate = false;
    /**
     * Set by initAlert's upgrade button before the download thread starts, and read by that
     * thread.
     */
    private String updateUrl = "";
    /**
     * Replaced by getApkName when the download starts; installApk reads the replaced name.
     */
    private String apkName = "xmw_updateApk.apk";
    /**
     * Set by the download thread only when external storage is mounted, and read later by
     * installApk.
     */
    private String mSavePath;// 软件存储的路径

    /**
     * 请求公告
     *
     * @param versionCode 未使用
     */
    private void UpdateVersion(final long versionCode) {
        // versionCode is ignored; the only action is the notice request.
        WFLog.e(TAG, "请求公告链接");
        xmwNotice();
    }

    /**
     * 提示更新
     */
    @SuppressLint("NewApi")
    private void initAlert(String title, final UpdateData msg) {
        // The prompt cannot be dismissed by back or outside touch, so one of its two buttons must
        // be chosen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext).setCancelable(false).setTitle(title).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateUrl = msg.getUrl();
                showDownloadDialog();
                // 下载文件
                dialogInterface.dismiss();
            }
        }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // isForce 0 just closes the prompt. Any other value clears the session and ends
                // the process with System.exit, so the dismiss call after it is never reached.
                if (msg.getIsForce() == 0) {
                    dialogInterface.dismiss();
                } else {
                    closeXmw(mContext);
                    System.exit(0);
                    dialogInterface.dismiss();
                }
            }
        });
        // Message text is shown only when update data is present; the title and buttons are always
        // set.
        if (msg != null)
            alertDialog.setMessage(msg.getContent());

        alertDialog.create().show();
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        // A new dialog is built for every download and replaces the static field; the maximum of
        // 1000 matches the progress scale.
        UpdateDialog = new ProgressDialog(mContext);
        UpdateDialog.setTitle("正在下载");
        UpdateDialog.setMessage("请稍候...");
        UpdateDialog.setCancelable(false);
        UpdateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        UpdateDialog.setMax(1000);
        UpdateDialog.setProgress(0);
        UpdateDialog.show();
        // The download runs on a separate thread, so this returns while the dialog is already
        // visible.
        downloadApk();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        downloadApkThread mdownloadApkThread = new downloadApkThread();
        mdownloadApkThread.start();
    }

    /**
     * 下载apk的线程
     */
    public class downloadApkThread extends Thread {
        /**
         * Nothing happens unless external storage is mounted; the file goes into a download folder
         * under external storage, which is created if missing.
         */
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mSavePath = Environment.getExternalStorageDirectory() + "/download";
                    URL url = new URL(updateUrl);
                    System.out.println("UpdateUrl:" + updateUrl);
                    // The file name is the last segment of updateUrl, computed before connecting,
                    // so installApk later reads the same name.
                    apkName = getApkName(updateUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The value is the server's Content-Length header; HttpURLConnection returns
                    // -1 when the size is unknown.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, apkName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // count is the running total of bytes read and drives the 0–1000 progress
                    // value.
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do {
                        // read returns -1 at end of stream; the loop posts progress after each
                        // read and posts install message 36 once a read returns no bytes.
                        int numread = is.read(buf);
                        count += numread;
                        // For example, 512,000 bytes read of 1,024,000 gives 500, which is half of
                        // the dialog's maximum.
                        progress = (int) (count * 1000.0F / length);
                        // 更新进度
                        mHandler.sendEmptyMessage(35);
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(36);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    // Streams are closed only on normal completion; an IOException skips these two
                    // lines and goes to the catch.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            if (UpdateDialog != null) {
                // The dialog is dismissed on every exit path, including after message 36, where
                // the handler also dismisses it.
                UpdateDialog.dismiss();
            }
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Relies on mSavePath and apkName from the download thread; both are set before message 36
        // is posted.
        File apkfile = new File(mSavePath, apkName);
        System.out.println("SavePath:" + mSavePath + "  apkName:" + apkName + " sdkName:" + apkfile.toString());
        AppTool.InstallApk(mContext, apkfile);
    }

    private String getApkName(String url) {
        // An empty URL gives a fixed fallback name. Otherwise String.split drops trailing empty
        // parts, so "dl/files/game.apk" gives "game.apk" and "dl/files/" gives "files".
        if (!url.equals("")) {
            String[] updateArray = url.split("/");
            return updateArray[updateArray.length - 1];
        } else {
            return "xmwUpdate.apk";
        }
    }
    //</editor-fold>

    /**
     * 查询公告链接
     */
    private void xmwNotice() {
        // Sends the app and agent ids; only a URL in the response triggers a notice dialog.
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.NoticeUrl())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        WFLog.e(TAG, "xmwNotice_onSuccess:" + info.getRetDetail());
                        // A reply equal to this fixed status text carries no notice JSON and is
                        // ignored.
                        if (info.getRetDetail().equals("发送请求成功")) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            String noticeUrl = jsonObject.optString("url");
                            // An empty url means there is no notice; a non-empty url is posted as
                            // message 5 only if ToolUtil.matchesUrl accepts it.
                            if (ToolUtil.isNullString(noticeUrl)) {
                                System.out.println("无公告！");
                            } else {
                                if (ToolUtil.matchesUrl(noticeUrl)) {
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = noticeUrl;
                                    mHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info1) throws IOException {
                        WFLog.e(TAG, "xmwNotice_onFailure:" + info.getRetDetail());
                    }
                });
    }

    /**
     * setGameRole
     * 设置游戏角色信息
     */
    public void setGameRole(GameRoleInfo myGameRoleInfo) {
        WFLog.e(TAG, "设置游戏角色信息");
        // myGameRoleInfo must not be null here, unlike in upDataRole. An empty level or VIP field
        // skips that event.
        if (!ToolUtil.isNullString(myGameRoleInfo.getRoleLevel())) {
            setRankLevel(myGameRoleInfo.getRoleLevel());
        }
        if (!ToolUtil.isNullString(myGameRoleInfo.getRoleVip())) {
            // The VIP value must be a decimal integer; a non-numeric string makes Integer.parseInt
            // throw out of this method.
            setVipLevel(Integer.parseInt(myGameRoleInfo.getRoleVip()));
        }
    }

    /**
     * upDataRole
     * 更新角色信息
     */
    public void upDataRole(GameRoleInfo myGameRoleInfo) {
        WFLog.e(TAG, "游戏角色升级信息设置");
        // Checks for null role info and an empty level before reporting the level to setRankLevel.
        if ((myGameRoleInfo != null) && !ToolUtil.isNullString(myGameRoleInfo.getRoleLevel())) {
            setRankLevel(myGameRoleInfo.getRoleLevel());
        }
    }

    /**
     * completeTutorialEvent
     * FB : fb_mobile_tutorial_completion
     */
    public void CompleteTutorial(int roleLevel) {
        // Sends the tutorial event to the Facebook logger, AppsFlyerSDK and SetAdjustEvent; the
        // Facebook event records the role level as content with success 1.
        logCompleteTutorialEvent(String.valueOf(roleLevel), true);
        AppsFlyerSDK.getInstance().CompleteTutorialEventTract();
        SetAdjustEvent("tutorial_completion");
    }

    private void logCompleteTutorialEvent(String contentData, boolean success) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content", contentData);
        parameters.putInt("fb_success", success ? 1 : 0);
        logger.logEvent("fb_mobile_tutorial_completion", parameters);
    }

    /**
     * RegistrationEvent
     */

    public void RegistrationEvent() {
        // Reports registration to AppsFlyerSDK and the SetAdjustEvent hook only.
        AppsFlyerSDK.getInstance().RegisterEventTract();
        SetAdjustEvent("complete_registration");
    }

    /**
     * LoginDayEvent
     * FB : next_day_login / 3_days_login / 7_days_login
     */
    public void LoginDayEvent(int day) {
        System.out.println("事件追踪 - LoginDayEvent");
        // The account id is set on AppsFlyerSDK before any retention event so the event is tied to
        // that user.
        AppsFlyerSDK.getInstance().setCustomerUserId(WFData.getInstance().account);
        // Days 2, 3 and 7 go to all three analytics sinks; any other day, for example 5, reaches
        // only AppsFlyerSDK.UserKeepEventTract(5).
        switch (day) {
            case 2:
                AppsFlyerSDK.getInstance().UserKeepEventTract(2);
                logger.logEvent("next_day_login");
                SetAdjustEvent("next_day_login");
                break;
            case 3:
                AppsFlyerSDK.getInstance().UserKeepEventTract(3);
                logger.logEvent("3_days_login");
                SetAdjustEvent("3_days_login");
                break;
            case 7:
                AppsFlyerSDK.getInstance().UserKeepEventTract(7);
                logger.logEvent("7_days_login");
                SetAdjustEvent("7_days_login");
                break;
            default:
                AppsFlyerSDK.getInstance().UserKeepEventTract(day);
                break;
        }
    }

    /**
     * setVipLevel
     * FB : 跟踪vip等级
     */
    public void setVipLevel(int vipLevel) {
        Log.d("AppsFlyerEvent", "setVipLevel : " + vipLevel);
        AppsFlyerSDK.getInstance().VipLevelEventTract(vipLevel);
        // Event names are built from the level, so level 3 logs "vip3" to the logger and "VIP3" to
        // SetAdjustEvent.
        logger.logEvent("vip" + vipLevel);
        SetAdjustEvent("VIP" + vipLevel);
    }

    /**
     * setRankLevel
     * FB : fb_mobile_level_achieved
     */
    public void setRankLevel(String rankLevel) {
        // Every level is sent to SetAdjustEvent as "RoleLevel" plus the level and to the logger as
        // the level-achieved event.
        Log.d("AppsFlyerEvent", "setRankLevel : " + rankLevel);
        this.SetAdjustEvent("RoleLevel" + rankLevel);
        logAchieveLevelEvent(rankLevel);
        // An exact string match, so only "5" and "10" trigger the AppsFlyer level-up event, while
        // "05" or "10 " do not.
        if (rankLevel.equals("5") || rankLevel.equals("10")) {
            AppsFlyerSDK.getInstance().LevelUpEventTract(rankLevel, WFData.getInstance().account, WFData.getInstance().serverID, WFData.getInstance().roleID, WFData.getInstance().roleName);
        }
    }

    /**
     * Level-achieved event for the Facebook logger, with the level passed unchanged as fb_level.
     */
    private void logAchieveLevelEvent(String rolelevel) {
        Bundle params = new Bundle();
        params.putString("fb_level", rolelevel);
        logger.logEvent("fb_mobile_level_achieved", params);
    }

    /**
     * CreateRoleSuc
     * FB : 不跟踪
     */
    private void CreateRoleSuc(String rankLevel) {
        // Called from SendEnterGame on every game entry, using the role and server ids that
        // SendEnterGame has just stored in WFData.
        Log.d("AppsFlyerEvent", "CreateRoleSuc");
        AppsFlyerSDK.getInstance()
                .CreateRoleSuc(rankLevel, WFData.getInstance().account, WFData.getInstance().serverID, WFData.getInstance().roleID, WFData.getInstance().roleName);
        this.SetAdjustEvent("CreateRoleSuc");
    }

    /**
     * PlayGame5Min
     * FB : 不跟踪
     */
    public void PlayGame5Min() {
        // Reports to AppsFlyerSDK and the SetAdjustEvent hook only; the Facebook logger is not
        // called.
        Log.d("AppsFlyerEvent", "EnterGame5Min");
        AppsFlyerSDK.getInstance().PlayGame5Min();
        this.SetAdjustEvent("EnterGame5Min");
    }

    /**
     * StartUpdate
     * FB : 不跟踪
     */
    public void StartUpdate() {
        // Reports the start of a resource download to AppsFlyerSDK and the SetAdjustEvent hook.
        AppsFlyerSDK.getInstance().StartDownLoadEventTract();
        this.SetAdjustEvent("StartUpdate");
    }

    /**
     * EndUpdate
     * FB : 不跟踪
     */
    public void EndUpdate() {
        AppsFlyerSDK.getInstance().EndDownLoadEventTract();
        this.SetAdjustEvent("EndUpdate");
    }

    /**
     * StartZIP
     * FB : 不跟踪
     */
    public void StartZIP() {
        AppsFlyerSDK.getInstance().StartZipEventTract();
        this.SetAdjustEvent("StartZIP");
    }

    /**
     * CustomEventTract
     * FB : 不跟踪
     */
    public void CustomEventTract(String CustomEventName) {
        // The caller's name is used unchanged for both AppsFlyerSDK and SetAdjustEvent.
        AppsFlyerSDK.getInstance().CustomEventTract(CustomEventName);
        this.SetAdjustEvent(CustomEventName);
    }

    /**
     * EndZIP
     * FB : 不跟踪
     */

    public void EndZIP() {
        AppsFlyerSDK.getInstance().EndZipEventTract();
        this.SetAdjustEvent("EndZIP");
    }


    /**
     * StartAPPEventTract
     * FB : 不跟踪
     */

    private void SendAppStart() {
        // Sent once per successful InitXmw, after the config request is dispatched.
        AppsFlyerSDK.getInstance().StartAPPEventTract();
        this.SetAdjustEvent("StartAPP");
    }


    /**
     * SendLoadSDK
     */

    private void SendLoadSDK() {
        // SendEvent only writes a log line, so this adds no network traffic.
        SendEvent("7", "LoadSDK");
    }

    /**
     * GetGameVersion
     */
    public void GetGameVersion(String versionCode) {
        // Only stores the game's version string in WFData.game_version.
        WFData.getInstance().game_version = versionCode;
    }

    /**
     * SendChoseServer
     */
    public void SendChoseServer(GameRoleInfo myGameRoleInfo) {
        // Role and server ids are copied into WFData before the uploads below read them, so the
        // order of these statements matters.
        WFData.getInstance().roleID = myGameRoleInfo.getRoleId();
        WFData.getInstance().roleName = myGameRoleInfo.getRoleName();
        WFData.getInstance().serverName = myGameRoleInfo.getServerName();
        WFData.getInstance().serverID = myGameRoleInfo.getServerId();
        //with gameuid
        WFData.getInstance().GameUID = myGameRoleInfo.getGameUid();
        // The download report goes out only on the first call per install, while the role report
        // goes out on every call.
        SendEvent("9", "ChoseServer");
        SendDownLoadData();
        SendRoleData();
    }

    /**
     * SendEnterGame
     */

    public void SendEnterGame(GameRoleInfo myGameRoleInfo) {
        // Refreshes the same WFData ids as SendChoseServer, so entering without choosing a server
        // still sends current ids.
        WFData.getInstance().roleID = myGameRoleInfo.getRoleId();
        WFData.getInstance().roleName = myGameRoleInfo.getRoleName();
        WFData.getInstance().serverName = myGameRoleInfo.getServerName();
        WFData.getInstance().serverID = myGameRoleInfo.getServerId();
        WFData.getInstance().GameUID = myGameRoleInfo.getGameUid();
        SendEvent("10", "EnterGame");
        SendUserLoginData();
        // Uses the role level from the same object; CreateRoleSuc then reports role creation on
        // every game entry.
        CreateRoleSuc(myGameRoleInfo.getRoleLevel());
    }

    /**
     * Empty in this class; every event routed here has an effect only if a subclass overrides this
     * method.
     */
    public void SetAdjustEvent(String Event) {
    }

    /**
     * Only logs the id and name joined without a separator, for example "7LoadSDK".
     */
    private void SendEvent(String ev_id, String ev_name) {
        WFLog.e(TAG, "SendEvent:" + ev_id + ev_name);
    }

    private void SendDownLoadData() {
        //首次启动时上报下载数据，之后不再上报
        SharedPreferences preferences = mContext.getSharedPreferences("isLauncher", Context.MODE_PRIVATE);
        // Defaults to true, so the first call on a fresh install uploads the data.
        boolean isFirst = preferences.getBoolean("isFirst", true);

        SharedPreferences.Editor editor = preferences.edit();

        if (isFirst) {
            WFLog.e(TAG, "###SendDownLoadData###");
            HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.UploadDownLoadData())
                    .setRequestType(HttpInfo.POST)
                    .addHead("Authorization", SdkApi.base64EncodedCredentials)
                    .addHead("language", ToolUtil.getLanguage())
                    .addParam("client_id", WFData.getInstance().SDKAppID)
                    .addParam("agent_id", WFData.getInstance().agent_id)
                    .addParam("server_id", WFData.getInstance().serverID)
                    .addParam("sources", "")
                    .addParam("imei", WFData.getInstance().XmwImeI)
                    .build();
            OkHttpUtil.getDefault(this).doPostAsync(
                    info, new Callback() {
                        @Override
                        public void onSuccess(HttpInfo info) {
                            WFLog.e(TAG, "SendDownLoadData:" + info.getRetDetail());
                        }

                        @Override
                        public void onFailure(HttpInfo info1) {
                            WFLog.e(TAG, "SendDownLoadData:" + info.getRetDetail());
                        }
                    });
            // The flag is cleared right after the request is dispatched, not when it succeeds, so
            // a failed upload is never retried.
            editor.putBoolean("isFirst", false);
            editor.apply();
        }
    }

    private void SendRoleData() {
        // Sent on every server choice with the game uid as user_id and the current role id.
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.UploadUserData())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("server_id", WFData.getInstance().serverID)
                .addParam("user_id", WFData.getInstance().GameUID)
                .addParam("sources", "")
                .addParam("imei", WFData.getInstance().XmwImeI)
                .addParam("role_id", WFData.getInstance().roleID)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        WFLog.e(TAG, "SendRoleData:" + info.getRetDetail());
                    }

                    @Override
                    public void onFailure(HttpInfo info1) {
                        WFLog.e(TAG, "SendRoleData:" + info.getRetDetail());
                    }
                });
    }

    private void SendUserLoginData() {
        // Sent on every game entry with the server id and game uid copied from the role info.
        HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.UploadUserLoginData())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("server_id", WFData.getInstance().serverID)
                .addParam("user_id", WFData.getInstance().GameUID)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        WFLog.e(TAG, "SendUserLoginData:" + info.getRetDetail());
                    }

                    @Override
                    public void onFailure(HttpInfo info1) {

                        WFLog.e(TAG, "SendUserLoginData:" + info.getRetDetail());
                    }
                });
    }

    ////<editor-fold desc="生命周期">
    public void onCreate(Context con) {
        // Replaces mContext for later dialogs and activity starts; progress dialogs already
        // created keep their original context.
        if (con != null) {
            mContext = con;
        }
    }

    public void onStart(Context con) {
        if (con != null) {
            WFLog.e(TAG, "onStart");
        }
    }

    public void onRestart(Context con) {
        if (con != null) {
            WFLog.e(TAG, "onStart");
        }
    }

    /**
     * Re-shows an existing ball for a logged-in user; unlike showXMWFloating, it does not check
     * the buoy setting.
     */
    public void onResume(Context con) {
        if (con != null) {
            WFLog.e(TAG, "onResume");
            if (floatDialog != null) {
                if (!floatDialog.isShowing()) {
                    if (WFData.getInstance().isLogin) {
                        if (mContext != null) {
                            floatDialog.show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Hides the ball only for a logged-in user, and closes any open exit prompt without calling
     * exitCallBack.
     */
    public void onPause(Context con) {
        if (con != null) {
            WFLog.e(TAG, "onPause");
            if (floatDialog != null) {
                if (floatDialog.isShowing()) {
                    if (WFData.getInstance().isLogin) {
                        floatDialog.dismiss();
                    }
                }
            }
            if (exitDialog != null) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        }

    }

    /**
     * Hides the ball whether or not a user is logged in.
     */
    public void onStop(Context con) {
        if (con != null) {
            WFLog.e(TAG, "onStop");
            if (floatDialog != null) {
                if (floatDialog.isShowing()) {
                    floatDialog.dismiss();
                }
            }
        }
    }

    /**
     * Only logs when result data is present; results from activities this class starts are not
     * handled here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            WFLog.d(TAG, "onActivityResult" + requestCode + resultCode);
        }
    }

    /**
     * Only logs; the intent's contents are not read.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            WFLog.d(TAG, "onNewIntent");
        }
    }

    /**
     * Only logs; dialogs and the handler are not released here.
     */
    public void onDestroy(Context con) {
        if (con != null) {
            WFLog.d(TAG, "onDestroy");
        }
    }


    //</editor-fold>

}
