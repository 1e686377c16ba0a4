package com.aldedex.base;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs; each sets its own content in onCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
