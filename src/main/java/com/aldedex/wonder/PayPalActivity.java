/*
 * Runs a web payment page inside a WebView and closes the screen once the page reports a result.
 * onCreate builds the page address from intent extras, and initUI sets up the WebView and loads
 * that address. PayWebViewClient keeps every navigation inside the WebView and switches between
 * the loading, page and error panels. The page reports its outcome through JavaScript alert()
 * calls, which PayWebChromeClient turns into a toast. The close button, the back key and the alert
 * handler all end through the same path: a message 0 is posted to the main-thread handler, which
 * calls finish().
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.aldedex.app.lib.WoR;
import com.aldedex.base.BaseActivity;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;

import java.math.BigDecimal;
import java.util.Currency;

@SuppressLint("SetJavaScriptEnabled")
public class PayPalActivity extends BaseActivity {
    WebView webView;
    private String strTitle;
    TextView tvTitle;
    ImageView ivClose;
    private Context context;
    /**
     * Built once in onCreate and reused by the retry button. For example, a paypal_url of "P/" and
     * an order_serial of "42" give "P/42?language=" followed by ToolUtil.getLanguage().
     */
    private String WebPayUrl = null;
    private AppEventsLogger logger;
    LinearLayout LoadView;
    RelativeLayout rl_ErrorView;
    RelativeLayout rl_WebView;
    Button btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.xmw_pay_web_layout);
        String orderSerial = getIntent().getStringExtra("order_serial");
        strTitle = getIntent().getStringExtra("payment");
        // A missing or empty URL ends the screen at once. The return skips initUI, so webView
        // stays null, and onDestroy checks for that.
        if (TextUtils.isEmpty(getIntent().getStringExtra("paypal_url"))) {
            Toast.makeText(this, "URL is NULL", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            WebPayUrl = getIntent().getStringExtra("paypal_url") + orderSerial + "?language=" + ToolUtil.getLanguage();
        }
        initUI();
    }

    private void initUI() {
        tvTitle = (TextView) findViewById(R.id.hw_pay_title);
        if (TextUtils.isEmpty(strTitle)) {
            tvTitle.setText("PayPal");
        } else {
            tvTitle.setText(strTitle);
        }
        ivClose = (ImageView) findViewById(R.id.tv_close);
        webView = (WebView) findViewById(WoR.id.webview);
        rl_WebView = (RelativeLayout) findViewById(R.id.rl_webview);
        LoadView = (LinearLayout) findViewById(R.id.ll_loading);
        rl_ErrorView = (RelativeLayout) findViewById(R.id.online_error_btn_retry);
        btnRetry = (Button) findViewById(R.id.btn_retry);

        // Both clients are attached before loadUrl, so the start and finish callbacks of the first
        // page already drive the loading panel.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because the page signals its result through alert(), which only
        // reaches onJsAlert when scripts run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true); //设置为允许缓存
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(false); //不许进行缩放
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl(WebPayUrl);

        // Retry reloads the same address built in onCreate; onPageStarted then shows the loading
        // panel again.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(WebPayUrl);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialogView(getStringID(WoR.string.xmw_cancel_pay_now));
            }
        });
    }

    /**
     * Resolves a string through the context stored in onCreate, so it can only be called after
     * onCreate has run.
     */
    public String getStringID(int id) {
        return context.getResources().getString(id);
    }

    /**
     * The amount must parse as a double, or parseDouble throws NumberFormatException before
     * logPurchase runs. The currency argument only goes into the event bundle; the purchase itself
     * is always recorded in USD.
     */
    public void logActiveNewEvent(String currency, String amount, double total) {
        Bundle parameters = new Bundle();
        parameters.putString("currency", currency);
        parameters.putString("amount", amount);
        logger.logEvent("ActiveNew", total, parameters);
        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)), Currency.getInstance("USD"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true), so the default back action never runs and
        // leaving needs the dialog's confirmation. If showing the dialog throws, the screen
        // finishes directly so back still exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                ShowDialogView(getStringID(WoR.string.xmw_cancel_pay_now));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On confirm, the dialog is dismissed and message 0 is posted with a 500 ms delay; the handler
     * then finishes the activity. Cancel only dismisses. Touching outside the dialog does not
     * close it, so the user must pick a button.
     */
    public void ShowDialogView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getStringID(WoR.string.confirm_title));
        builder.setMessage(msg);
        builder.setPositiveButton(getStringID(WoR.string.ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
        builder.setNegativeButton(getStringID(WoR.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Bound to the main looper so finish() runs on the UI thread whichever callback posted the
     * message. Only what == 0 is acted on; both the confirm dialog and onJsAlert send it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate finished early because of an empty URL. Child views are
        // removed and the cache is cleared (true also clears disk files) before destroy, and any
        // exception is caught so teardown still completes.
        if (webView != null) {
            try {
                webView.removeAllViews();
                webView.clearCache(true);
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WFLog.e("PayPal", url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loads the request's URL in the same WebView and logs it; returning true again marks
            // the navigation as handled here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WFLog.e("PayPal", request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
            } else {
                WFLog.e("PayPal", request.toString());
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Hides the loading panel, the WebView and its container, and shows the error view
            // that holds the retry button.
            WFLog.e("PayPal", "description = " + description + "\n" + "failingUrl = " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            rl_WebView.setVisibility(View.GONE);
            rl_ErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WFLog.e("PayPal", "onPageFinished:" + url);
            super.onPageFinished(view, url);
            // Reveals the page once it has finished loading; this runs after every page finishes,
            // including redirects.
            if (webView != null) {
                LoadView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                rl_WebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WFLog.e("PayPal", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
            // Hides the page while a new one loads, so each redirect in the payment flow briefly
            // shows the loading panel.
            if (webView != null) {
                LoadView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                rl_WebView.setVisibility(View.GONE);
            }
        }
    }

    private class PayWebChromeClient extends WebChromeClient {
        @Override
        @JavascriptInterface
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Only three exact alert texts are acted on: each shows its own resource toast and
            // posts the delayed finish message. Any other message is only logged. Returning true
            // marks the alert as handled, so the WebView shows no dialog of its own.
            WFLog.e("PayActivity", message);

            if (message.equals("支付完成")) {
                ToastUtil.show(PayPalActivity.this, getStringID(WoR.string.xmw_pay_success));
                handler.sendEmptyMessageDelayed(0, 500);
            }
            if (message.equals("支付失败")) {
                ToastUtil.show(PayPalActivity.this, getStringID(WoR.string.xmw_pay_fail));
                handler.sendEmptyMessageDelayed(0, 500);
            }
            if (message.equals("支付取消")) {
                ToastUtil.show(PayPalActivity.this, getStringID(WoR.string.xmw_pay_cancel));
                handler.sendEmptyMessageDelayed(0, 500);
            }
            return true;
        }
    }
}
