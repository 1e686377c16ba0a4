/*
 * Shows the progress layout in a dialog styled SDK_MyDialog; the layout is set in onCreate, so
 * nothing appears until show() is called.
 */
package com.aldedex.dialog;

import android.content.Context;
import android.os.Bundle;

import com.aldedex.base.BaseDialog;
import com.aldedex.wonder.R;

public class XmwProgressDialog extends BaseDialog {
	private Context mContext;

	public XmwProgressDialog(Context context) {
		super(context, R.style.SDK_MyDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_progress_dialog);
	}

}
