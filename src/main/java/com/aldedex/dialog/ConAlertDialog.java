/*
 * Builds a two-button dialog. Its message comes from the subclass's content(), and the button
 * texts and handlers are stored by the two setters and applied when the dialog first creates its
 * views. The buttons do not close the dialog themselves, so each listener decides whether to
 * dismiss it.
 */
package com.aldedex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.base.BaseDialog;
import com.aldedex.wonder.R;

/**
 * Two-button confirm dialog: the subclass gives the text, the caller gives each button its label
 * and action before show. Back does not close it, so one of the two actions always runs.
 */
public abstract class ConAlertDialog extends BaseDialog {

	public interface ClickButtonListener {
		void onClickButton(Button bt);
	}

	private String yesText;
	private String noText;
	private ClickButtonListener yesListener;
	private ClickButtonListener noListener;

	public ConAlertDialog(Activity activity) {
		// WoR.style.xmw_AlertDialog_new must already be filled by WoR.init, since the theme id is
		// read here in the constructor.
		super(activity, WoR.style.xmw_AlertDialog_new);
		setOwnerActivity(activity);
		setCancelable(false);
	}

	/**
	 * 对话框显示的内容
	 */
	protected abstract String content();

	/**
	 * This takes effect only if called before the first show, because onCreate reads the stored
	 * text and listener once.
	 */
	public void setYesClickButtonListener(String text, ClickButtonListener listener) {
		yesText = text;
		yesListener = listener;
	}

	public void setNoClickButtonListener(String text, ClickButtonListener listener) {
		noText = text;
		noListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xmw_con_alert_dialog);
		((TextView) findViewById(R.id.xmw_con_content)).setText(content());
		setButton(R.id.xmw_con_yes, yesText, yesListener);
		setButton(R.id.xmw_con_no, noText, noListener);
	}

	private void setButton(int id, String text, final ClickButtonListener listener) {
		final Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener leaves the button inert rather than failing.
				if (listener != null) {
					listener.onClickButton(button);
				}
			}
		});
	}
}
