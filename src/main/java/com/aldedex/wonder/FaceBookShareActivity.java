/*
 * Shows a web page whose address comes from the "SharePageLink" intent extra and lets that page's
 * script start a Facebook link share, copy text to the clipboard or close the screen through the
 * "ToShare" bridge. onCreate must set the layout and mContext before WebViewInit looks up views,
 * configures the WebView and loads the page. InitFacebook then builds a callback manager and a
 * ShareDialog whose callback tells the page the outcome through its shareState function.
 * onActivityResult hands returned results to that callback manager. MyWebViewClient switches among
 * the loading, page and error views as loads start, finish or fail, and onDestroy tears the
 * WebView down.
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.aldedex.app.lib.WoR;

/**
 * 分享
 */

public class FaceBookShareActivity extends Activity {

    /**
     * Set to this activity in onCreate and used for toasts, clipboard access and as the Activity
     * passed to the share dialog.
     */
    Context mContext = null;
    private WebView mShareWebView = null;
    /**
     * Kept after onCreate so the retry button can load the same address again.
     */
    private String mSharePageLink = null;
    RelativeLayout rl_WebView;
    RelativeLayout rl_ErrorView;
    CallbackManager callbackManager;
    /**
     * The instance that carries the result callback registered in InitFacebook.
     */
    ShareDialog shareDialog; //用于显示分享对话框

