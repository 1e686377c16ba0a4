package com.aldedex.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.aldedex.wonder.R;

/**
 * 验证码倒计时: while it runs the button is disabled and shows the seconds left; onFinish enables it
 * again with the text it had when the count was made.
 */
public class RePhoneTimeCount extends CountDownTimer {
	private Context mContext;
	private Button mButton;
	private CharSequence mText;

	public RePhoneTimeCount(Context context, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mContext = context;
		mButton = button;
		mText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(mContext.getString(R.string.xmw_seconds_left, (millisUntilFinished + 999) / 1000));
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setEnabled(true);
	}
}
