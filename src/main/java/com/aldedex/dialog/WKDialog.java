/*
 * A two-button confirmation dialog. The constructors and setters store its title, message, button
 * labels and click listeners, and onCreate applies them to the views. They must therefore be set
 * before the dialog is first shown.
 */
package com.aldedex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.base.BaseDialog;

public class WKDialog extends BaseDialog {

	private Context context;
	private String title;
	private String content;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_text01;
	private TextView tv_text02;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private String quxiao;
	private String queding;

	public WKDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;

	}

	public WKDialog(Context context, String content) {
		this(context, null, content);
	}

	public WKDialog(Context context, String title, String content) {
		super(context, WoR.style.xmw_AlertDialog_new);
		this.context = context;
		this.title = title;
		this.content = content;
	}

	/**
	 * 设置按钮显示的信息
	 */
	public void setButtonText(String quxiao, String queding) {
		this.quxiao = quxiao;
		this.queding = queding;
	}

	public void setNegitiveButton(View.OnClickListener listener) {
		this.negativeListener = listener;
	}

	public void setPositiveButton(View.OnClickListener listener) {
		this.positiveListener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WoR.layout.xmw_c_wkdialog);
		tv_name = (TextView) findViewById(WoR.id.tv_name);
		tv_content = (TextView) findViewById(WoR.id.tv_content);
		tv_text01 = (TextView) findViewById(WoR.id.tv_text01);
		tv_text02 = (TextView) findViewById(WoR.id.tv_text02);
		tv_text01.setText(quxiao);
		tv_text02.setText(queding);
		tv_content.setText(content);
		// Neither button dismisses the dialog by itself; closing is left to the listeners passed
		// in.
		tv_text01.setOnClickListener(negativeListener);
		tv_text02.setOnClickListener(positiveListener);
		// A null or empty title, which the themeResId constructor always leaves, keeps whatever
		// title the layout defines.
		if (!TextUtils.isEmpty(title)) {
			tv_name.setText(title);
		}
	}
}
