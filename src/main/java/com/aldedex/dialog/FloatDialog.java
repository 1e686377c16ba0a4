package com.aldedex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aldedex.base.BaseDialog;
import com.aldedex.wonder.R;
import com.aldedex.wonder.WFUserCenterActivity;

/**
 * The floating ball over the game, shown while the player is logged in. It takes neither the focus
 * nor the touches outside it, so the game keeps running under it; a tap opens the user centre. It shows
 * over the activity it was made for (its owner), so InitXmw with another activity makes a new one.
 */
public class FloatDialog extends BaseDialog {

	private final Context context;

	public FloatDialog(Context context) {
		super(context, R.style.xmw_FloatDialog);
		this.context = context;
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_float_ball);
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		findViewById(R.id.xmw_float_ball).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WFUserCenterActivity.class));
			}
		});
	}
}
