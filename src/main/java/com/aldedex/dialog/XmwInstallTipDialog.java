/*
 * Wraps a non-cancelable AlertDialog that is shown as soon as it is constructed and filled with an
 * install-tip layout. The setters then fill in the icon, name, message and install action on the
 * dialog that is already visible.
 */
package com.aldedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.util.ToolUtil;

public class XmwInstallTipDialog {
	AlertDialog ad;
	TextView appName, messageView,tv_install,tv_cancel;
	ImageView appIcon;
	Context context;
	ImageView tip_close;

	public XmwInstallTipDialog(Context ctx) {
		this.context = ctx;
		ad = new AlertDialog.Builder(ctx).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace one set earlier.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(WoR.layout.xmw_tips_install);
		appName = (TextView) window.findViewById(WoR.id.tip_title);
		appIcon = (ImageView) window.findViewById(WoR.id.tip_app_icon);
		messageView = (TextView) window.findViewById(WoR.id.tip_message);
		tv_install = (TextView) window.findViewById(WoR.id.xmw_go_install);
		tv_cancel = (TextView) window.findViewById(WoR.id.xmw_go_qx);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tip_close = (ImageView) window.findViewById(WoR.id.tip_close);
		tip_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setAppIcon(String url) {
		ToolUtil.setUrlImg(context, url, appIcon);
	}

	public void setAppName(String name) {
		appName.setText(name);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(View.OnClickListener l) {
		// The install click does not dismiss the dialog; the listener must call dismiss if the
		// dialog should close.
		tv_install.setOnClickListener(l);
	}

	public void dismiss() {
		// The isShowing check makes repeated calls harmless, e.g. a cancel followed by a close.
		if (ad.isShowing()) {
			ad.dismiss();
		}
	}
}