    //收到消息0时提示消息内容并关闭Activity
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                FaceBookShareActivity.this.finish();
            }
        }
    };

    LinearLayout LoadView;


    Button btnRetry;



    //创建
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, since every findViewById in WebViewInit reads from this layout.
        setContentView(R.layout.xmw_share_web_layout);
        // Assigned before WebViewInit because the empty-link toast there uses mContext.
        mContext = this;
        WebViewInit(); //初始化webView
        InitFacebook();//初始化FB
    }

    //初始webView
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi"})
    public void WebViewInit() {

        //初始化loading界面
        mShareWebView = (WebView) findViewById(R.id.webview);
        rl_WebView= (RelativeLayout) findViewById(R.id.rl_webview);
        LoadView= (LinearLayout) findViewById(R.id.ll_loading);
        rl_ErrorView=(RelativeLayout) findViewById(R.id.online_error_btn_retry);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        // Retry reloads the stored share link, not the failed address; onPageStarted then hides
        // the error view again.
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareWebView.loadUrl(mSharePageLink);
            }
        });

        Intent mIntent = getIntent();
        //webview分享网页的连接
        mSharePageLink = mIntent.getStringExtra("SharePageLink");
        // A null or empty extra shows a toast and asks the activity to finish.
        if(TextUtils.isEmpty(mSharePageLink)){
            Toast.makeText(mContext, "分享页面不能为空", Toast.LENGTH_SHORT).show();
            finish();
        }

        mShareWebView.setWebViewClient(new MyWebViewClient());
        // Alerts go to the default handling.
        mShareWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Colour 0 is fully transparent, so the layout behind shows through until the page paints.
        mShareWebView.setBackgroundColor(0);
        //启用js
        mShareWebView.getSettings().setJavaScriptEnabled(true);
        mShareWebView.getSettings().setDomStorageEnabled(true);
        //不阻止网络图像加载
        mShareWebView.getSettings().setBlockNetworkImage(false);
        //允许https加载http资源
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mShareWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //添加js桥接
        mShareWebView.addJavascriptInterface(new ToShare(),"ToShare");
        //不使用缓存
        mShareWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mShareWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        //硬件加速开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mShareWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mShareWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A zoom of 100 keeps page text at its own size whatever the system font scale is.
        mShareWebView.getSettings().setTextZoom(100);
        mShareWebView.loadUrl(mSharePageLink);
    }

    /**
     * onPageFinished checks the error view's visibility, so once this has run a later finish does
     * not bring the page back.
     */
    private void showErrorView() {
        LoadView.setVisibility(View.GONE);
        mShareWebView.setVisibility(View.GONE);
        rl_WebView.setVisibility(View.GONE);
        rl_ErrorView.setVisibility(View.VISIBLE);
    }


    //WeBView使用JS的分享功能的时候调用
    public class ToShare {

        @JavascriptInterface
        public void ToShare(String shareType,String shareLink,String hashtag) {

            // Only the type "FBShareLink" does anything; the link becomes the shared URL and the
            // hashtag is attached to it.
            if(shareType.equals("FBShareLink")){
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(hashtag)
                                .build())
                        .build();
                // When no share dialog can be shown for link content, nothing happens and the page
                // is not told.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareDialog.show(((Activity) mContext), shareLinkContent);
                }
            }
        }

        @JavascriptInterface
        public void ToClose() {
                // Lets the page close this screen.
                FaceBookShareActivity.this.finish();
        }

        /**
         * 复制码到剪贴板
         */
        @JavascriptInterface
        public void copyCode(String code) {
            copyToClipboard(code);

        }
    }
    @SuppressLint("NewApi")
    public void copyToClipboard(CharSequence contentText) {
        // From Honeycomb on, the content ClipboardManager stores a plain-text clip with the label
        // "key"; older versions use the text ClipboardManager. Any exception in either branch
        // shows the copy-fail toast instead of the success toast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("key", contentText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, mContext.getString(WoR.string.xmw_copy_success),Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(WoR.string.xmw_copy_fail),Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            try {
                android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard2.setText(contentText);
                Toast.makeText(mContext, mContext.getString(WoR.string.xmw_copy_success),Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(WoR.string.xmw_copy_fail),Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void InitFacebook() {
        // 初始化 Facebook
        callbackManager = CallbackManager.Factory.create(); //CallbackManager 通过 CallbackManager.Factory.create() 初始化。
        // The cast works because mContext is this activity.
        shareDialog = new ShareDialog((Activity)mContext); //初始化 shareDialog

        //设置分享结果的 callback
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(mContext, "share success", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"success\")");
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "share cancel", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"cancel\")");
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(mContext, "share fail", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"fail\")");
            }
        });
    }

    //你必须在 Activity 的 onActivityResult 方法中从 callbackManager 那里传参这个方法
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards results that arrive before InitFacebook has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //重写WebViewClient
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView and returning true stops the system from
            // handing it to another app.
            Log.e("FBShareActivity","OverrideUrl:" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("FBShareActivity","onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
            // Every new load switches to the loading view and hides the error view, which is how
            // retry clears an earlier failure.
            if (mShareWebView != null) {
                LoadView.setVisibility(View.VISIBLE);
                mShareWebView.setVisibility(View.GONE);
                rl_WebView.setVisibility(View.GONE);
                rl_ErrorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // onPageFinished also fires after a failed load, so the page is shown only when the
            // error view is not up.
            if (mShareWebView != null && rl_ErrorView.getVisibility() != View.VISIBLE) {
                LoadView.setVisibility(View.GONE);
                mShareWebView.setVisibility(View.VISIBLE);
                rl_WebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //Api >= 23 时由新的 onReceivedError 处理,避免重复显示
            Log.e("FBShareActivity","old_onReceivedError():errorCode:" + errorCode + "  failingUrl:"
                    + failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            showErrorView();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //只在Android Api >= 23中回调
            Log.e("FBShareActivity","new_onReceivedError():" + "error" + error.getErrorCode() +
                    "\n" + "error" + error.getDescription());
            // A failing subresource, such as an image, leaves the page visible.
            if (request.isForMainFrame()) { //主界面无网络 显示错误
                showErrorView();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            // Loads the request's URI in place, matching the older overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes disk files; any exception while tearing down is printed
        // and otherwise ignored.
        if (mShareWebView != null) {
            try {
                mShareWebView.removeAllViews();
                mShareWebView.clearCache(true);
                mShareWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
