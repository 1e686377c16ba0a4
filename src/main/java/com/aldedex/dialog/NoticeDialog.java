/*
 * Loads the page at url in a WebView inside the dialog and swaps three views as each load moves
 * on: a loading view, a retry view and the WebView itself. onCreate builds and sizes the window,
 * wires the close and retry clicks and starts the load. MyWebViewClient then keeps navigation
 * inside the WebView and drives the view swaps from its callbacks. Page scripts reach two app
 * actions through OpenApp, and the back key steps back through the page history first.
 */
package com.aldedex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.base.BaseDialog;
import com.aldedex.data.WFData;
import com.aldedex.util.AppTool;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.WFLog;
import com.aldedex.wonder.R;

public class NoticeDialog extends BaseDialog{
	
	private Window window;
	private TextView mTitle;

	private Context ctx;
	public String url;
	private LinearLayout loadView;
	private ImageView iv_close;

	private WebView webview;
	private RelativeLayout RetryView;

	public NoticeDialog(Context context) {
		super(context);
	}

	/**
	 * The context must be an Activity, because it is cast for setOwnerActivity and the cast throws
	 * ClassCastException otherwise. ctx is later used to start intents and show toasts.
	 */
	public NoticeDialog(Context context, String url) {
		super(context, WoR.style.xmw_AlertDialog_new);
		setOwnerActivity((Activity) context);
		ctx = context;
		this.url = url;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();

		// This must run before any content view is set on the window, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		window.setContentView(WoR.layout.notice_dialog);
		mTitle = (TextView) window.findViewById(WoR.id.hw_login_title);
		mTitle.setText(R.string.xmw_notice);

		loadView = (LinearLayout) window.findViewById(WoR.id.loading);

		iv_close = (ImageView) window.findViewById(WoR.id.tv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		webview = (WebView) window.findViewById(WoR.id.webview);
		
		RetryView= (RelativeLayout) window.findViewById(WoR.id.online_error_btn_retry);
		RetryView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Retry always reloads the url given at construction, not a later page the user
				// may have navigated to.
				webview.loadUrl(url);
			}
			
		});
		setParams(window.getAttributes());
		WebSettings websetting = webview.getSettings();
		websetting.setJavaScriptEnabled(true);
		// Page scripts reach the OpenApp methods through the global name jsObject, e.g.
		// jsObject.toGooglePlay(pkg, channel).
		webview.addJavascriptInterface(new OpenApp(), "jsObject");
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(url);

		WFLog.e("[AldeDexMatrix]", "xmwNotice_onSuccess:2" + url);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 设置Notice Dialog大小
	 */
	private void setParams( ViewGroup.LayoutParams p){
		// Sizes are integer pixels, multiplied before dividing. In landscape, a 1920x1080 display
		// with a frame top of 60 gives height (1080-60)*8/10 = 816 and width 1920*618/1000 = 1186.
		// In portrait, a taller-than-wide display gives a square of 80% of the width, e.g. 864x864
		// for width 1080. Otherwise the dialog is a square of 80% of the height below the frame
		// top.
		DisplayMetrics dm = new DisplayMetrics();

		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		NoticeDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if(WFData.getInstance().isLandScape) { // 横屏
			p.height = (dm.heightPixels - rect.top) * 8 / 10;
			p.width = dm.widthPixels * 618 / 1000;

		} else { // 竖屏
			if(dm.heightPixels > dm.widthPixels){ // 手机
				p.width = dm.widthPixels * 8 / 10;
				p.height = p.width;

			}else{  // ipad
				p.height = (dm.heightPixels - rect.top) * 8 / 10;
				p.width = p.height;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops WebView history. Only when there is no earlier page does the key reach
		// the dialog's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public class OpenApp {
		/**
		 * 跳转到GP商店 包名 渠道
		 */
		@JavascriptInterface
		public void toGooglePlay(String packageName, String outChannel) {
			AppTool.toGooglePlay(ctx, packageName, outChannel);
		}

		/**
		 * 跳转到fb主页
		 */
		@JavascriptInterface
		public void toFaceBook(String address) {
			try {
				Uri content_url = Uri.parse(address);
				String scheme = content_url.getScheme();
				// Any scheme other than http or https, including a missing one, is ignored
				// silently with no toast.
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				ToastUtil.show(ctx,
						"Going to FaceBook WebPage...");
				Intent myFacebookIntent = new Intent();
				myFacebookIntent.setAction("android.intent.action.VIEW");
				myFacebookIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				myFacebookIntent.setData(content_url);
				ctx.startActivity(myFacebookIntent);
				// The dialog is dismissed only after startActivity returns. If no activity handles
				// the intent, the catch shows a toast and the dialog stays open.
				dismiss();
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(ctx,
						" You don't have any browser to open web page");
			}
		}
	}

	/**
	 * 给WebView WebViewClient，这样的话，就不调用系统默认的浏览器了 加载网页自定义的页面
	 */
	class MyWebViewClient extends WebViewClient {

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
												WebResourceRequest request) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Loading the request URL in this same view and returning true keeps navigation in
				// the dialog instead of handing it to a browser.
				view.loadUrl(request.getUrl().toString());
				return true;
			} else {
				view.loadUrl(request.toString());
				return true;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Platforms that predate the request form call this string form instead; it keeps
			// navigation in place the same way.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (view != null) {
				// The page and the retry view are both hidden while loading, so a retry restarts
				// from the loading view.
				loadView.setVisibility(View.VISIBLE);
				RetryView.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that failed keeps its retry view.
			if (view != null && RetryView.getVisibility() != View.VISIBLE) {
				loadView.setVisibility(View.GONE);
				RetryView.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			}
		}

		// 加载失败时显示重试
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
									WebResourceError error) {
			// Only the page itself failing shows the retry view, not an image or a script of it.
			super.onReceivedError(view, request, error);
			if (view != null && request.isForMainFrame()) {
				loadView.setVisibility(View.GONE);
				RetryView.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}
		}

	}

}
