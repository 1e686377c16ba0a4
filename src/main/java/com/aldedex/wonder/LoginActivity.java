/*
 * Shows a third-party login page in a dialog-sized window, takes the result from the page through
 * the jsObject bridge and stores the account in the shared WFData and WFConfigData singletons.
 * onCreate reads the "title" and "login_url" extras; initUI sizes the window, registers the
 * bridge, clears cookies and loads the page. loginCallback acts only while the current page has
 * the same origin as the login address; on success it posts message 1, whose handler starts
 * getHome and reports the code through LoginCallBack. getHome posts message 3 whether its request
 * succeeds or fails, and that message finishes the activity. The close icon and the back key
 * return to WFLoginActivity instead.
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.app.lib.WoR;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFConfigData;
import com.aldedex.data.WFData;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private static String TAG = "[LoginAct]";
    private Window window;
    private Context mContext;

    /**
     * 1 when the title extra is "1" (shown as Twitter), otherwise 2 (FaceBook);
     * logCompletedRegistrationEvent turns it into the registration method name.
     */
    private int login_method;

    LinearLayout loading;
    TextView titleView;
    ImageView tv_close;

    LinearLayout ll_login_ui;
    /**
     * Filled by loginCallback with the account name the page reports.
     */
    private String account;
    private String pwd;
    WebView webView;

    RelativeLayout online_error_btn_retry;
    /**
     * The login address from the intent; its origin is what loginCallback compares the current
     * page against.
     */
    String url;
    String title;
    /** The page the web view shows now: only a page of the login page's own site may log in through jsObject. */
    volatile String pageUrl;

    private AppEventsLogger logger;

    /**
     * Runs on the main thread, so bridge-thread results reach the UI through here. Message 3 is
     * only sent from getHome's callbacks, which case 1 starts, so the steps always run as: login
     * accepted, profile fetched or failed, activity finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    WFLog.e(TAG, "登录成功！！");
                    getHome();
                    WFData.getInstance().isLoginShow = false;
                    WFData.getInstance().isLogin = true;

                    // Code 0 with the JSON that holds the authorization code.
                    WFMatrix.getInstance().LoginCallBack.onFinished(0, (String) msg.obj);

                    ll_login_ui.setVisibility(View.GONE);

                    break;
                case 3:
                    WFMatrix.getInstance().showXMWFloating();

                    ToastUtil.show(LoginActivity.this, "Login Successful");
                    finish();

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        window = getWindow();
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        // The soft keyboard stays hidden when the window opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        window.setContentView(WoR.layout.notice_dialog);

        logger = AppEventsLogger.newLogger(this);//Facebook


        // Only "1" selects Twitter; any other value selects FaceBook.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("login_url");

        WFLog.e(TAG, url);

        initUI(window);

    }

    private void initUI(Window window) {

        titleView = (TextView) window.findViewById(WoR.id.hw_login_title);
        if (title.equals("1")) {
            titleView.setText("Twitter");
            login_method = 1;
        } else {
            titleView.setText("FaceBook");
            login_method = 2;
        }

        tv_close = (ImageView) window.findViewById(WoR.id.tv_close);
        tv_close.setVisibility(View.VISIBLE);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackXmwLoginActivity();
            }
        });

        loading = (LinearLayout) window.findViewById(WoR.id.loading);
        online_error_btn_retry = (RelativeLayout) window.findViewById(WoR.id.online_error_btn_retry);

        webView = ((WebView) window.findViewById(WoR.id.webview));
        ll_login_ui = (LinearLayout) window.findViewById(WoR.id.ll_login_ui);

        // Resizes the window's layout params in place; see setParams.
        setParams(window.getAttributes());

        // Registers the bridge before the first loadUrl, so the login page can call it.
        initWebView();

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewLoginClient());

        //清除Cookie并禁止第三方Cookie

        CookieSyncManager.createInstance(this);
        // Wiping all cookies means each login starts without an earlier session. Below API 21 the
        // else branch refuses every cookie, not only third-party ones.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, false);
        } else {
            cookieManager.setAcceptCookie(false);
        }

        // Seeded before loading so a callback before the first onPageStarted is checked against
        // the login address itself.
        pageUrl = url;
        webView.loadUrl(url);
    }


    /**
     * Opens WFLoginActivity and finishes this one; the close icon and the back key both use it.
     */
    private void BackXmwLoginActivity() {
        Intent intent = new Intent(LoginActivity.this, WFLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);//必须设置为true， 否则无法与jsObject对象中的方法交互
        //启用webview与js交互的权限
        webView.addJavascriptInterface(new jsObject(),"jsObject");//参数2：将对象映射到这个on the global object
    }

    /**
     * Integer arithmetic truncates. With the landscape flag on a 1920x1080 screen and frame.top
     * 60: height (1080-60)*8/10 = 816, width 1920*618/1000 = 1186. On a 1080x1920 portrait screen:
     * width 864 and height 864. Other wide screens get a square whose side is (height - top) *
     * 8/10.
     */
    private void setParams(ViewGroup.LayoutParams params) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        if (WFData.getInstance().isLandScape) {
            // 横屏
            params.height = (dm.heightPixels - frame.top) * 8 / 10; // 窗口的高度
            params.width = dm.widthPixels * 618 / 1000;
        } else if (dm.heightPixels > dm.widthPixels) {
            // 根据比例来设置宽度和高度
            params.width = dm.widthPixels * 8 / 10; // 窗口的宽度
            params.height = params.width;

        } else {
            // 横屏
            params.height = (dm.heightPixels - frame.top) * 8 / 10; // 窗口的高度
            params.width = params.height;

        }
    }

    /** scheme://host:port of an address. */
    private static String origin(String address) {
        Uri uri = Uri.parse(address);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private void showErrorView() {
        online_error_btn_retry.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // Retry reloads whatever page the WebView last held.
        online_error_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * Runs on a WebView background thread, which is why its result goes to the UI through
     * mHandler.
     */
    public class jsObject {

        //登录成功后js调用Java接口传值
        @JavascriptInterface
        public void loginCallback(String type, String code, String token, int isnew, String account, String password) {
            WFLog.e(TAG, "loginCallback");
            // pageUrl follows every page the WebView starts, so a call made while a page of
            // another origin is shown is dropped with no event.
            if (!origin(pageUrl).equals(origin(url))) {
                return;
            }
            // An empty code counts as a failed login: it is reported and nothing is stored.
            if (!ToolUtil.isNullString(code)) {

                WFLog.e(TAG, "type = " + type + "\ncode = " + code + "\nisnew = " + isnew + "\naccount = " + account);

                LoginActivity.this.account = account;
                // The JSON passed on holds only the authorization code.
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("authorization_code", code);

                    // The account goes to both singletons; nickname is cleared until getHome fills
                    // it from the profile.
                    WFData.getInstance().account = account;
                    WFConfigData.getInstance().account = account;

                    WFData.getInstance().nickname = "";
                    WFData.getInstance().UserNumber = LoginActivity.this.account;
                    WFData.getInstance().UserPassWord = password;

                    //账号注册事件追踪
                    RegistrationEvent(isnew);

                    ((WFLoginActivity) WFLoginActivity.con).UpdateUsers(WFData.getInstance().account, password);

                    // The success report is stored before message 1 is posted, so
                    // WFData.isLoginState already reads "1" when the handler runs.
                    SendLoginSuccess("1", isnew);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsonData.toString();
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                SendLoginSuccess("0", isnew);
            }
        }
    }

    /**
     * 用户登陆结果上报接口
     *
     * @param success   "0":登陆失败，"1"：登陆成功
     * @param newAccout 1：新注册账号
     */
    private void SendLoginSuccess(String success, int newAccout) {
        // Any value other than "0" counts as success. For example, success "1" with newAccout 1
        // sends "ThreeRegisterSuccess", and "0" with 0 sends "ThreeLoginFail"; the category is
        // always "12".
        WFData.getInstance().isLoginState = success;
        if (success.equals("0")) {
            if (newAccout == 1) {
                SendEvent("12", "ThreeRegisterFail");
            } else {
                SendEvent("12", "ThreeLoginFail");
            }
        } else {//登录成功
            if (newAccout == 1) {
                SendEvent("12", "ThreeRegisterSuccess");
            } else {
                SendEvent("12", "ThreeLoginSuccess");
            }
        }
    }

    /**
     * 事件追踪上报接口
     *
     * @param eventCategory
     * @param eventAction
     */
    private void SendEvent(String eventCategory, String eventAction) {

        // Only the category is written to the log.
        WFLog.e(TAG, "SendEventLoginActivity:" + eventCategory);
    }

    private void getHome() {

        // The account parameter is the one loginCallback just stored, so the request asks for the
        // account that has just logged in.
        HttpInfo info = HttpInfo.Builder()
                .setUrl(SdkApi.HomeUrl())
                .setRequestType(HttpInfo.GET)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("account", WFData.getInstance().account)
                .build();
        OkHttpUtil.getDefault(LoginActivity.this).doGetAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        //在主线程执行，可以进行UI操作

                        Log.e(TAG, info.getRetDetail());

                        try {
                            // A parse error is printed and leaves the remaining fields as they
                            // were; message 3 is still sent below.
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String is_guest = object.optString("is_guest", "");
                            WFData.getInstance().account = object.optString("username");
                            // Email and mobile flags are 1 when a value is present and 0 when it
                            // is empty.
                            if (ToolUtil.isNullString(object.optString("email"))) {
                                WFData.getInstance().is_valid_email = 0;
                            } else {
                                WFData.getInstance().email = object.optString("email");
                                WFData.getInstance().is_valid_email = 1;
                            }
                            if (ToolUtil.isNullString(object.optString("mobile"))) {
                                WFData.getInstance().is_valid_mobile = 0;
                            } else {
                                WFData.getInstance().mobile = object.optString("mobile");
                                WFData.getInstance().is_valid_mobile = 1;
                            }
                            WFData.getInstance().coin = object.optString("coins");
                            WFData.getInstance().has_set_pay_password = object.optString("has_set_pay_password", "0");
                            WFData.getInstance().required_pay_password = object.optString("required_pay_password", "0");
                            WFData.getInstance().avatar = object.optString("avatar", "");

                            //fb
                            if (WFData.getInstance().is_bind_facebook == 1) {

                                WFData.getInstance().nickname = WFData.getInstance().fb_nickname = object.optString("fb_nickname");//fb_nickname

                            } else {
                                WFData.getInstance().nickname = object.optString("nickname");
                            }

                            // Only "1", compared without case, makes a guest: "1" gives 1, "" or
                            // "0" gives 0.
                            WFData.getInstance().IS_Guest = is_guest.equalsIgnoreCase("1") ? 1 : 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mHandler.sendEmptyMessage(3);


                    }

                    @Override
                    public void onFailure(HttpInfo failInfo) throws IOException {
                        //在主线程执行
                        Log.e(TAG, info.getRetDetail());
                        // A failed profile request still finishes the activity, so the login
                        // stands without refreshed profile data.
                        mHandler.sendEmptyMessage(3);
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns to WFLoginActivity rather than just closing this window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackXmwLoginActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class WebViewLoginClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WFLog.e("login_1_UrlLoading1", url);
            // Every link loads in place, which starts a page and so updates pageUrl for the origin
            // check.
            view.loadUrl(url);
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WFLog.e(TAG, "onReceivedError: description = " + description + "\nfailingUrl = " + failingUrl);
            // Every error reported to this overload hides the WebView and shows the retry view.
            showErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check covers callbacks arriving after onDestroy has cleared webView.
            if (webView != null) {
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records each page as it starts, so loginCallback checks the origin of the page being
            // shown.
            pageUrl = url;
            if (webView != null) {
                loading.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onResume() {
        webView.onResume();
        // Timers are paused and resumed for every WebView in the process, not only this one.
        webView.resumeTimers();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        webView.pauseTimers(); //暂停网页中正在播放的视频
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Loading a blank page and clearing history first drops the login page's state. The view
        // is detached from its parent before destroy, and webView is set to null so the client
        // callbacks skip their UI changes.
        if (webView != null) {
            //  先载入空白页面
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void RegistrationEvent(int is_registration){
        // Only new accounts (1) are tracked: the WFMatrix event, a "Registration" event and the
        // completed-registration event with its method.
        if(is_registration == 1){
            //账号注册事件追踪
            System.out.println("事件追踪 - register");
            WFMatrix.getInstance().RegistrationEvent();//事件追踪
            logger.logEvent("Registration");
            logCompletedRegistrationEvent(login_method);
        }
    }

    /**
     * enum: 1 Twitter 2 FaceBook
     * @param login_method
     */
    public void logCompletedRegistrationEvent(int login_method){
        // 1 gives "Twitter", 2 gives "FaceBook", and any other value sends an empty method string.
        String method = "";
        if(login_method == 1){
            method = "Twitter";
        }else if(login_method == 2){
            method = "FaceBook";
        }
        Bundle params = new Bundle();
        params.putString("fb_registration_method",method);
        logger.logEvent("fb_mobile_complete_registration", params);
    }
}
