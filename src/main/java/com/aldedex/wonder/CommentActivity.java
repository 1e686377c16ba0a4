/*
 * Hosts a set of account screens in one layout and chooses one at start-up by comparing the
 * "title" extra with string resources: a player-services FAQ, phone verification and change,
 * password reset by phone, account bills, payment-password settings, phone or email binding,
 * login-password reset and a bind-settings menu. initViews wires the chosen panel. Each action
 * posts an asynchronous request through OkHttpUtil. Requests send message 1 to mHandler to show
 * the loading dialog, and callbacks send message 2 to hide it. Callbacks then update the WFData
 * singleton, toast through showMessage and usually finish with a result code. Multi-step flows
 * keep their progress in fields: the confirm button's text marks the current step, and the typed
 * pay-password digits, verified phone data and bill paging counters are held between steps.
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.aldedex.adapter.MyKFAdapter;
import com.aldedex.adapter.MyOrderAdapter;
import com.aldedex.api.SdkApi;
import com.aldedex.app.lib.WoR;
import com.aldedex.base.BaseActivity;
import com.aldedex.data.WFData;
import com.aldedex.dialog.XmwProgressDialog;
import com.aldedex.model.CommentQuestion;
import com.aldedex.model.OrderBean;
import com.aldedex.util.New;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.view.RePhoneTimeCount;
import com.aldedex.view.SlideSwitch;
import com.aldedex.view.XmwEditText;
import com.aldedex.view.picker.CountryPicker;
import com.aldedex.view.picker.CountryPickerListener;
import com.aldedex.view.pullreflash.PullToRefreshBase;
import com.aldedex.view.pullreflash.PullToRefreshListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	/**
	 * Set in onCreate before initViews runs, because several title branches resolve resources
	 * through it and pass it as the Context for the order adapter, the FAQ adapter and the
	 * countdown timers.
	 */
	public static CommentActivity instance;
	/**
	 * Hidden inputs that receive the pay-password keystrokes; their text watchers copy the text
	 * into key_temp or key_temp1 and redraw the dot boxes.
	 */
	public EditText editHide;
	public EditText editHide1;
	public Window window;
	public LinearLayout ll_root;
	public LinearLayout ll_root1;
	public LinearLayout ll_content;
	/**
	 * tv_1..tv_6 are the six boxes of the first pay-password row and tv_11..tv_16 those of the
	 * repeat row; setKey and setKey1 fill them with dots.
	 */
	public TextView tv_1, tv_2,tv_3,tv_4,tv_5,tv_6,tv_11,tv_12,tv_13,tv_14,tv_15,tv_16;
	public TextView tv_mm_text, tv_zf_text,tv_psw_des,tv_psw_des2,tv_next,tv_connect_kf;
	public LinearLayout xmw_bind_setting;
	public LinearLayout ll_bind_phone;
	public LinearLayout ll_bind_mail;
	public ListView lv;
	/**
	 * Built in setKFAdapter from the parsed question data and attached to the ExpandableListView
	 * of the player-services panel.
	 */
	private MyKFAdapter kfAdapter;
	public ListView lv_xf;
	public TextView tv_xf_null;
	public TextView tv_null;

	/**
	 * Created with the shared OrderData list, so rows that loadXFList adds or clears show up once
	 * notifyDataSetChanged is called.
	 */
	private MyOrderAdapter orderAdapter;
	public LinearLayout  xmw_help_back;
	public TextView xmw_HelpQQ,tv_mm_coin;

	public ImageView tv_back;	//手动返回
	public ImageView tv_close;  //关闭

	private TextView tv_title;
	private Button Cre_getCode;

	/**
	 * key_temp mirrors editHide's full text on every change; key_temp1 does the same for
	 * editHide1.
	 */
	private String key_temp;
	private String key_temp1;
	/**
	 * key_old and key_new are only assigned when the first row holds exactly six characters; which
	 * one is filled depends on whether tv_next still reads "next step".
	 */
	private String key_old;
	private String key_new;
	/**
	 * Filled from the repeat row (editHide1) once it holds exactly six characters; compared with
	 * key_new in the change-password branch.
	 */
	private String key_new1;
	private TextView tv_select_country;
	/**
	 * Recreated each time the country field is tapped; the listener uses this field to dismiss the
	 * dialog after a pick.
	 */
	private CountryPicker mCountryPicker;
	private TextView tv_change_phone; // 更改电话号码
	private RelativeLayout change_phone_btn;
	private RelativeLayout change_success_btn;

	/**
	 * The "type" extra of the phone-verification branch; "1" runs the two-step phone change, any
	 * other value the password reset by bound phone, and checkCode treats "2" as a password
	 * change.
	 */
	private String change_type;
	
	private XmwEditText get_code;
	private XmwEditText xmw_phone;
	private XmwEditText find_pwd;
	private XmwEditText again_pwd;
	private XmwEditText find_pay_password;
	private XmwEditText new_pay_password;
	private String pay_key_Login;
	private String new_pay_pwd;
	private String TAG = "[CommentAct]";
	/**
	 * The most recent 60-second code countdown; replaced on each successful code request and
	 * stopped by setChangePhoneUI2 when the old-number step succeeds.
	 */
	private RePhoneTimeCount count;
	public LinearLayout ll_pay_set_first;	//第一个设置支付密码UI
	public LinearLayout ll_psw_set; //6位输入密码UI
	private LinearLayout ll_repeat_psw;//确认6位输入密码UI
	public LinearLayout ll_pay_kf;
	public LinearLayout ll_update_user;
	private SlideSwitch switch_btn;
	public TextView tv_set_info;

	/**
	 * Values confirmed by a first step and reused by the second: old_phone feeds old_mobile in
	 * ChangePhoneUrl, while old_code and phone are stored by checkCodeGet for the password-reset
	 * submit.
	 */
	private String old_code, old_phone,phone;

	private String title;
	/**
	 * Rows of the bill list as key/value maps ("serial", "amount", "status" plus "cost" or
	 * "total"); owned by this activity and read by orderAdapter.
	 */
	private List<Map<String, String>> OrderData;
	private PullToRefreshListView prl;
	private PullToRefreshListView prl_xf;
	public LinearLayout ll_prl;

	/**
	 * Selected bill tab: the pay tab sets 1 and the charge tab sets 2; the pull listeners map 1 to
	 * loadXFList type 0 and any other value to type 1.
	 */
	private int xf = 0;
	/**
	 * One-based page index sent to the server; pull-down resets it to 1 and pull-up advances it
	 * only while canLoadMore is true.
	 */
	private int page = 1;
	/**
	 * Set again by each pull-down and cleared when a page returns fewer than 10 rows; also passed to
	 * setScrollLoadEnabled when a refresh completes.
	 */
	private boolean canLoadMore = true;
	/**
	 * Defaults to "" so the equals("WFLogin") checks on back and close cannot meet a null; the
	 * value "WFLogin" makes those paths finish with result 100.
	 */
	private String sources = "";

	private XmwProgressDialog progressDialog = null;

	/**
	 * Created with the looper of the thread that constructs the activity, so network callbacks can
	 * post 1 (show the loading dialog) and 2 (dismiss it) and have both run on that looper's
	 * thread.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1:
					WFLog.i(TAG,"ShowCanCelProgress");
					showLoadingDialog();
					break;
				case 2:
					WFLog.i(TAG,"disCanCelProgress");
					dismissLoadingDialog();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_user_comment);
		WFLog.e(TAG, "onCreate");
		// The extra is only copied when non-empty, which keeps the "" default for callers that
		// omit it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sources"))) {
			this.sources = getIntent().getStringExtra("sources");
		}
		// The title decides which panel initViews builds, so it has to match one of the compared
		// string resources exactly.
		this.title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			this.onBackPressed();
			return;
		}

		instance = this;
		initViews();
	}

	/**
	 * OrderData has to exist before the account-bill branch hands it to MyOrderAdapter, which is
	 * why initViews calls this before the title branches.
	 */
	private void initData() {
		OrderData = New.list();
	}

	/**
	 * Sizes the dialog-like root to the screen, wires back, close and the country picker, prepares
	 * both pull-to-refresh lists, and then builds only the panel whose string matches the title.
	 */
	private void initViews() {
		window = getWindow();

		ll_root = (LinearLayout) findViewById(WoR.id.ll_root);
		ll_root1 = (LinearLayout) findViewById(WoR.id.ll_root1);
		LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
		FrameLayout.LayoutParams rootParams1 = (FrameLayout.LayoutParams) ll_root1.getLayoutParams();

		// The real display size combined with the visible frame's top offset gives the usable
		// height below the status area.
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

		// Integer arithmetic truncates. For example, in portrait with heightPixels 1920,
		// outRect.top 60 and widthPixels 1080, the height is 1860*69/100 = 1283 and the width is
		// 1080*85/100 = 918. In landscape with 1080 by 1920 and top 0, the height is 1080*81/100 =
		// 874 and the width is 1920*8/10 = 1536.
		if (WFData.getInstance().isLandScape) {
			rootParams.height = (dm.heightPixels - outRect.top) * 81 / 100;
			rootParams.width = dm.widthPixels * 8 / 10;
		}else {
			rootParams.height = (dm.heightPixels - outRect.top) * 69 / 100;
			rootParams.width = dm.widthPixels * 85 / 100;
		}

		// Both root containers are centred so the reduced-size panel sits in the middle of the
		// window.
		rootParams1.gravity = Gravity.CENTER;
		rootParams.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(rootParams);
		ll_root1.setLayoutParams(rootParams1);

		this.ll_content = (LinearLayout) findViewById(WoR.id.ll_content);

		this.tv_title = (TextView) findViewById(WoR.id.tv_title);
		this.tv_back = (ImageView) findViewById(WoR.id.tv_back);
		this.tv_close = (ImageView) findViewById(WoR.id.tv_close);

		this.tv_title.setText(title);
		// When opened from WFLogin, back finishes with result 100 so the caller can react;
		// otherwise it calls onBackPressed directly, which does not go through the onKeyDown
		// override below.
		tv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (sources.equals("WFLogin")) {
					setResult(100);
					finish();
				}else {
					onBackPressed();
				}
			}
		});
		// Close always reports result 100, whatever the source.
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(100);
				finish();
			}
		});

		// 正在验证手机号码UI
		this.tv_select_country = (TextView) findViewById(WoR.id.tv_select_country);
		// The picked dial code is written into this view, and getCode later reads it as the nation
		// code.
		tv_select_country.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowSelectCountry();
			}});

		initData();

		ll_prl = (LinearLayout) findViewById(R.id.ll_prl);
		ll_prl.setVisibility(View.VISIBLE);
		prl = (PullToRefreshListView) findViewById(R.id.prl);
		// This list's pull gestures start no loading; the list is only completed and disabled
		// through onRefreshComplete.
		prl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// The inner ListView gets a one-pixel divider so rows are separated.
		lv = prl.getRefreshableView();
		lv.setDivider(new ColorDrawable(0xff999999));
		lv.setDividerHeight(1);
		tv_null = (TextView) findViewById(WoR.id.tv_null);

		// 账户账单UI
		tv_xf_null = (TextView) findViewById(WoR.id.tv_xf_null);
		// The bill list's ListView is taken from its pull-to-refresh wrapper, and its five-pixel
		// divider is set on that inner view.
		prl_xf = (PullToRefreshListView) findViewById(R.id.prl_xf);
		lv_xf = prl_xf.getRefreshableView();
		lv_xf.setDivider(new ColorDrawable(0xfff5f5f5));//分割线颜色
		lv_xf.setDividerHeight(5); //分割线高度

		// Pull-down reloads page 1 and pull-up asks for the next page; the selected tab decides
		// the endpoint, so xf 1 loads the consumption list (type 0) and xf 2 loads the order list
		// (type 1).
		prl_xf.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The rows of the chosen tab: cost and purchase wording, or total and order wording.
				lv_xf.setAdapter(orderAdapter = new MyOrderAdapter(instance, xf, OrderData));
				if (xf == 1) {
					loadXFList(0, false);
				}else {
					loadXFList(1, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (xf == 1) {
					loadXFList(0, true);
				}else {
					loadXFList(1, true);
				}
			}
		});



		// Only one branch runs; the comparison uses localized resources, so the caller must pass
		// the string from the same resources.
		if (title.equals(getResources().getString(WoR.string.xmw_player_services))) {// 关于我们
			loadData();
		}else if (title.equals(getResources().getString(WoR.string.xmw_verify_phone_number))) {// 正在验证手机号码
			// change_type must be present here, since equals is called on it directly.
			change_type = getIntent().getStringExtra("type");
			// Phone change in two steps: first the old number and its code are verified. On
			// success setChangePhoneUI2 switches the button to "ensure", so the same button then
			// submits the new number.
			if (change_type.equals("1")) {
				LinearLayout ll = (LinearLayout) findViewById(WoR.id.ll_change_phone);
				ll.setVisibility(View.VISIBLE);

				this.xmw_phone = (XmwEditText) findViewById(WoR.id.xmw_phone);
				this.get_code = (XmwEditText) findViewById(WoR.id.get_code);
				this.find_pwd = (XmwEditText) findViewById(WoR.id.find_pwd);
				// The password field is not needed for a phone change and stays hidden in both
				// steps.
				this.find_pwd.setVisibility(View.GONE);


				tv_select_country.setVisibility(View.VISIBLE);


				this.Cre_getCode = (Button) findViewById(WoR.id.cre_getcode);

				this.change_phone_btn = (RelativeLayout) findViewById(WoR.id.change_phone_btn);
				tv_change_phone = (TextView) findViewById(WoR.id.tv_change_phone);
				tv_change_phone.setText(getResources().getString(WoR.string.xmw_next_step));
				// Calls checkCode with a null password; checkCode chooses between removing the old
				// number and changing to the new one from the button's text.
				change_phone_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						String phone = xmw_phone.getText().toString().trim();
						String code = get_code.getText().toString().trim();
						if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
							checkCode(phone, code, null);
						}else {
							showMessage(getResources().getString(WoR.string.xmw_phone_code_no_empty));
						}
					}
				});

				// The button's text tells which number is being verified: while it reads "next
				// step" the code is for the already bound number (is_verified true), afterwards
				// for the new one (false).
				Cre_getCode.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						String bt_title = tv_change_phone.getText().toString().trim();
						String phone = xmw_phone.getText().toString().trim();
						if (bt_title.equals(getResources().getString(WoR.string.xmw_next_step))) {            // 验证老号码获取验证码
							if (!TextUtils.isEmpty(phone)) {
								getCode(phone, Cre_getCode, true);
							}else {
								showMessage(getResources().getString(WoR.string.xmw_phone_input_error));
							}
						}else { // 验证新电话号码获取验证码
							if (!TextUtils.isEmpty(phone)) {
								getCode(phone, Cre_getCode, false);
							}else {
								showMessage(getResources().getString(WoR.string.xmw_phone_input_error));
							}
						}

					}});

			}else { // 重置密码
				// Login-password reset through the bound phone: step one checks the code with
				// checkCodeGet, and step two, after setChangePhoneUI2, reuses get_code and
				// find_pwd as the new password and its repeat.
				LinearLayout ll = (LinearLayout) findViewById(WoR.id.ll_change_phone);
				ll.setVisibility(View.VISIBLE);

				this.xmw_phone = (XmwEditText) findViewById(WoR.id.xmw_phone);
				this.tv_title.setText(getResources().getString(WoR.string.xmw_change_password));
				this.xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_bind_phone));
				this.get_code = (XmwEditText) findViewById(WoR.id.get_code);
				this.find_pwd = (XmwEditText) findViewById(WoR.id.find_pwd);
				this.find_pwd.setVisibility(View.GONE);


				tv_select_country.setVisibility(View.VISIBLE);

				this.Cre_getCode = (Button) findViewById(WoR.id.cre_getcode);

				this.change_phone_btn = (RelativeLayout) findViewById(WoR.id.change_phone_btn);
				tv_change_phone = (TextView) findViewById(WoR.id.tv_change_phone);
				tv_change_phone.setText(getResources().getString(WoR.string.xmw_next_step));
				change_phone_btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The button's text is the step marker, and setChangePhoneUI2 changes it
						// to "ensure" only after the code has been accepted.
						if (tv_change_phone.getText().toString().trim().equals(getResources().getString(WoR.string.xmw_next_step))) {

							String phone = xmw_phone.getText().toString().trim();
							String code = get_code.getText().toString().trim();
							if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
								checkCodeGet(phone, code);
							}else {
								showMessage(getResources().getString(WoR.string.xmw_phone_code_no_empty));
							}
						}else {
							// In step two these fields hold passwords, so they switch to plain
							// text input before being read.
							get_code.setInputType(InputType.TYPE_CLASS_TEXT);
							find_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
							final String code = get_code.getText().toString().trim();
							final String psw = find_pwd.getText().toString().trim();
							// The two new entries must match, and old_code must have been stored
							// by a successful checkCodeGet. The request uses the phone field saved
							// at that point, not the text now in xmw_phone, which
							// setChangePhoneUI2 cleared and hid.
							if (!TextUtils.isEmpty(old_code) && !TextUtils.isEmpty(psw) && !TextUtils.isEmpty(code) && (psw.equals(code))) {
								checkCode(phone, old_code, psw);
							}else {
								showMessage(getResources().getString(WoR.string.xmw_new_pwd_not_empty));
							}
						}

					}

				});

				// Only the first step requests a code, for the bound number; setChangePhoneUI2
				// hides this button once step two starts.
				Cre_getCode.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						String bt_title = tv_change_phone.getText().toString().trim();
						String phone = xmw_phone.getText().toString().trim();
						if (bt_title.equals(getResources().getString(WoR.string.xmw_next_step))) {            // 验证老号码获取验证码
							if (!TextUtils.isEmpty(phone)) {
								getCode(phone, Cre_getCode, true);
							}else {
								showMessage(getResources().getString(WoR.string.xmw_phone_code_no_empty));
							}
						}
					}});
			}
		}else if (title.equals(getResources().getString(WoR.string.xmw_account_bill))) { //账户账单UI



			LinearLayout ll = (LinearLayout) findViewById(WoR.id.ll_bill);
			ll.setVisibility(View.VISIBLE);

			final LinearLayout ll_pay = (LinearLayout) findViewById(WoR.id.ll_pay);
			final LinearLayout ll_charge = (LinearLayout) findViewById(WoR.id.ll_charge);
			final TextView tv_pay = (TextView) findViewById(WoR.id.tv_pay);
			final TextView tv_charge = (TextView) findViewById(WoR.id.tv_charge);

			// 第一次进入默认付款
			xf = 1;
			// doPullRefreshing runs the pull-down listener, so the pay tab's first page loads with
			// a 500 ms delay, without a user gesture.
			prl_xf.doPullRefreshing(true, 500L);//  手动刷新
			ll_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_pay.setVisibility(View.VISIBLE);
					tv_charge.setVisibility(View.GONE);
					// loadXFList resets page to 1 on every pull-down, so the 0 written here is
					// replaced before any request.
					page = 0;
					xf = 1;
					prl_xf.doPullRefreshing(true, 500L);
				}
			});

			ll_charge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_pay.setVisibility(View.GONE);
					tv_charge.setVisibility(View.VISIBLE);
					// xf 2 makes the pull listeners load list type 1 (the order list) on the
					// forced refresh.
					xf = 2;
					prl_xf.doPullRefreshing(true, 500L);
				}
			});

		}else if (title.equals(getResources().getString(WoR.string.xmw_setting))) {// 设置UI
			// The "type" extra must be present in this branch, since equals is called on it to
			// decide whether tv_set_info is shown.
			String type = getIntent().getStringExtra("type");
			RelativeLayout rl_pay_set = (RelativeLayout)findViewById(WoR.id.ll_pay_set);
			rl_pay_set.setVisibility(View.VISIBLE);

			final LinearLayout ll = (LinearLayout) findViewById(WoR.id.ll_set);  // 设置中的所有布局。
			this.ll_pay_set_first = (LinearLayout)findViewById(WoR.id.ll_pay_set_first);//第一个设置支付密码UI
			this.ll_psw_set = (LinearLayout)findViewById(WoR.id.ll_psw_set); //6位输入密码UI
			this.xmw_help_back = (LinearLayout) findViewById(WoR.id.xmwhelp_back);
			this.ll_pay_kf = (LinearLayout) findViewById(WoR.id.ll_pay_kf);
			this.ll_update_user = (LinearLayout) findViewById(WoR.id.ll_update_user);

			// The upgrade entry is only offered to guest accounts; onActivityResult hides it again
			// when UpdateUserActivity returns 1099.
			if (WFData.getInstance().IS_Guest == 1) {
				ll_update_user.setVisibility(View.VISIBLE);
			}else {
				ll_update_user.setVisibility(View.GONE);
			}

			ll_update_user.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommentActivity.this, UpdateUserActivity.class);
					// Request code 100 is matched in onActivityResult.
					startActivityForResult(intent, 100);
				}
			});

			tv_1 = (TextView) findViewById(WoR.id.tv_1);
			tv_2 = (TextView) findViewById(WoR.id.tv_2);
			tv_3 = (TextView) findViewById(WoR.id.tv_3);
			tv_4 = (TextView) findViewById(WoR.id.tv_4);
			tv_5 = (TextView) findViewById(WoR.id.tv_5);
			tv_6 = (TextView) findViewById(WoR.id.tv_6);

			tv_11 = (TextView) findViewById(WoR.id.tv_11);
			tv_12 = (TextView) findViewById(WoR.id.tv_12);
			tv_13 = (TextView) findViewById(WoR.id.tv_13);
			tv_14 = (TextView) findViewById(WoR.id.tv_14);
			tv_15 = (TextView) findViewById(WoR.id.tv_15);
			tv_16 = (TextView) findViewById(WoR.id.tv_16);

			tv_mm_coin =  (TextView)findViewById(WoR.id.tv_mm_coin);
			tv_set_info =  (TextView)findViewById(WoR.id.tv_set_info);
			if (type.equals("1")) {
				tv_set_info.setVisibility(View.VISIBLE);
			}else {
				tv_set_info.setVisibility(View.GONE);
			}

			// The quota label is the resource text followed by the literal "100" and the "and
			// below" resource.
			String mm_s = getResources().getString(WoR.string.xmw_quota)
					+"100"+ getResources().getString(WoR.string.xmw_and_below);
			tv_mm_coin.setText(mm_s);

			xmw_HelpQQ = (TextView) findViewById(WoR.id.xmw_helptencentnum);
			tv_connect_kf = (TextView) findViewById(WoR.id.tv_connect_kf);
			// Hidden by default and shown further down only when a pay password already exists, so
			// the reset paths below are reachable only in that case.
			tv_connect_kf.setVisibility(View.GONE);
			tv_connect_kf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Chooses how a forgotten pay password is reset: by a phone code when a
					// verified number is bound, otherwise by the login password. The listeners are
					// attached only on this click, so the shared phone panel is rewired lazily.
					if (WFData.getInstance().is_valid_mobile == 1) {// 已绑定手机号码
						LinearLayout ll_change_phone = (LinearLayout)findViewById(WoR.id.ll_change_phone);
						ll_change_phone.setVisibility(View.VISIBLE);
						tv_select_country.setVisibility(View.VISIBLE);
						xmw_phone = (XmwEditText)findViewById(WoR.id.xmw_phone);
						find_pwd = (XmwEditText)findViewById(WoR.id.find_pwd);
						tv_title.setText(getResources().getString(WoR.string.xmw_reset_pay_pwd));
						xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_bind_phone));
						find_pwd.setHint(getResources().getString(WoR.string.xmw_input_new_pay_pwd));
						get_code = (XmwEditText)findViewById(WoR.id.get_code);
						change_phone_btn = (RelativeLayout)findViewById(WoR.id.change_phone_btn);
						tv_change_phone =(TextView) findViewById(WoR.id.tv_change_phone);
						Cre_getCode = (Button)findViewById(WoR.id.cre_getcode);
						Cre_getCode.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								// 验证绑定手机获取验证码
								if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim()))
									getCode(xmw_phone.getText().toString().trim(), Cre_getCode, true);
								else showMessage(getResources().getString(WoR.string.xmw_phone_input_error));
							}});
						tv_change_phone.setText(getResources().getString(WoR.string.ensure));
						change_phone_btn.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								// Phone and code must both be present before the new pay password
								// is checked; SetNewPayPassWord receives the untrimmed texts.
								if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim()) && !TextUtils.isEmpty(get_code.getText().toString().trim()))
									if (!TextUtils.isEmpty(find_pwd.getText().toString().trim())) {
										SetNewPayPassWord(xmw_phone.getText().toString(), get_code.getText().toString(),
												find_pwd.getText().toString());
									}else {
										showMessage(getResources().getString(WoR.string.xmw_input_new_pay_pwd));
									}
								else showMessage(getResources().getString(WoR.string.xmw_phone_input_error));
							}});}
					else { // 用登录密码重置支付密码
						LinearLayout ll_pay_password = (LinearLayout)findViewById(WoR.id.ll_change_pay_password);
						ll_pay_password.setVisibility(View.VISIBLE);
						ll_psw_set.setVisibility(View.GONE);
						tv_title.setText(getResources().getString(WoR.string.xmw_reset_pay_pwd));
						find_pay_password = (XmwEditText)findViewById(WoR.id.find_pay_password);
						new_pay_password = (XmwEditText)findViewById(WoR.id.new_pay_password);
						find_pay_password.setHint(getResources().getString(WoR.string.xmw_input_login_pwd));
						new_pay_password.setHint(getResources().getString(WoR.string.xmw_input_new_pay_pwd));
						change_success_btn = (RelativeLayout)findViewById(WoR.id.change_success_btn);
						change_success_btn.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								pay_key_Login = find_pay_password.getText().toString().trim();
								new_pay_pwd = new_pay_password.getText().toString().trim();
								// Reads both fields first, then ignores the tap when
								// ToolUtil.isFastClick(800) reports it, so a double tap sends at
								// most one request.
								if (ToolUtil.isFastClick(800)) {
									return;
								}
								if (!TextUtils.isEmpty(pay_key_Login))
									if (!TextUtils.isEmpty(new_pay_pwd)) {
										SetPayPassword(pay_key_Login, new_pay_pwd);
									}else {
										showMessage(getResources().getString(WoR.string.xmw_input_new_pay_pwd));
									}
								else showMessage(getResources().getString(WoR.string.xmw_input_yes_login_pwd));
							}});}

				}});
			xmw_HelpQQ.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Copies the support email to the clipboard.
					ToolUtil.copyToClipboard(WFData.getInstance().kf_email, CommentActivity.this);
				}
			});
			xmw_help_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			tv_mm_text = (TextView)findViewById(WoR.id.tv_mm_text);
			tv_zf_text = (TextView)findViewById(WoR.id.tv_zf_text);
			tv_psw_des = (TextView)findViewById(WoR.id.tv_psw_des);
			tv_psw_des2 = (TextView)findViewById(WoR.id.tv_psw_des2);
			ll_repeat_psw = (LinearLayout) findViewById(WoR.id.ll_repeat_psw); //设置再次输入密码布局
			RelativeLayout rl_next = (RelativeLayout) findViewById(WoR.id.rl_next);//下一步按钮布局
			tv_next = (TextView) findViewById(WoR.id.tv_next); //下一步按钮文本

			// has_set_pay_password "0" means no pay password exists, giving the flow set then
			// confirm; otherwise verify the old one, then enter the new one twice.
			if (WFData.getInstance().has_set_pay_password.equals("0")) { //没有设置支付密码
				tv_zf_text.setText(getResources().getString(WoR.string.xmw_set_pay_pwd));
			}else {// 已设置支付密码
				String kf = getResources().getString(WoR.string.xmw_kf_email)+WFData.getInstance().kf_email;
				xmw_HelpQQ.setText(kf);
				xmw_HelpQQ.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
				tv_zf_text.setText(getResources().getString(WoR.string.xmw_change_pay_pwd));
				tv_psw_des.setText(getResources().getString(WoR.string.xmw_six_old_pay_pwd));
				tv_connect_kf.setVisibility(View.VISIBLE);
			}

			// tv_next's text marks the stage: "next step" handles the first six digits, while
			// gotoSetUI2 switches it to "ensure" for the confirmation stage.
			rl_next.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {

					if (tv_next.getText().toString().trim().equals(getResources().getString(WoR.string.xmw_next_step))) {
						if (WFData.getInstance().has_set_pay_password.equals("0")) {// 设置一次密码
							// key_old only becomes non-empty after six characters were typed, so
							// this check also requires a full entry.
							if (!TextUtils.isEmpty(key_old)) {
								gotoSetUI2(0);
							}else {showMessage(getResources().getString(WoR.string.xmw_input_now_pay_pwd));}
						}else {// 修改密码，验证密码。
							// The old password is checked on the server, and only a "success"
							// status moves the UI on, through gotoSetUI2(1).
							verifyPassword(key_old);
						}

					}else { // 点击确定按钮
						if (WFData.getInstance().has_set_pay_password.equals("0")) {
							// First-time set: key_old holds the first entry and key_new the
							// re-entry made after gotoSetUI2(0), and both must be equal.
							if (!TextUtils.isEmpty(key_old) && !TextUtils.isEmpty(key_new) && key_old.equals(key_new)) {
								setPass(key_new);
							}else {showMessage(getResources().getString(WoR.string.xmw_two_pay_pwd_not));}
						}else {
							// Change: key_new is the new password from the first row and key_new1
							// its repeat from the second row, and both must be equal.
							if (!TextUtils.isEmpty(key_new) && !TextUtils.isEmpty(key_new1)
									&& key_new.equals(key_new1)) {
								setPass(key_new1);
							}else {showMessage(getResources().getString(WoR.string.xmw_two_pay_pwd_not));}
						}
					}
				}
			});

			editHide = (EditText)findViewById(WoR.id.editHide);
			editHide1 = (EditText)findViewById(WoR.id.editHide1);
			// Long-press is disabled on the hidden inputs, so their text can only arrive as
			// keystrokes.
			editHide.setLongClickable(false);    // 禁止下出现的按钮操作
			editHide1.setLongClickable(false);    // 禁止下出现的按钮操作

			// Every edit, including the programmatic setText("") in gotoSetUI2, refreshes key_temp
			// and the dots.
			editHide.addTextChangedListener(new TextWatcher(){//文本变化监听器
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
					key_temp =  s.toString();
					setKey();
				}});

			editHide1.addTextChangedListener(new TextWatcher(){//文本变化监听器
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
					key_temp1 =  s.toString();
					setKey1();
				}});

			switch_btn =  (SlideSwitch)findViewById(WoR.id.switch_btn);
			WFLog.e(TAG, "comment:"+WFData.getInstance().required_pay_password);
			// The switch starts in the saved state: "1" means on, with the label offering to close
			// it.
			if (WFData.getInstance().required_pay_password.equals("1")) {
				tv_mm_text.setText(getResources().getString(WoR.string.xmw_close_small_pay));
				switch_btn.setState(true);
			}else {
				tv_mm_text.setText(getResources().getString(WoR.string.xmw_open_small_pay));
				switch_btn.setState(false);
			}
			// Turning the switch on without a pay password snaps it back off and asks for one
			// first; turning it off in that state does nothing. Otherwise the new state goes to
			// putMMPay.
			switch_btn.setSlideListener(
					new SlideSwitch.SlideListener() {
						@Override
						public void open() {
							if (WFData.getInstance().has_set_pay_password.equals("0")) {
								switch_btn.setState(false);// 切换关闭状态
								showMessage(getResources().getString(WoR.string.xmw_first_set_pay_pwd));
							}else
								putMMPay("1");
						}
						@Override
						public void close() {
							if (WFData.getInstance().has_set_pay_password.equals("0")) return;
							putMMPay("0");
						}});
			// Tapping the settings block moves from the first screen to the six-digit entry.
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoSetUI();
				}	});
		}else  if (title.equals(getResources().getString(WoR.string.xmw_c_binphone_01))) { //绑定手机UI

			// The bind-phone panel is built directly, with no menu in front of it.
			bindPhoneUI();

		} else  if (title.equals(instance.getResources().getString(WoR.string.xmw_bind_email))) { //绑定邮箱UI

			// true selects the bind endpoint in bindEmail; false, in the next branch, selects the
			// unbind endpoint.
			bindEmailUI(true);

		} else  if (title.equals(instance.getResources().getString(WoR.string.xmw_remove_bind_email))) { //解绑绑定邮箱UI

			bindEmailUI(false);

		} else if (title.equals(instance.getResources().getString(WoR.string.xmw_reset_login_pwd))) { //重置登录密码UI
			// Reuses the phone panel for an old and new login password: the code, countdown and
			// country widgets are hidden, and both fields become plain text limited to 18
			// characters.
			LinearLayout ll_change_phone = (LinearLayout)findViewById(WoR.id.ll_change_phone);
			ll_change_phone.setVisibility(View.VISIBLE);
			xmw_phone = (XmwEditText) findViewById(WoR.id.xmw_phone);
			find_pwd = (XmwEditText) findViewById(WoR.id.find_pwd);
			get_code = (XmwEditText) findViewById(WoR.id.get_code);
			get_code.setVisibility(View.GONE);
			Cre_getCode = (Button) findViewById(WoR.id.cre_getcode);
			Cre_getCode.setVisibility(View.GONE);
			tv_select_country = (TextView) findViewById(WoR.id.tv_select_country);
			tv_select_country.setVisibility(View.GONE);
			xmw_phone.setInputType(InputType.TYPE_CLASS_TEXT);
			xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_login_pwd));
			// setFilters replaces the field's whole filter list, so this 18-character limit is the
			// only filter left.
			xmw_phone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
			find_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
			find_pwd.setHint(getResources().getString(WoR.string.xmw_input_new_login_pwd));
			find_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
			change_phone_btn = (RelativeLayout)findViewById(WoR.id.change_phone_btn);
			tv_change_phone = (TextView) findViewById(WoR.id.tv_change_phone);
			tv_change_phone.setText(getResources().getString(WoR.string.ensure));
			change_phone_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Ignores a tap that ToolUtil.isFastClick(800) reports, so one press sends one
					// request.
					if (ToolUtil.isFastClick(800)) {
						return;
					}
					if (!TextUtils.isEmpty(xmw_phone.getText().toString())) {
						if (!TextUtils.isEmpty(find_pwd.getText().toString())) {
							SetNewLoginPassword(xmw_phone.getText().toString(), find_pwd.getText().toString());
						}else {
							showMessage(getResources().getString(WoR.string.xmw_input_new_login_pwd));
						}
					}else{
						showMessage(getResources().getString(WoR.string.xmw_input_yes_login_pwd));
					}
				}

			});

		} else if (title.equals(instance.getResources().getString(WoR.string.xmw_bind_set))) { //绑定化设置UI
			ShowAccountBindUI();
		}
	}

	/**
	 * Shows the bind-settings menu; each entry builds its form in place on the shared phone panel
	 * instead of opening another screen.
	 */
	private void ShowAccountBindUI() {

		xmw_bind_setting = (LinearLayout) findViewById(WoR.id.ll_bind_set);
		xmw_bind_setting.setVisibility(View.VISIBLE);
		this.ll_bind_phone = (LinearLayout)findViewById(WoR.id.ll_bind_phone);
		ll_bind_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bindPhoneUI();
			}
		});
		this.ll_bind_mail = (LinearLayout)findViewById(WoR.id.ll_bind_mail);
		ll_bind_mail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bindEmailUI(true);
			}
		});

	}

	/**
	 * Builds the bind-phone form. When no email is on record the account also gets a password
	 * here, so the password and repeat fields are shown and required, and bindPhone then sends the
	 * repeat as pwd.
	 */
	public void bindPhoneUI(){
		LinearLayout ll_change_phone = (LinearLayout)findViewById(WoR.id.ll_change_phone);
		ll_change_phone.setVisibility(View.VISIBLE);
		tv_select_country.setVisibility(View.VISIBLE);
		xmw_phone = (XmwEditText)findViewById(WoR.id.xmw_phone);
		xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_phone));
		get_code = (XmwEditText)findViewById(WoR.id.get_code);
		find_pwd = (XmwEditText)findViewById(WoR.id.find_pwd);
		again_pwd = (XmwEditText)findViewById(WoR.id.again_pwd);
		// The password fields are shown only when WFData has no email, and the submit handler
		// checks the same condition again.
		if (ToolUtil.isNullString(WFData.getInstance().email)) {
			again_pwd.setVisibility(View.VISIBLE);
			find_pwd.setVisibility(View.VISIBLE);
		}else {
			again_pwd.setVisibility(View.GONE);
			find_pwd.setVisibility(View.GONE);
		}

		Cre_getCode = (Button)findViewById(WoR.id.cre_getcode);
		change_phone_btn = (RelativeLayout)findViewById(WoR.id.change_phone_btn);
		tv_change_phone = (TextView) findViewById(WoR.id.tv_change_phone);
		tv_change_phone.setText(getResources().getString(WoR.string.ensure));
		// is_verified false: the code is for a number that is not yet bound.
		Cre_getCode.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// 验证绑定手机获取验证码
				if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim()))
					getCode(xmw_phone.getText().toString().trim(), Cre_getCode, false);
				else showMessage(getResources().getString(WoR.string.xmw_input_phone_error));
			}});
		change_phone_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim()) && !TextUtils.isEmpty(get_code.getText().toString().trim()))
					if (ToolUtil.isNullString(WFData.getInstance().email)) {
						// Both passwords must be non-empty, at least six characters long (the length
						// measured before trimming) and the same.
						if (!find_pwd.getText().toString().equals(again_pwd.getText().toString())) {
							showMessage(getResources().getString(WoR.string.xmw_two_pay_pwd_not));
						} else if (!TextUtils.isEmpty(find_pwd.getText().toString().trim())
								&&!TextUtils.isEmpty(again_pwd.getText().toString().trim())
								&&find_pwd.getText().toString().length()>=6
								&&again_pwd.getText().toString().length()>=6) {
							bindPhone(xmw_phone.getText().toString().trim(), get_code.getText().toString().trim(), again_pwd.getText().toString().trim(),true);
						}else {
							showMessage(getResources().getString(WoR.string.xmw_pwd_no_six));
						}
					}else {
						bindPhone(xmw_phone.getText().toString().trim(), get_code.getText().toString().trim(), "",false);
					}
				else showMessage(getResources().getString(WoR.string.xmw_phone_code_no_empty));
			}});
	}

	/**
	 * Posts the account with its old ("password") and new ("reset") login password. A non-empty
	 * "id" in the reply means success: the saved user held by WFLoginActivity.con gets the new
	 * password and the screen closes. An "error" of "login_password" reports a wrong old password;
	 * any other reply shows nothing.
	 */
	private void SetNewLoginPassword(String oldpwd, final String new_psw) {
		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.NoBindChangePassWordUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("account", WFData.getInstance().account)
				.addParam("password", oldpwd)
				.addParam("reset", new_psw)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						// The dialog is dismissed before parsing, so it also closes when parsing
						// fails.
						mHandler.sendEmptyMessage(2);
						try {

							JSONObject object = new JSONObject(info.getRetDetail());
							String id = object.optString("id","");
							String error = object.optString("error","");

							if (!TextUtils.isEmpty(id)) { // 解析成功
								showMessage(getResources().getString(WoR.string.xmw_set_success));
								((WFLoginActivity)(WFLoginActivity.con)).UpdateUsers(WFData.getInstance().account, new_psw);
								finish();
							}else if (error.equals("login_password")) {  // 旧密码错误
								showMessage(getResources().getString(WoR.string.xmw_old_pwd_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(getResources().getString(WoR.string.xmw_set_error));
						}
					}

					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Builds the email form on the shared panel; isadd chooses bind or unbind in bindEmail. The
	 * password fields are needed only when no mobile number is on record, and input is limited to
	 * 50 characters.
	 */
	public void bindEmailUI(boolean isadd) {
		LinearLayout ll_change_phone = (LinearLayout)findViewById(WoR.id.ll_change_phone);
		ll_change_phone.setVisibility(View.VISIBLE);
		xmw_phone = (XmwEditText)findViewById(WoR.id.xmw_phone);
		xmw_phone.setInputType(InputType.TYPE_CLASS_TEXT);
		xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_email));
		xmw_phone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
		get_code = (XmwEditText)findViewById(WoR.id.get_code);
		find_pwd = (XmwEditText)findViewById(WoR.id.find_pwd);
		again_pwd = (XmwEditText)findViewById(WoR.id.again_pwd);

		if (ToolUtil.isNullString(WFData.getInstance().mobile)) {
			again_pwd.setVisibility(View.VISIBLE);
			find_pwd.setVisibility(View.VISIBLE);
		}else {
			again_pwd.setVisibility(View.GONE);
			find_pwd.setVisibility(View.GONE);
		}

		Cre_getCode = (Button)findViewById(WoR.id.cre_getcode);
		change_phone_btn = (RelativeLayout)findViewById(WoR.id.change_phone_btn);
		tv_change_phone = (TextView) findViewById(WoR.id.tv_change_phone);
		tv_change_phone.setText(getResources().getString(WoR.string.ensure));
		Cre_getCode.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// 验证绑定邮箱获取验证码
				if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim()) && ToolUtil.isEmailNo(xmw_phone.getText().toString().trim()))  // 判断邮箱成功
					getEmailCode(xmw_phone.getText().toString().trim(), Cre_getCode);
				else showMessage(getResources().getString(WoR.string.xmw_input_email_error));
			}});
		change_phone_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (!TextUtils.isEmpty(xmw_phone.getText().toString().trim())
						&& !TextUtils.isEmpty(get_code.getText().toString().trim())) {
					if (ToolUtil.isNullString(WFData.getInstance().mobile)) {
						if (!find_pwd.getText().toString().equals(again_pwd.getText().toString())) {
							showMessage(getResources().getString(WoR.string.xmw_two_pay_pwd_not));
						} else if (!TextUtils.isEmpty(find_pwd.getText().toString().trim())
								&&!TextUtils.isEmpty(again_pwd.getText().toString().trim())
								&&find_pwd.getText().toString().length()>=6
								&&again_pwd.getText().toString().length()>=6) {
							bindEmail(xmw_phone.getText().toString().trim(), get_code.getText().toString().trim(), isadd,again_pwd.getText().toString().trim(),true);
						}else {
							showMessage(getResources().getString(WoR.string.xmw_pwd_no_six));
						}
					}else {
						bindEmail(xmw_phone.getText().toString().trim(), get_code.getText().toString().trim(), isadd,"",false);
					}
				}else {
					showMessage(getResources().getString(WoR.string.xmw_email_code_no_empty));
				}
			}});
	}

	@SuppressLint("NewApi")
	private void ShowSelectCountry() {
		// The picker only fills the dial code: the listener writes dialCode into tv_select_country
		// and closes the dialog.
		mCountryPicker = CountryPicker.newInstance("Select Country");  // dialog title
		mCountryPicker.setListener(new CountryPickerListener() {
			@SuppressLint("NewApi")
			@Override
			public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
				tv_select_country.setText(dialCode);
				mCountryPicker.dismiss();
			}
		});
		mCountryPicker.show(getFragmentManager(), "COUNTRY_PICKER");
	}

	/**
	 * Requests an email code. Success starts a 60-second countdown ticking every second on the
	 * given button, and failure toasts the server detail.
	 */
	private void getEmailCode(String bindMail, final Button btn) {
		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.getEmailCodeUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("email", bindMail)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						// The countdown is created and started inside runOnUiThread, so it runs on
						// the UI thread whatever thread delivers the callback.
						runOnUiThread(new Runnable() {
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								count = new RePhoneTimeCount(instance, 60000, 1000, btn);
								count.start();
							}
						});
						showMessage(getResources().getString(WoR.string.xmw_code_send_success));
					}

					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	@SuppressWarnings("deprecation")
	private void bindEmail(String newMail, String code, final  boolean isadd, final String pwd, final boolean isNeedPwd) {
		mHandler.sendEmptyMessage(1);
		String url ;
		if (isadd) {
			url = SdkApi.BindEmailUrl();
		}else {
			url = SdkApi.CancelBindEmailUrl();
		}
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("client_id", WFData.getInstance().SDKAppID);
		paramap.put("agent_id", WFData.getInstance().agent_id);
		paramap.put("account", WFData.getInstance().account);
		paramap.put("email", newMail);
		paramap.put("captcha", code);
		if (isNeedPwd) {
			paramap.put("pwd", pwd);
		}

		HttpInfo info = HttpInfo.Builder().setUrl(url)
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(paramap)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							// A reply without is_valid_email (or not a number) is an error reply:
							// it shows its error_description.
							int isValidEmail = object.optInt("is_valid_email", -1);
							if (isValidEmail == 1) {
								WFLog.e(TAG, "bindEmail:1");
								showMessage(getResources().getString(WoR.string.xmw_bound_email_success));
								WFData.getInstance().email = newMail;
								WFData.getInstance().is_valid_email = 1;

								Intent intent = new Intent();
								intent.putExtra("userNumber", newMail);
								if (isNeedPwd) {
									intent.putExtra("pwd", pwd);
								}
								setResult(1001, intent);//提交结果
								finish();
							} else if (isValidEmail == 0) {
								WFLog.e(TAG, "bindEmail:2");
								showMessage(getResources().getString(WoR.string.xmw_unbound_phone_success));
								WFData.getInstance().email = "";
								WFData.getInstance().is_valid_email = 0;
								setResult(1002);//提交结果
								finish();
							}else{
								WFLog.e(TAG, "bindEmail:3");
								String errorDescription = object.optString("error_description", "");
								showMessage(errorDescription);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(getResources().getString(WoR.string.xmw_bound_email_failed));
						}
					}
					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});
	}

	/**
	 * Binds a phone with the code and, when isNeedPwd, a password. A non-empty "mobile" in the
	 * reply means success: WFData keeps the returned number and the screen finishes with result 99
	 * and an intent carrying "userNumber" and possibly "pwd". Every failure path resets WFData's
	 * mobile state to 0 and "".
	 */
	protected void bindPhone(String phone, String code, String pwd, final  boolean isNeedPwd) {

		showMessage(getResources().getString(WoR.string.processing));	//提交数据
		mHandler.sendEmptyMessage(1);
		Map<String, String> paramap = new HashMap<String, String>();
		paramap.put("client_id", WFData.getInstance().SDKAppID);
		paramap.put("agent_id", WFData.getInstance().agent_id);
		paramap.put("account", WFData.getInstance().account);
		paramap.put("mobile", phone);
		paramap.put("captcha", code);
		if (isNeedPwd) {
			paramap.put("pwd", pwd);
		}

		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.BindPhoneUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(paramap)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String tempPhone = object.optString("mobile");
							if (!TextUtils.isEmpty(tempPhone)) { // 绑定成功UI
								showMessage(getResources().getString(WoR.string.xmw_bound_phone_success));
								WFData.getInstance().is_valid_mobile = 1;
								WFData.getInstance().mobile = tempPhone;
								Intent intent = new Intent();
								intent.putExtra("userNumber", phone);
								if (isNeedPwd) {
									intent.putExtra("pwd", pwd);
								}

								setResult(99,intent);//提交结果
								finish();
							} else {
								WFData.getInstance().is_valid_mobile = 0;//绑定失败
								WFData.getInstance().mobile = "";
								// Falls back to the generic failure text when the reply has no
								// error_description.
								String pho_error = object.optString("error_description", getResources().getString(WoR.string.xmw_bound_phone_failed));
								showMessage(pho_error);
							}
						} catch (Exception e) { // json异常
							e.printStackTrace();
							WFData.getInstance().is_valid_mobile = 0;
							WFData.getInstance().mobile = "";
							showMessage(getResources().getString(WoR.string.xmw_bound_phone_failed));
						}
					}

					public void onFailure(HttpInfo info) throws IOException {
						WFLog.e(TAG, "bindPhone_onFailure:"+info.getRetDetail());
						mHandler.sendEmptyMessage(2);
						WFData.getInstance().is_valid_mobile = 0;
						WFData.getInstance().mobile = "";
						showMessage(getResources().getString(WoR.string.xmw_bound_phone_failed));
					}
				});
	}

	/**
	 * Checks the current pay password on the server; only status "success" moves to the two-row
	 * change screen through gotoSetUI2(1).
	 */
	private void verifyPassword(String psw_password) {
		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.VerifyPayPasswordUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("access_token", WFData.getInstance().access_token_new)
				.addParam("account", WFData.getInstance().account)
				.addParam("password", psw_password)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String st = object.optString("status","");
							if (!TextUtils.isEmpty(st) && st.equals("success")) {
								gotoSetUI2(1); // 转到确认页面
							}else {
								showMessage(getResources().getString(WoR.string.xmw_old_pwd_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(getResources().getString(WoR.string.xmw_set_error));
						}
					}
					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Resets the pay password using the login password. Status "success" closes the screen, an
	 * "error" of "login_password" reports a wrong login password, and any other reply shows
	 * nothing.
	 */
	private void SetPayPassword(final String loginPassword,final String payPassword) {

		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.ChangePayPasswordUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("access_token", WFData.getInstance().access_token_new)
				.addParam("account", WFData.getInstance().account)
				.addParam("login_password", loginPassword)
				.addParam("pay_password", payPassword)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String st = object.optString("status","");
							String error = object.optString("error","");
							if (!TextUtils.isEmpty(st) && st.equals("success")) {
								showMessage(getResources().getString(WoR.string.xmw_set_success));
								finish();
							}else if (error.equals("login_password")) {  // 旧密码错误
								showMessage(getResources().getString(WoR.string.xmw_old_pwd_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(getResources().getString(WoR.string.xmw_set_error));
						}
					}
					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Resets the pay password using the bound phone and its code; only status "success" gives
	 * feedback and closes the screen.
	 */
	private void SetNewPayPassWord(String mobile, String captcha_code, String yes_pay_pwd) {

		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.ChangePayPasswordUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("access_token", WFData.getInstance().access_token_new)
				.addParam("account", WFData.getInstance().account)
				.addParam("mobile", mobile)
				.addParam("captcha", captcha_code)
				.addParam("pay_password", yes_pay_pwd)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String st = object.optString("status","");
							if (!TextUtils.isEmpty(st) && st.equals("success")) {
								showMessage(getResources().getString(WoR.string.xmw_set_success));
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(getResources().getString(WoR.string.xmw_set_error));
						}
					}
					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Saves the new pay password (payStatus); success marks that a pay password exists and closes
	 * the screen.
	 */
	private void setPass(String payPassword) {
		postPayStatus(SdkApi.setXmwPayPass(), "pay_password", payPassword, new Runnable() {
			@Override
			public void run() {
				WFData.getInstance().has_set_pay_password = "1";
				showMessage(getResources().getString(WoR.string.xmw_set_success));
				finish();
			}
		});
	}

	/** Posts one pay-password setting; a "success" status runs done on the UI thread. */
	private void postPayStatus(String url, String key, String value, final Runnable done) {
		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(url)
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("access_token", WFData.getInstance().access_token_new)
				.addParam("account", WFData.getInstance().account)
				.addParam(key, value)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							if (new JSONObject(info.getRetDetail()).optString("status").equals("success")) {
								runOnUiThread(done);
							}
						} catch (Exception e) {
							showMessage(getResources().getString(WoR.string.xmw_set_error));
						}
					}
					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});
	}

	/**
	 * Loads one page of ten bill rows. Example: page 1 returns 10 rows and paging stays open; a
	 * pull-up asks for page 2, which returns 4 rows and clears canLoadMore; the next pull-up only
	 * ends the refresh animation and sends nothing.
	 */
	private void loadXFList(int type, boolean isPullUp) { // 加载请求 0代表消耗，1代表充值。

		String url;
		if (type == 0) {
			url = SdkApi.getConsumeListUrl();
		}else {
			url = SdkApi.getOrderListUrl();
		}

		if (isPullUp) {  // 加载更多数据
			// Pull-up advances the page only while more data may exist; otherwise the refresh
			// indicator is completed on the UI thread and no request is sent.
			if (canLoadMore) ++page;
			else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onXFRefreshComplete();
					}
				});
				return;
			}
		}else {
			page = 1;
			canLoadMore = true;
		}

		HttpInfo info = HttpInfo.Builder().setUrl(url)
				.setRequestType(HttpInfo.GET)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("account", WFData.getInstance().account)
				.addParam("page", String.valueOf(page))
				.addParam("items", "10")
				.build();

		OkHttpUtil.getDefault(this).doGetAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						OrderBean bills = New.parse(info.getRetDetail(), OrderBean.class);
						// A reply that is null or holds no rows goes to setXFListUI(1); a pull-down
						// clears the rows shown before.
						if (bills == null || bills.getData() == null || bills.getData().size() <= 0) {
							if (!isPullUp) OrderData.clear();
							setXFListUI(1, bills); // 判断是否存在数据
							return;
						} else {
							// Pull-down replaces the list and pull-up appends to it; the clear
							// happens only after a non-empty reply arrived.
							if (!isPullUp) { // 下拉清除原数据
								OrderData.clear();
							}
							// Fewer rows than the requested 10 means this is the last page.
							if (bills.getData().size() < 10) {  // 不再加载更多
								canLoadMore = false;
							}
							for (OrderBean.Data bill : bills.getData()) {
								Map<String, String> row = new HashMap<String, String>();
								row.put("serial", bill.getSerial());
								row.put("amount", bill.getAmount());
								row.put("status",bill.getStatus());

								// Consumption rows carry "cost" and order rows carry "total",
								// matching the type that chose the URL.
								if (type == 0) { // 消耗数据
									row.put("cost", bill.getCost());// 获取服务器消耗
								}else {
									row.put("total", bill.getTotal());//获取交易
								}
								OrderData.add(row);
							}

							// 更新UI.
							setXFListUI(0, bills);
						}
					}

					public void onFailure(HttpInfo info) throws IOException {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onXFRefreshComplete();
								tv_xf_null.setVisibility(View.VISIBLE);
							}
						});
					}
				});
	}

	/**
	 * Applies a bill result on the UI thread. Type 0 (rows arrived) ends the refresh, hides the
	 * empty label and notifies the adapter about the new OrderData contents. Type 1 (no rows) ends
	 * the refresh too and shows the empty label when no rows are left.
	 */
	private void setXFListUI(int type, final OrderBean bills) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {   //更新ListView.
					if (bills == null) {
						tv_xf_null.setVisibility(View.VISIBLE);
						return;
					}else if (bills.getData().size() <= 0) {
						tv_xf_null.setVisibility(View.VISIBLE);
						return;
					}else {
						onXFRefreshComplete();
						tv_xf_null.setVisibility(View.GONE);
						orderAdapter.notifyDataSetChanged();
					}
				}else if (type == 1) {  // 说明没有数据
					onXFRefreshComplete();
					orderAdapter.notifyDataSetChanged();
					tv_xf_null.setVisibility(OrderData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Moves the pay-password screen to its confirmation stage. Type 0 (first-time set) keeps one
	 * row, and type 1 (change) also shows the repeat row. Both switch tv_next to "ensure", so
	 * setKey now writes key_new, and both clear editHide so the first row starts empty.
	 */
	protected void gotoSetUI2(final int type) {// 转到第二个界面。
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					tv_connect_kf.setVisibility(View.GONE);
					ll_repeat_psw.setVisibility(View.GONE);
					tv_title.setText(getResources().getString(WoR.string.xmw_sure_pay_pwd));
					tv_psw_des.setText(getResources().getString(WoR.string.xmw_sure_pay_pwd_ag));
					tv_next.setText(getResources().getString(WoR.string.ensure));
					ll_pay_set_first.setVisibility(View.GONE);
					ll_psw_set.setVisibility(View.VISIBLE);
					editHide.setText("");
					key_temp = "";
					setKey();
				}else {
					tv_connect_kf.setVisibility(View.GONE);
					ll_repeat_psw.setVisibility(View.VISIBLE);
					tv_title.setText(getResources().getString(WoR.string.xmw_sure_pay_pwd));
					tv_psw_des.setText(getResources().getString(WoR.string.xmw_sure_pay_pwd_six));
					tv_next.setText(getResources().getString(WoR.string.ensure));
					ll_pay_set_first.setVisibility(View.GONE);
					ll_psw_set.setVisibility(View.VISIBLE);
					editHide.setText("");
					key_temp = "";
					setKey();
				}
			}
		});
	}


	/**
	 * Redraws the first row: all six boxes are cleared, then one dot is shown per typed character,
	 * up to six. A value is stored only at exactly six characters. Example: with five typed
	 * nothing is stored, the sixth stores all six into key_old or key_new, and deleting one later
	 * keeps the stored value.
	 */
	public  void setKey() {
		tv_1.setText("");
		tv_2.setText("");
		tv_3.setText("");
		tv_4.setText("");
		tv_5.setText("");
		tv_6.setText("");
		char [] ch = key_temp.toCharArray();
		if (ch.length <= 0)	return;
		for (int i = 0; i < ch.length; i++) {
			if (i == 0)		tv_1.setText("●");
			else if (i == 1) tv_2.setText("●");
			else if (i == 2) tv_3.setText("●");
			else if (i == 3) tv_4.setText("●");
			else if (i == 4) tv_5.setText("●");
			else if (i == 5) tv_6.setText("●");
		}
		// The stage is read from tv_next: "next step" stores into key_old, any other text into
		// key_new.
		String nextText = tv_next.getText().toString().trim();
		if (ch.length == 6) {
			if (nextText.equals(getResources().getString(WoR.string.xmw_next_step))) {
				key_old = key_temp;
			}else {
				key_new = key_temp;
			}
		}
	}

	/**
	 * Same redraw for the repeat row; six characters are stored into key_new1, and shorter input
	 * leaves the previous value in place.
	 */
	public  void setKey1() {
		tv_11.setText("");
		tv_12.setText("");
		tv_13.setText("");
		tv_14.setText("");
		tv_15.setText("");
		tv_16.setText("");
		char [] ch = key_temp1.toCharArray();
		if (ch.length <= 0)	return;
		for (int i = 0; i < ch.length; i++) {
			if (i == 0)		tv_11.setText("●");
			else if (i == 1) tv_12.setText("●");
			else if (i == 2) tv_13.setText("●");
			else if (i == 3) tv_14.setText("●");
			else if (i == 4) tv_15.setText("●");
			else if (i == 5) tv_16.setText("●");
		}

		if (ch.length == 6) {
			key_new1 = key_temp1;
		}
	}

	/**
	 * Leaves the first settings screen and shows the six-digit entry, titled "set" when no pay
	 * password exists and "change" otherwise.
	 */
	protected void gotoSetUI() { // 显示6位密码输入界面
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (WFData.getInstance().has_set_pay_password.equals("0")) { //有没设置支付密码、
					tv_title.setText(getResources().getString(WoR.string.xmw_set_pay_pwd));
				}else {
					tv_title.setText(getResources().getString(WoR.string.xmw_change_pay_pwd));
				}
				ll_pay_set_first.setVisibility(View.GONE);
				ll_psw_set.setVisibility(View.VISIBLE);//显示输入6位密码UI
			}
		});
	}

	/** Turns the password-free small payment on ("1") or off ("0") and updates its label. */
	protected void putMMPay(final String type) {
		postPayStatus(SdkApi.putMMPayUrl(), "required_pay_password", type, new Runnable() {
			@Override
			public void run() {
				WFData.getInstance().required_pay_password = type;
				tv_mm_text.setText(getResources().getString(type.equals("1") ? WoR.string.xmw_close_small_pay : WoR.string.xmw_open_small_pay));
			}
		});
	}

	/**
	 * Checks the code for the bound phone in the password-reset flow. Status "success" stores the
	 * code and number for the final submit and switches the form to new-password entry through
	 * setChangePhoneUI2; otherwise error_description is toasted.
	 */
	protected void checkCodeGet(String phone, final String code_phone) {

		mHandler.sendEmptyMessage(1);
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.CheckCodeGetUrl())
				.setRequestType(HttpInfo.GET)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("account", WFData.getInstance().account)
				.addParam("mobile", phone)
				.addParam("captcha", code_phone)
				.build();

		OkHttpUtil.getDefault(this).doGetAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String status = object.optString("status", "");
							String errorDescription = object.optString("error_description", "");
							if (status.equals("success")) {
								old_code = code_phone;
								// Qualified with the activity, because the parameter named phone
								// hides the field here.
								CommentActivity.this.phone = phone;
								setChangePhoneUI2();// 更新手机号码2.
							}else {
								showMessage(errorDescription);
							}
						} catch (Exception e) {
							showMessage(getResources().getString(WoR.string.xmw_code_error));
						}

					}

					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Builds one of three requests. For change_type "1", while the button reads "next step" the
	 * old number is removed (mobile, captcha); after that the number is changed (old_mobile stored
	 * from step one, new_mobile). Any other change_type resets the login password, sending the
	 * third argument as "password".
	 */
	protected void checkCode(final String phone, final String code_phone, String password) {
		mHandler.sendEmptyMessage(1);
		String Url ;
		Map<String,String> map = new HashMap<String, String>();
		map.put("client_id", WFData.getInstance().SDKAppID);
		map.put("agent_id",WFData.getInstance().agent_id);
		map.put("account",WFData.getInstance().account);
		if (change_type.equals("1")) {
			if (tv_change_phone.getText().toString().trim().equals(getResources().getString(WoR.string.xmw_next_step))) {
				//用户点击了进入下一步；需要解绑老号码
				Url = SdkApi.RemovePhoneUrl();
				map.put("mobile",phone);
				map.put("captcha",code_phone);
			}else {
				Url = SdkApi.ChangePhoneUrl();
				map.put("old_mobile",old_phone);
				map.put("new_mobile",phone);
				map.put("captcha",code_phone);
			}
		}else {
			Url  = SdkApi.ChangePassWordUrl();
			map.put("mobile",phone);
			map.put("captcha",code_phone);
			map.put("password", password);
		}
		HttpInfo info = HttpInfo.Builder().setUrl(Url)
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(map)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject object = new JSONObject(info.getRetDetail());
							String errorDescription = object.optString("error_description", "");
							// A non-empty error_description means the server refused, and it is
							// shown as is.
							if (!TextUtils.isEmpty(errorDescription)) {// 出现异常错误
								showMessage(errorDescription);
							}else {
								// The step is read again from the button. In the first step
								// WFData's mobile state is cleared and old_phone stored, then
								// setChangePhoneUI2 shows the new-number form.
								if (tv_change_phone.getText().toString().trim().equals(getResources().getString(WoR.string.xmw_next_step))) {
									if (change_type.equals("1")) old_phone = phone;
									WFData.getInstance().is_valid_mobile = 0;
									WFData.getInstance().mobile = "";
									setChangePhoneUI2();
								}else {
									if (change_type.equals("2")) {
										showMessage(getResources().getString(WoR.string.xmw_change_password_success));
										((WFLoginActivity)WFLoginActivity.con).UpdateUsers(WFData.getInstance().account, password);
									}else {
										// If the account name was the old phone number, it follows
										// the new number, and the saved user is updated under that
										// name.
										if (WFData.getInstance().account.equals(old_phone)) { // 若原来为手机登录
											try {
												WFData.getInstance().account = phone;//修改手机号码
											} catch (Exception e) {
												e.printStackTrace();
											}
											((WFLoginActivity)WFLoginActivity.con).UpdateUsers(phone, password);
										}
										showMessage(getResources().getString(WoR.string.xmw_bound_phone_success));
									}
									// Every completed final step marks the mobile as valid with
									// the submitted number and finishes with result 99.
									WFData.getInstance().is_valid_mobile = 1;
									WFData.getInstance().mobile = phone;
									setResult(99);
									finish();
								}
							}

						} catch (Exception e) {
							showMessage(getResources().getString(WoR.string.xmw_network_connection_failed));
							e.printStackTrace();
						}
					}

					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});
	}

	/**
	 * Switches the shared form to its second step on the UI thread. For change_type "1" it clears
	 * the fields for a new number, stops the running countdown and sets the button to "ensure".
	 * Otherwise it hides the phone and country fields and turns get_code and find_pwd into
	 * new-password and repeat inputs.
	 */
	protected void setChangePhoneUI2() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (change_type.equals("1")) { // 重置手机号码
					tv_title.setText(getResources().getString(WoR.string.xmw_change_phone_number));
					xmw_phone.setText("");
					xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_new_phone));
					// Calling onFinish directly runs the timer's end-of-countdown handling at
					// once, and cancel then stops further ticks, so a code can be requested for
					// the new number without waiting.
					if (count != null) {
						count.onFinish();
						count.cancel();
					}
					get_code.setText("");
					find_pwd.setVisibility(View.GONE);
					tv_change_phone.setText(getResources().getString(WoR.string.ensure));
				}else { // 重置登录密码
					xmw_phone.setText("");
					xmw_phone.setHint(getResources().getString(WoR.string.xmw_input_old_pwd));
					xmw_phone.setVisibility(View.GONE);
					tv_select_country.setVisibility(View.GONE);
					get_code.setText("");
					get_code.setInputType(InputType.TYPE_CLASS_TEXT);
					get_code.setHint(getResources().getString(WoR.string.xmw_input_new_pwd));
					find_pwd.setVisibility(View.VISIBLE);
					find_pwd.setText("");
					find_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
					find_pwd.setHint(getResources().getString(WoR.string.xmw_input_new_pwd_ag));
					Cre_getCode.setVisibility(View.GONE);
					tv_change_phone.setText(getResources().getString(WoR.string.ensure));//设置确定文本
				}
			}
		});
	}

	/**
	 * Requests an SMS code. The nation code is the picker text without "+", so "+44" becomes "44",
	 * and it falls back to "1" while nothing has been picked. is_ver is sent as "true" or "false",
	 * and success starts a 60-second countdown on btn.
	 */
	private void getCode(final String phone, final Button btn,boolean is_ver) { // 获取确认码
		mHandler.sendEmptyMessage(1);
		String dialCode = tv_select_country.getText().toString();
		String nationCode = "1";
		if (!dialCode.equals("")) {
			nationCode = dialCode.replace("+", "");
		}
		Map<String,String> paramap = new HashMap<String, String>();
		paramap.put("client_id", WFData.getInstance().SDKAppID);
		paramap.put("agent_id", WFData.getInstance().agent_id);
		paramap.put("account", WFData.getInstance().account);
		paramap.put("mobile", phone);
		paramap.put("is_verified", String.valueOf(is_ver));
		paramap.put("nationcode", nationCode);

		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.CaptchaCodeUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(paramap)
				.build();

		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new com.okhttplib.callback.Callback() {
					@SuppressWarnings("deprecation")
					public void onSuccess(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						runOnUiThread(new Runnable() {
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								count = new RePhoneTimeCount(instance, 60000, 1000, btn);
								count.start();
							}
						});
						showMessage(getResources().getString(WoR.string.xmw_code_send_success));
					}

					public void onFailure(HttpInfo info) throws IOException {
						mHandler.sendEmptyMessage(2);
						showMessage(info.getRetDetail());
					}
				});

	}

	/**
	 * Fetches the FAQ list for the player-services panel; failure toasts and closes the activity,
	 * since the panel has nothing else to show.
	 */
	private void loadData() {// 加载常见问题
		HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.QuestionUrl())
				.setRequestType(HttpInfo.GET)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.build();

		OkHttpUtil.getDefault(this).doGetAsync(
				info,
				new com.okhttplib.callback.Callback() {
					public void onSuccess(HttpInfo info) throws IOException {
						// The parsed result goes to setKFAdapter whatever it is.
						CommentQuestion questions = New.parse(info.getRetDetail(), CommentQuestion.class);
						setKFAdapter(questions);
					}

					public void onFailure(HttpInfo info) throws IOException {
						showMessage(getResources().getString(WoR.string.xmw_data_fail));
						finish();
					}
				});
	}

	/**
	 * Runs on the UI thread: shows the support email with tap-to-copy, reveals the FAQ panel and
	 * binds a new MyKFAdapter built from the parsed questions.
	 */
	private void setKFAdapter(final CommentQuestion questions) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout ll_kf = (LinearLayout)findViewById(WoR.id.ll_kf);
				LinearLayout ll_kf_qq = (LinearLayout)findViewById(WoR.id.ll_kf_qq);
				TextView kf_email = (TextView)findViewById(WoR.id.kf_email);
				String kf = "Player Services:" + WFData.getInstance().kf_email;
				kf_email.setText(kf);
				ll_kf_qq.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ToolUtil.copyToClipboard(WFData.getInstance().kf_email, CommentActivity.this);
					}
				});
				ll_kf.setVisibility(View.VISIBLE);
				ExpandableListView lv = (ExpandableListView) findViewById(WoR.id.lv);
				kfAdapter = new MyKFAdapter(instance, questions);
				lv.setAdapter(kfAdapter);
			}
		});
	}


	//================================== 工具
	@SuppressLint("NewApi")
	private void showMessage(final String message) {
		// Posting through runOnUiThread lets network callbacks call this from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(CommentActivity.this, message);
			}
		});

	}


	/**
	 * Paging is enabled or disabled from canLoadMore before both pull states end, so the list only
	 * offers load-more while more pages may exist.
	 */
	public void onRefreshComplete(){
		prl.setScrollLoadEnabled(canLoadMore);
		prl.onPullDownRefreshComplete();
		prl.onPullUpRefreshComplete();
	}

	/**
	 * Same completion for the bill list; it is called after data arrives and when a pull-up is
	 * refused.
	 */
	public void onXFRefreshComplete() {
		prl_xf.setScrollLoadEnabled(canLoadMore);
		prl_xf.onPullDownRefreshComplete();
		prl_xf.onPullUpRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles the UpdateUserActivity result: closed (1001) is passed on to this activity's caller
		// as 100 and closes the screen, and upgraded (1099) hides the upgrade entry.
		if (requestCode == 100 && resultCode == 1001) {
			setResult(100);
			finish();
		}
		else if (requestCode == 100 && resultCode == 1099) {
			ll_update_user.setVisibility(View.GONE);
		}
	}
	/**
	 * The hardware back key is always consumed. Only when opened from WFLogin does it finish with
	 * result 100; otherwise back does nothing and the panel's own back and close views are the way
	 * out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用手机返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (sources.equals("WFLogin")) {
				setResult(100);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPause, onResume and onDestroy only log the lifecycle event after calling the base class.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		WFLog.e(TAG, "onPause()");

	}

	@Override
	protected void onResume() {
		super.onResume();
		WFLog.e(TAG, "onResume()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WFLog.e(TAG, "onDestroy()");
	}



}
