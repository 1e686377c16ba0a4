/*
 * Shows a web payment page in a WebView, reads the user's wallet balance, and turns the page's
 * JavaScript choice of payment method into a signed server order, then hands off to a payment
 * activity or wallet app. onCreate builds the views, loads the page URL with amount, language and
 * client id, and then queries the account endpoint, whose success reveals the pay view. The page
 * calls the OnPayGo bridge, which is honoured only while the current page matches the pay URL's
 * scheme and host. getOrder posts the order, and its serial routes to GooglePay, WalletPay or
 * PayPal, each of which starts another screen and finishes this one. The JavaScript bridge runs
 * off the main thread, so view changes go through mHandler on the main looper. The static payinfo,
 * ErrorCode, currentPageUrl and IsOk are shared across these paths, and killMe reports the IsOk
 * outcome to WFMatrix's PayCallBack.
 */
package com.aldedex.webpay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.GooglePayActivity;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.app.lib.WoR;
import com.aldedex.appsflyer.AppsFlyerSDK;
import com.aldedex.base.BaseActivity;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.dialog.XmwInstallTipDialog;
import com.aldedex.dialog.XmwProgressDialog;
import com.aldedex.model.PayInfo;
import com.aldedex.util.AppTool;
import com.aldedex.util.DeviceUtil;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.wonder.PayPalActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WFWebPayActivity extends BaseActivity {

    private static String TAG = "[WfWebPayAct]";

    private Context mContext;
    private AppEventsLogger logger;
    private static final String APP_CACHE_DIRNAME = "/webcache";

    WebView payWebView;
    LinearLayout errorView, payView;
    Button btnTry;
    ImageView pay_back;
    /**
     * Static so that the static getAppsFlyerData can read amount, payment and serial from it;
     * initUI must assign it before any page load or order request.
     */
    private static PayInfo payinfo;
    /**
     * Whole-number part of the wallet coin balance set by GetHome; for example, a coin value of
     * "12.75" parses to 12.75 and the cast truncates it to 12.
     */
    private int coinBalance = 0;
    /**
     * 153 acts as the "no load error" marker: onPageFinished reveals the WebView only while it
     * holds 153, error callbacks overwrite it with the real code, and the retry button puts it
     * back.
     */
    private int ErrorCode = 153;
    /**
     * Outcome read by killMe: 0 reports failure, 2 and 3 report code 1 with different texts, and
     * any other value reports success; onKeyDown resets it to 0.
     */
    private int IsOk = 0;

    public XmwProgressDialog mLoadingDialog;
    public String fbEvent = "";
    private String pay_type = "1";
    /**
     * Volatile because WebViewClient callbacks write it on the UI thread while the JavaScript
     * bridge reads it from its own thread in isPayPage.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WFLog.e(TAG, "ShowPayUI");
        mContext = this;
        logger = AppEventsLogger.newLogger(mContext);
        initUI();
        // Runs after initUI because the success path posts message 1, which uses payView, and that
        // view is only found in initUI.
        GetHome();
    }

    private void GetHome() {

        // Authenticated request for the account data of the current WFData account, client and
        // agent.
        final HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.UserAccountUrl()).setRequestType(HttpInfo.GET)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("account", WFData.getInstance().account)
                .build();

        OkHttpUtil.getDefault(this).doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                WFLog.e(TAG, "GetHome_onSuccess:" + info.getRetDetail());
                try {
                    JSONObject object = new JSONObject(info.getRetDetail());
                    // optString returns the wallet value as text whether it is a nested object or
                    // a JSON string; if wallet is missing the text is empty, the parse throws
                    // JSONException, and the catch below closes the page.
                    JSONObject wallet_object = new JSONObject(object.optString("wallet"));
                    coinBalance = (int) Double.parseDouble(wallet_object.optString("coin", "0"));
                    WFData.getInstance().coin = wallet_object.optString("coin", "0");
                    // Message 1 makes payView visible on the main thread.
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    showMessage(mContext.getResources().getString(WoR.string.xmw_network_connection_failed));
                    // No IsOk value is set first, so a load failure is reported as failure when
                    // IsOk is still 0.
                    killMe();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showMessage(info.getRetDetail());
                killMe();
            }
        });
    }

    private void initUI() {

        setContentView(WoR.layout.xmw_c_pay);

        //初始化购买信息变量
        payinfo = new PayInfo();
        // Takes the shared WFMatrix pay info by reference, so the timestamp, payment, amount and
        // serial set in this class also change the object WFMatrix holds.
        payinfo = WFMatrix.getInstance().payInfo;
        payinfo.setTimestamp(ToolUtil.getTimeFormat());

        payView = (LinearLayout) findViewById(WoR.id.H5_pay_view);
        pay_back = (ImageView) findViewById(WoR.id.web_pay_back);

        btnTry = (Button) findViewById(WoR.id.btn_retry);
        errorView = (LinearLayout) findViewById(WoR.id.online_error_btn_retry);

        // Must follow the payinfo assignment, because the page URL is built from payinfo.amount.
        WebViewInit();

        // Backs the codapay country picker; a tapped row's index maps back into the same
        // countryList.
        countryAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, WFData.getInstance().countryList);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void WebViewInit() {

        payWebView = (WebView) findViewById(WoR.id.webview);
        payWebView.setWebViewClient(new MyWebViewClient());// 设置客户端
        payWebView.setWebChromeClient(new MyWebViewChromeClient());
        // A zero colour makes the WebView background transparent while the page draws.
        payWebView.setBackgroundColor(Color.TRANSPARENT);
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setDomStorageEnabled(true);
        payWebView.getSettings().setBlockNetworkImage(false);
        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            payWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes the OnPayGo object's @JavascriptInterface methods to page scripts as
        // window.OnPayGo; since any loaded page can reach it, OnPayGo itself checks isPayPage.
        payWebView.addJavascriptInterface(new OnPayGo(), "OnPayGo");
        payWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上系统使用硬件加速
            payWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            payWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A fixed 100 percent text zoom keeps the page layout independent of the system font
        // scale.
        payWebView.getSettings().setTextZoom(100);

        // Produces the pay URL followed by ?amount=…&lang=…&clientid=…; the retry button rebuilds
        // the same string.
        String url = SdkApi.WebPayUrl() + "?amount=" + payinfo.amount
                + "&lang=" + ToolUtil.getLanguage()
                + "&clientid=" + WFData.getInstance().SDKAppID;
        WFLog.e(TAG, url);

        payWebView.loadUrl(url);

    }

    /**
     * 显示错误信息页面
     */
    private void showErrorView() {

        //关闭进度条
        disProgress();

        WFLog.e(TAG, "showErrorView()");
        //当遇到连接失败时，先清空WebView容器
        payWebView.removeAllViews();
        //设置WebView不可见
        payWebView.setVisibility(View.GONE);
        //显示错误页面，并为‘重新连接按钮’设置点击监听器
        errorView.setVisibility(View.VISIBLE);

        // Resetting ErrorCode before reloading matters: without it, onPageFinished would keep the
        // WebView hidden after a successful retry.
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorCode = 153;
                payWebView.loadUrl(SdkApi.WebPayUrl() + "?amount="
                        + payinfo.amount + "&lang=" + ToolUtil.getLanguage() + "&clientid=" + WFData.getInstance().SDKAppID);
            }
        });
        // The back arrow posts message 7, which calls killMe and so reports the current IsOk
        // result.
        pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.e(TAG, "pay_back()");
                mHandler.sendEmptyMessage(7);
            }
        });
    }


    /**
     * Keeps every navigation inside this WebView and switches among the progress dialog, the page
     * and the error panel.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WFLog.e(TAG, "OverrideUrl:" + url);
            // Loads every requested URL in this same WebView and returns true, because the load
            // has already been issued here.
            view.loadUrl(url);
            return true;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            WFLog.e(TAG, "OverrideUrl:" + request.getUrl());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //当webview开始加载页面时显示进度条
            WFLog.e(TAG, "onPageStarted:" + url);
            // Recorded before any page script can run, so isPayPage always judges the page now
            // loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
            if (payWebView != null) {
                showProgress("");
                errorView.setVisibility(View.GONE);
                // During a load both the page and the error panel stay hidden behind the progress
                // dialog.
                payWebView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //当webview加载完成后
            currentPageUrl = url;
            // Error callbacks fire before onPageFinished, so a failed load leaves ErrorCode off
            // 153 and the error view stays in place.
            if (payWebView != null && ErrorCode == 153) {
                WFLog.e(TAG, "onPageFinished:" + url);
                disProgress();
                errorView.setVisibility(View.GONE);
                payWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WFLog.e(TAG, "old_onReceivedError():errorCode:" + errorCode + "  failingUrl:" + failingUrl);
            ErrorCode = errorCode;
            // From Android 6.0 the request-based overload below also fires and shows the error
            // view, so this older one only records the code there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            } else {
                //6.0以下
                showErrorView();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            WFLog.e(TAG, "new_onReceivedError():error" + error.getErrorCode() + "\nerror" + error.getDescription());
            //6.0以上执行: only the page itself failing keeps it hidden, not an image or a script of it
            if (request.isForMainFrame()) {
                ErrorCode = error.getErrorCode();
                showErrorView();
            } else {
                return;
            }
        }

    }

    class MyWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Bridge object the page calls to start a payment or close the screen.
     */
    public class OnPayGo {

        @JavascriptInterface
        public void OnPayGo(String payment, String amount) {

            WFLog.e(TAG, "OnPayGo:payment:" + payment + " : amount:" + amount);

            // Rejects calls when the WebView has moved to a page whose scheme or host differs from
            // the pay URL's.
            if (!isPayPage()) {
                WFLog.e(TAG, "OnPayGo ignored for page:" + currentPageUrl);
                return;
            }

            if (TextUtils.isEmpty(payment)) {
                showMessage("Please Choose another payment method");
            } else {
                switch (payment) {
                    case "google":
                        payinfo.setPayment("google");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "walletpay":
                        payinfo.setPayment("walletpay");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "paypal":
                        payinfo.setPayment("paypal");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "mycard":
                        payinfo.setPayment("mycard");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "molwallet":
                        payinfo.setPayment("molwallet");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "molcard":
                        payinfo.setPayment("molcard");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    case "codapay":
                        payinfo.setPayment("codapay");
                        payinfo.amount = amount;
                        // The codapay order is created later, from the country dialog, because
                        // that request needs the chosen country; the dialog is built on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCountryDialog(payinfo);
                            }
                        });
                        break;
                    case "payssion":
                        payinfo.setPayment("payssion");
                        payinfo.amount = amount;
                        getOrder(payinfo, "");//创建订单请求
                        showProgress("");//显示等待界面
                        break;
                    // Coin is treated the same as an unknown method.
                    case "coin":
                        showMessage("Please Choose another payment method");
                        break;
                    default:
                        showMessage("Please Choose another payment method");
                        break;
                }
            }
        }

        @JavascriptInterface
        public void OnPayClose() {
            mHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Compares only scheme and host, ignoring case, path and query; it returns false before the
     * first onPageStarted and when the pay URL has no scheme or host.
     */
    private boolean isPayPage() {
        String page = currentPageUrl;
        if (page == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri payUri = Uri.parse(SdkApi.WebPayUrl());
        return payUri.getScheme() != null && payUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && payUri.getHost() != null && payUri.getHost().equalsIgnoreCase(pageUri.getHost());
    }

    private ArrayAdapter<String> countryAdapter;

    /**
     * Builds a list dialog from countryAdapter; tapping row n orders with countryList.get(n), while
     * dismissing the dialog creates no order.
     */
    private void showCountryDialog(PayInfo payinfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mContext.getResources().getString(WoR.string.confirm_title));

        builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getOrder(payinfo, WFData.getInstance().countryList.get(which));//创建订单请求
                showProgress("");//显示等待界面
            }
        });
        builder.show();
    }

    public void getOrder(final PayInfo payinfo, String country) {

        // The ANDROID_ID read here is replaced just below when no advertising id is known.
        WFData.getInstance().android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String timestamp = ToolUtil.GetTimeNew();

        // The same timestamp is sent as a parameter below, so the signature and the timestamp
        // field always match.
        payinfo.setSign(ToolUtil.signOrder(payinfo, false, timestamp));

        // With no advertising id, both gps_adid and android_id fall back to XmwImeI.
        if (ToolUtil.isNullString(WFData.getInstance().gps_adid)) {
            WFData.getInstance().gps_adid = WFData.getInstance().XmwImeI;
            WFData.getInstance().android_id = WFData.getInstance().XmwImeI;
        }

        final HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.GetOrderUrl()).setRequestType(HttpInfo.POST)

                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())

                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("appsflyers", getAppsFlyerData())

                .addParam("country", country)
                .addParam("account", WFData.getInstance().account)
                .addParam("amount", payinfo.getAmount())
                .addParam("payment", payinfo.payment)
                .addParam("timestamp", timestamp)
                .addParam("purchase_serial", payinfo.getPurchase_serial())
                .addParam("sign", payinfo.getSign())
                .addParam("package_id", WFData.getInstance().PackageID)
                .addParam("payType_id", payinfo.getApp_ext2())
                .addParam("purchaseNum", WFData.getInstance().purchaseNum)
                .addParam("packageName", WFData.getInstance().PackageName)
                .addParam("appdevToken", WFData.getInstance().APPFlyKey)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        WFLog.e(TAG, "getOrder_onSuccess:" + info.getRetDetail());

                        // Progress is hidden before parsing, so every outcome below, including
                        // errors, leaves no dialog open.
                        disProgress();

                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String serial = object.optString("serial", "");
                            // Defaults to "1001" when the response has no productid, and is kept
                            // in WFData for the Google and wallet hand-offs.
                            WFData.getInstance().productId = object.optString("productid", "1001");//获取google产品id
                            // An empty serial shows the server's error_description and skips any
                            // hand-off, so the page stays open for another choice.
                            if ("".equalsIgnoreCase(serial)) {
                                String error_description = object.optString("error_description", "");
                                showMessage(mContext.getResources().getString(WoR.string.xmw_pay_except) + error_description);
                            }
                            payinfo.purchase_serial = serial;
                            System.out.println("order id:" + serial);
                            if (!"".equalsIgnoreCase(serial)) {
                                // Google and wallet have their own launchers; every other known
                                // method shares the PayPal launcher. Each launcher finishes this
                                // activity without calling killMe, so PayCallBack is not invoked
                                // from here.
                                switch (payinfo.payment) {//这里跳转到支付页
                                    case "google":
                                        GooglePay(mContext, payinfo.amount, serial, WFData.getInstance().productId);
                                        break;
                                    case "walletpay":
                                        WalletPay(mContext, payinfo.amount, serial, WFData.getInstance().productId);
                                        break;
                                    case "paypal":
                                        PayPal(mContext, payinfo);
                                        break;
                                    case "molwallet":
                                        PayPal(mContext, payinfo);
                                        break;
                                    case "molcard":
                                        PayPal(mContext, payinfo);
                                        break;
                                    case "mycard":
                                        PayPal(mContext, payinfo);
                                        break;
                                    case "codapay":
                                        PayPal(mContext, payinfo);
                                        break;
                                    case "payssion":
                                        PayPal(mContext, payinfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            showMessage(mContext.getResources().getString(WoR.string.xmw_server_failed));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo failInfo) throws IOException {
                        WFLog.e(TAG, "getOrder_onFailure:" + info.getRetDetail());
                        disProgress();
                        showMessage(mContext.getResources().getString(WoR.string.xmw_server_failed));
                    }
                }

        );
    }

    /**
     * Builds the af_purchase event JSON; eventValue is itself a JSON object serialised to a
     * string. If a put throws, whatever fields were added before it are still returned.
     */
    public static String getAppsFlyerData() {
        String eventTime = ToolUtil.GetAppsFlyerTime();
        JSONObject object = new JSONObject();
        JSONObject eventValue = new JSONObject();
        try {
            object.put("appsflyer_id", AppsFlyerSDK.getInstance().getAppsFlyerUID());
            object.put("customer_user_id", WFData.getInstance().account);
            object.put("eventTime", eventTime);
            object.put("eventName", "af_purchase");
            // Revenue, content type and id come from the static payinfo as it stands when the
            // order request is built.
            eventValue.put("af_revenue", payinfo.getAmount());
            eventValue.put("af_content_type", payinfo.payment);
            eventValue.put("af_content_id", payinfo.getPurchase_serial());
            eventValue.put("af_quantity", "1");
            object.put("eventValue", eventValue.toString());
            object.put("eventCurrency", "USD");
            object.put("ip", DeviceUtil.getIp());
            object.put("af_events_api", "true");

            WFLog.e("AppsFlyer_object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    //google支付
    public void GooglePay(Context context, String amount, String order_serial, String sku) {
        // Passes the order serial as the payload, plus the amount and the server's sku, then
        // finishes this page.
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra("isComeGame", "1");
        intent.putExtra("amount", amount);
        intent.putExtra("payload", order_serial);
        intent.putExtra("sku", sku);
        context.startActivity(intent);
        finish();
    }

    private void WalletPay(Context context, String amount, String order_serial, String sku) {

        // When the wallet app is missing, an install tip is prepared whose button opens the app's
        // store details, and the method returns without finishing this page.
        if (!AppTool.hasApplication(context, WFData.getInstance().wallet_packageName)) {

            // 手机里没有安装钱包
            final XmwInstallTipDialog tipDialog = new XmwInstallTipDialog(mContext);
            String walletName = WFData.getInstance().wallet_name;
            if (walletName != null && !walletName.equals("")) {
                tipDialog.setAppName(walletName);
            }
            tipDialog.setAppName(WFData.getInstance().wallet_name);
            tipDialog.setAppIcon(WFData.getInstance().wallet_icon);
            tipDialog.setMessage(WFData.getInstance().wallet_desc);
            tipDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    AppTool.launchAppDetail(context, WFData.getInstance().wallet_packageName);
                }
            });
            return;
        } else {
            // 跳转钱包应用
            Intent intent = new Intent();

            // Explicit component: the wallet package name with ".MainActivity" appended, for
            // example a.b becomes a.b.MainActivity.
            ComponentName cn = new ComponentName(WFData.getInstance().wallet_packageName, WFData.getInstance().wallet_packageName + ".MainActivity");

            intent.putExtra("payload", order_serial);
            intent.putExtra("amount", amount);
            intent.putExtra("sku", sku);
            intent.putExtra("isComeGame", "1");

            intent.setComponent(cn);
            mContext.startActivity(intent);

            finish();

        }
    }

    //paypal支付
    public void PayPal(Context context, PayInfo payinfo) {
        // "paypal" sets 1 and "rmpay" sets 2; any other method keeps the previous value, which
        // starts as "1".
        if (payinfo.payment.equals("paypal")) {
            pay_type = "1";
        } else if (payinfo.payment.equals("rmpay")) {
            pay_type = "2";
        }
        Intent intent = new Intent(context, PayPalActivity.class);
        // Gives PayPalActivity the base URL, order serial, amount and pay_type.
        intent.putExtra("paypal_url", SdkApi.PayPal_url);
        intent.putExtra("order_serial", payinfo.purchase_serial);
        intent.putExtra("amount", payinfo.amount);
        intent.putExtra("pay_type", pay_type);
        context.startActivity(intent);

        finish();
    }


    /**
     * Bound to the main looper so that calls from network callbacks and the JavaScript thread can
     * update views. Codes: 1 shows the pay view, 2 shows progress, 3 hides it, 5 shows a toast, 7
     * closes the screen, 20001 shows an error tip.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1://显示web
                    payView.setVisibility(View.VISIBLE);
                    break;
                case 2://显示进度条
                    // Created lazily and reused until message 3 clears it, so the next message 2
                    // builds a fresh dialog.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new XmwProgressDialog(mContext);
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(true);
                    }
                    // Showing a dialog on a finishing activity can throw, so the show is skipped
                    // then.
                    if (!WFWebPayActivity.this.isFinishing()) {
                        mLoadingDialog.show();
                    }
                    break;
                case 3://隐藏进度条
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    break;
                case 5://Toast提示
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                case 7://退出支付页面
                    killMe();
                    break;
                case 20001: {
                    String showTip_err_msg = (String) msg.obj;
                    WFLog.e(TAG, "showTip_err_msg :" + showTip_err_msg);
                    // Replaces the billing-unavailable text with a hint to install Google Play
                    // Services.
                    if (showTip_err_msg.contains("Billing service unavailable on device")) {
                        showTip_err_msg = "Please install  Google Play Service first.";
                    }

                    ToastUtil.show(mContext, showTip_err_msg);
                    break;
                }
            }
        }
    };

    private void showProgress(String msg) {
        // The text goes into msg.obj, but message 2 does not read it.
        Message msgObj = new Message();
        msgObj.what = 2;
        msgObj.obj = msg;
        mHandler.sendMessage(msgObj);
    }

    public void disProgress() {
        mHandler.sendEmptyMessage(3);
    }

    public void showMessage(String msg) {
        Message msgObj = new Message();
        msgObj.what = 5;
        msgObj.obj = msg;
        mHandler.sendMessage(msgObj);
    }

    /**
     * Sets the outcome that killMe reports before closing.
     */
    public void killMe(int isOk) {
        IsOk = isOk;
        killMe();
    }

    /**
     * Hides progress, reports to PayCallBack when one is set (IsOk 0 gives code 99, 2 or 3 give
     * code 1, any other gives 0), and then finishes. With no callback it only finishes.
     */
    public void killMe() {

        disProgress();

        if (WFMatrix.getInstance().PayCallBack != null) {
            if (IsOk == 0) {
                WFMatrix.getInstance().PayCallBack.onFinished(99, "支付失败");
            } else {
                if (IsOk == 2) {
                    WFMatrix.getInstance().PayCallBack.onFinished(1, "正在处理");
                } else if (IsOk == 3) {
                    WFMatrix.getInstance().PayCallBack.onFinished(1, "未支付");
                } else {
                    WFMatrix.getInstance().PayCallBack.onFinished(0, "支付成功");
                }
            }
        }
        finishPage();
    }

    public void finishPage() {

        mHandler.sendEmptyMessage(4);
        // finish leads to onDestroy, which tears down the WebView and clears its cache.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                IsOk = 0;
                killMe();
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data only hides progress; otherwise the result is logged and passed to super.
        if (data == null) {
            disProgress();
            System.out.println("bundle is null");
        } else {
            System.out.println("resultCode:" + resultCode + " data:" + data + " PayInfo.getPayment()" + payinfo.getPayment());
            disProgress();
            super.onActivityResult(requestCode, resultCode, data);
        }

        // 99 clears the guest flag IS_Guest; 666 logs fbEvent to Facebook and finishes without reporting
        // to PayCallBack.
        switch (resultCode) {
            case 99:
                WFData.getInstance().IS_Guest = 0;
                break;
            case 666:
                FacebookPayEvent(fbEvent);
                finish();
        }

    }

    public void FacebookPayEvent(String event) {

        // Logs the named event through the Facebook logger created in onCreate.
        logger.logEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window's views get the touch first, and onTouchEvent runs only if none consumes it;
        // unlike the default dispatch, onUserInteraction is not called.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posts message 3 so an open progress dialog is dismissed.
        disProgress();
        try {
            if (payWebView != null) {
                clearWebViewCache();
                payWebView.removeAllViews();
                payWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the WebView databases and two cache folders, one under the app files directory and
     * one under the cache directory.
     */
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File webviewCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        //WebView 缓存文件
        File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/WebViewCache");

        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
    }

    /**
     * Deletes recursively, removing children before the folder itself, since File.delete fails on
     * a non-empty directory; a missing path is only logged.
     */
    public void deleteFile(File file) {
        WFLog.i("[ClearAppCache]", "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        } else {
            WFLog.e("[ClearAppCache]", "delete file no exists " + file.getAbsolutePath());
        }
    }
}
