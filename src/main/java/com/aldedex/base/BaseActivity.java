package com.aldedex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aldedex.dialog.XmwProgressDialog;

/**
 * The SDK's screens: a Context for their handlers and one shared loading dialog.
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	private XmwProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 显示加载框；界面已关闭时不显示
	 */
	public void showLoadingDialog() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new XmwProgressDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 关闭加载框；在界面关闭后调用也无妨
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window has already gone with the activity
			}
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}
}
