/*
 * Runs the SDK login screen. One activity holds several stacked pages: guest entry, account login,
 * name and phone registration, password recovery, help, and a welcome banner. It slides between
 * them with animations. Saved accounts are read from a file into six parallel ListOrderedMaps,
 * kept in step by UpdateUsers and removeAccount, and written back as JSON. Network requests run
 * asynchronously through OkHttpUtil and post numbered messages to a main-looper Handler, which
 * does all view work. A successful login (message 12) passes the authorization code to WFMatrix's
 * LoginCallBack, then shows a bind-phone prompt or welcome banner before the activity finishes.
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.adapter.MyUserListAdapter;
import com.aldedex.api.SdkApi;
import com.aldedex.base.BaseActivity;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFConfigData;
import com.aldedex.data.WFData;
import com.aldedex.dialog.WKDialog;
import com.aldedex.dialog.XmwTipDialog;
import com.aldedex.util.DeviceUtil;
import com.aldedex.util.FileService;
import com.aldedex.util.ListOrderedMap;
import com.aldedex.util.ScreenShotUtil;
import com.aldedex.util.SimpleCrypto;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.view.RePhoneTimeCount;
import com.aldedex.view.XmwEditText;
import com.aldedex.view.picker.CountryPicker;
import com.aldedex.view.picker.CountryPickerListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFLoginActivity extends BaseActivity {
	private static final String TAG = "[AldeDexLogin]";
	/**
	 * Set to this activity in onCreate. The handler cases and the network callbacks read strings
	 * and build dialogs and toasts through it.
	 */
	public static Context con;
	
	private Animation LeftIn;
	private Animation LeftOut;
	private Animation RightIn;
	private Animation RightOut;
	
	/**
	 * Read only by getOldName, which imports one older saved username and password a single time,
	 * guarded by the "isnewsdk" flag.
	 */
	private SharedPreferences yxq_xmw_info; // 将用户登陆信息存在本地
	
	private TextView tv_select_country; // 注册选择地区
	private TextView tv_select_country_find; // 找回密码选择地区
	/**
	 * Starts empty and is filled from the "qq" field by getHelpMsg. The help button fetches again
	 * while it is still empty.
	 */
	private String HelpQQ="";
	private PopupWindow selectPopupWindow;
	
	boolean isChangeUser = false;
	
	private CountryPicker mCountryPicker;
	
	/**
	 * Cleared when any of the four slide animations starts and set again when one ends. While
	 * false, dispatchTouchEvent drops every touch, so a tap cannot land on a page in
	 * mid-transition.
	 */
	private boolean CanTouch = true;
	
	private MyUserListAdapter optionsAdapter;
	/**
	 * The six maps are keyed by account name and filled together. The popup list shows mMainNames
	 * values: the bound phone when there is one, otherwise the name. In mUserPhone, "0" means no
	 * phone is bound; mUserGuest holds "0" or "1".
	 */
	private ListOrderedMap mMainNames;//主要显示的名称，（手机号--用户名）
	private ListOrderedMap mUserNames;//用户名 账号
	private ListOrderedMap mPasswords;//密码
	private ListOrderedMap mUserPhone;//绑定手机
	private ListOrderedMap mUserGuest;//游客账号
	private ListOrderedMap mUserTimeless; //用户有效期
	private XmwTipDialog TipsDialog;
	private AppEventsLogger logger;
	
	/**
	 * Layout ids for each page, assigned in onCreate before the layout is built. Every page switch
	 * passes one of these to setView, backView or getViewVisible.
	 */
	private int Auto_login;
	private int Login_resource;
	private int Login_resource2;
	private int Register_resource;
	
	private int findType_resource;
	private int pFind_resource;
	private int help_resource;
	
	/**
	 * One listener is shared by all four animations, so CanTouch follows whichever transition is
	 * running.
	 */
	private Animation.AnimationListener AnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
			CanTouch = false;
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			CanTouch = true;
		}
	};

	// 用户登陆
	LinearLayout phonefind; // 手机找回
	LinearLayout xmw_help; // 帮助中心(自动登录界面)
	LinearLayout xmw_help_back; // 自动登录帮助界面返回
	/**
	 * Id of the page currently shown. setView, setViewForLogin and backView hide this page (except
	 * setViewForLogin) and then overwrite it with the target. initXmwLoginActivity resets it to
	 * the account login page.
	 */
	private int view_resource;
	/**
	 * Set when a guest taps the upgrade banner. Delayed message 16 checks it, so the auto-close
	 * does not finish this activity while UpdateUserActivity is open.
	 */
	private boolean isClickUpdateUser=false;
	
	private RelativeLayout facebook_login_bottom2;
	private RelativeLayout twitter_login_bottom1;
	private TextView guest_login_bottom1;
	private RelativeLayout oneKey;

	RelativeLayout xmw_bind_btn;// 绑定确认按钮
	XmwEditText xmw_bind_et1; // 绑定手机号
	XmwEditText xmw_bind_et2; // 绑定验证码
	Button xmw_bind_get_code;// 绑定获取验证码
	LinearLayout xmw_bind_back; // 绑定返回
	private XmwEditText get_code;
	private XmwEditText find_pwd;
	Button cGetCode;
	/**
	 * Replaced with a new 60-second countdown each time a captcha is sent, either by message 100
	 * or by getPhoneCode's success path.
	 */
	RePhoneTimeCount count;
	ImageView iv_icon;
	
	
	
	@SuppressLint("ResourceAsColor")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 提示消息
				// msg.obj must be the message text. A dialog is built only while the activity is
				// not finishing; an empty text is just printed.
				if (!ToolUtil.isNullString((String) msg.obj)) {
					if (con != null && !isFinishing()) {
						try {
							TipsDialog = new XmwTipDialog(con);
							TipsDialog.setContent((String) msg.obj);
							TipsDialog.getSureView().setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									TipsDialog.dismiss();
								}
							});
							TipsDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {
					System.out.print("提示消息为空");
				}
				break;
			case 2:
				// 失败后返回游客登录界面
				if (getViewVisible(Login_resource2))
					;
				else {
					view_resource = Login_resource;
					setView(Login_resource);
				}
				break;
			case 3:
				Toast.makeText(con, con.getResources().getString(R.string.xmw_cut_user_info), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// After a registration, slides back to the account login page and prefills it with
				// the credentials the callback left in WFData.
				backView(Login_resource2);
				// 注册成功后填入账号密码
				SetNameOrPass(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
				break;
			case 12:
				WFLog.e(TAG, "登录成功!!!");
				// msg.obj is a JSON string holding only authorization_code. Both login pages are
				// hidden and the login flags set before the callback gets result 0, then message
				// 14 starts the welcome or bind step. With no callback registered, only a custom
				// event is recorded and the screen stays as it is.
				if (WFMatrix.getInstance().LoginCallBack != null) {
					findViewById(Login_resource).setVisibility(View.GONE);
					findViewById(Login_resource2).setVisibility(View.GONE);
					WFData.getInstance().isLoginShow=false;
					WFData.getInstance().isLogin=true;
					WFMatrix.getInstance().LoginCallBack.onFinished(0, (String) msg.obj);
					handler.sendEmptyMessage(14);
				} else {
					WFMatrix.getInstance().CustomEventTract("LoginCallBackNull");
				}
				break;
			case 13:
				// 绑定手机
				bindDialog = new WKDialog(con, con.getResources().getString(R.string.xmw_whether_bind),con.getResources().getString(R.string.xmw_bind_check));
				bindDialog.setButtonText(con.getResources().getString(R.string.xmw_nextup),
						con.getResources().getString(R.string.xmw_to_bind));
				bindDialog.setCancelable(false);
				bindDialog.setPositiveButton(new View.OnClickListener() {
					public void onClick(View v) {
						bindDialog.dismiss();
						Intent intent = new Intent(WFLoginActivity.this, CommentActivity.class);
						intent.putExtra("title", con.getResources().getString(R.string.xmw_c_binphone_01));
						intent.putExtra("type", "0");
						intent.putExtra("sources", "WFLogin");
						startActivityForResult(intent, 100);
					}
				});
				bindDialog.setNegitiveButton(new View.OnClickListener() {
					public void onClick(View v) {
						bindDialog.dismiss();
						ShowWelcomeView(WFData.getInstance().nickname);
					}
				});
				if (bindDialog != null && !bindDialog.isShowing()) {
					bindDialog.show();
				}
				break;
			case 100:
				// 验证码倒计时
				Button Get_Code = (Button) msg.obj;
				count = new RePhoneTimeCount(con, 60000, 1000, Get_Code);
				count.start();
				break;
			case 14:
				// The welcome text prefers the nickname and falls back to the account name when
				// the nickname is empty.
				if (ToolUtil.isNullString(WFData.getInstance().nickname)) {
					showWelcome(WFData.getInstance().account);
				} else {
					showWelcome(WFData.getInstance().nickname);
				}
				break;
			case 15:
				// Final step of every successful flow: hide both banners, apply the
				// floating-button setting, dismiss the loading dialog and finish.
				rl_welcome.setVisibility(View.GONE);
				rl_update_user.setVisibility(View.GONE);
				showFloat();
				killMe();
				break;
			case 16:
				// Same as 15, but skipped once a guest has tapped the upgrade banner, so the
				// 3-second auto-close does not cut off UpdateUserActivity.
				if (isClickUpdateUser == false) {
					rl_welcome.setVisibility(View.GONE);
					rl_update_user.setVisibility(View.GONE);
					showFloat();
					killMe();
				}
				break;
			case 20:
				getHelpMsg();
				// "isqiehuan" equal to "1" marks a switch-account request. The stored credentials
				// are prefilled and saved, and the login page is shown instead of logging in. The
				// flag is then reset to "0" so the next launch auto-logs in again.
				SharedPreferences Sp = getSharedPreferences("xmw", Context.MODE_PRIVATE);
				String isqiehuan = Sp.getString("isqiehuan", "0");
				if (isqiehuan.equalsIgnoreCase("1")) { // 切换账号的标志
					WFData.getInstance().UserNumber = Sp.getString("userNumber", null);
					WFData.getInstance().UserPassWord = Sp.getString("pwd", null);
					if (ToolUtil.isNullString(WFData.getInstance().UserNumber)) {
						// With no stored userNumber, the name box falls back to WFData.account.
						// Both branches store the account under WFData.account.
						SetNameOrPass(WFData.getInstance().account, WFData.getInstance().UserPassWord);
						UpdateUsers(WFData.getInstance().account, WFData.getInstance().UserPassWord);
					} else {
						SetNameOrPass(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
						UpdateUsers(WFData.getInstance().account, WFData.getInstance().UserPassWord);
					}
					setView(Login_resource2);
					Sp.edit().putString("isqiehuan", "0").apply();
				} else {
					startLogin();
				}
				break;
			case 21:
				// User cancelled: result 99 goes to LoginCallBack, which this case calls without a
				// null check, and the activity finishes.
				WFData.getInstance().isLoginShow = false;
				WFMatrix.getInstance().LoginCallBack.onFinished(99, "取消登录");
				killMe();
				break;
			case 30:
				{
					LinearLayout more_dl = (LinearLayout) findViewById(R.id.more_dl);
					// Shows the dropdown area only while at least one saved account exists.
					// UpdateUsers, removeAccount and OpenFile post this after every change to the
					// maps.
					if (more_dl!=null && mMainNames.size()>0) {
						more_dl.setVisibility(View.VISIBLE);
					} else {
						more_dl.setVisibility(View.INVISIBLE);
					}
				}
				//只进行一次自动登陆
				if (is_toLogin) {
					is_toLogin=false;
					//直接进行自动登陆
					handler.sendEmptyMessage(20);
				}
				break;
			case 80:
				TextView Help_qq = (TextView) findViewById(R.id.xmw_helptencentnum);
				// The help page shows the support email, underlined; tapping it copies
				// WFData.kf_email to the clipboard.
				Help_qq.setText(con.getResources().getString(R.string.xmw_kf_email) + WFData.getInstance().kf_email);
				Help_qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				Help_qq.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ToolUtil.copyToClipboard(WFData.getInstance().kf_email, con);
					}
				});
				setView(help_resource);
				break;
			case WFLoginActivity.loginCurrentUser:
				// Logs in with whatever credentials WFData currently holds, after putting them in
				// the input boxes.
				SetNameOrPass(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
				doLogin(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
				break;
			case 81:
				WFLog.i(TAG,"login fail  切换到登陆界面");
				setView(Login_resource2);
				break;
			case 90:
				// Rebuilds the whole layout and reloads the saved accounts, which posts 30 and may
				// start auto-login again.
				initXmwLoginActivity();
				break;
			case 91:
				// The text passed to showProcess travels in msg.obj, but this case does not read
				// it.
				showLoadingDialog();
				break;
			case 92:
				dismissLoadingDialog();
				break;
			case WFLoginActivity.switchFloat:
				// "1" shows the floating button and "0" hides it; any other value leaves it
				// unchanged.
				if (WFConfigData.getInstance().buoy.equals("1")) {
					WFMatrix.getInstance().showXMWFloating();
				} else if (WFConfigData.getInstance().buoy.equals("0")) {
					WFMatrix.getInstance().dismissXMWFloating();
				}
				break;
			}
		}
	};
	
	/**
	 * Named codes 7 and 1000. Java rejects duplicate case labels, so they must stay different from
	 * every literal code in the handler switch.
	 */
	private static final int loginCurrentUser = 0x7;
	private static final int switchFloat = 1000;

	/**
	 * Forward transition. An open account popup is dismissed first so it does not float over the
	 * new page. The current page is hidden with LeftOut, the target shown with LeftIn, and the
	 * target recorded. Passing the page already shown leaves it visible, because the GONE is
	 * immediately followed by VISIBLE.
	 */
	private void setView(int resource) {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout outView = (RelativeLayout) findViewById(view_resource);
		RelativeLayout inView = (RelativeLayout) findViewById(resource);
		outView.setVisibility(View.GONE);
		outView.startAnimation(LeftOut);
		inView.setVisibility(View.VISIBLE);
		inView.startAnimation(LeftIn);
		view_resource = resource;
	}
	/**
	 * Shows the target without hiding the current page. The welcome overlay uses it, so the page
	 * underneath stays in place.
	 */
	private void setViewForLogin(int resource) {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		RelativeLayout inView = (RelativeLayout) findViewById(resource);
		inView.setVisibility(View.VISIBLE);
		inView.startAnimation(LeftIn);
		view_resource = resource;
	}
	/**
	 * Backward transition with the right-hand animations. Unlike setView, it leaves the account
	 * popup alone.
	 */
	private void backView(int resource) {
		RelativeLayout outView = (RelativeLayout) findViewById(view_resource);
		RelativeLayout inView = (RelativeLayout) findViewById(resource);
		outView.setVisibility(View.GONE);
		outView.startAnimation(RightOut);
		inView.setVisibility(View.VISIBLE);
		inView.startAnimation(RightIn);
		view_resource = resource;
	}
	private boolean getViewVisible(int resource) {
		RelativeLayout inView = (RelativeLayout) findViewById(resource);
		return inView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Also sets WFData's current credentials. When the account has a bound phone (stored value
	 * other than "0"), the name box shows the phone; an unknown account (null) or "0" shows the
	 * name itself.
	 */
	private void SetNameOrPass(String name, String pass) {
		WFData.getInstance().UserNumber = name;
		WFData.getInstance().UserPassWord = pass;
		if (mUserPhone.getValue(name)!=null) {
			if (mUserPhone.getValue(name).equals("0")) {
				name_tv.setText(name);
			} else {
				name_tv.setText(mUserPhone.getValue(name));
			}
		} else {
			name_tv.setText(name);
		}
		pwd_tv.setText(WFData.getInstance().UserPassWord);
		name_tv.setClearDrawableVisible(false);
	}
	// 名称和密码初始化
	private XmwEditText name_tv;
	private XmwEditText pwd_tv;
	private XmwEditText rePhone_number;
	private Button rePhone_send;
	private XmwEditText rePhone_pw;
	private XmwEditText rePhone_code;
	private Button rePhone_btn;
	private TextView register_phone_bottom_1;
	private TextView register_phone_bottom_2;
	private ImageView mArrow;
	private TextView userLogin_bottom1;
	private TextView userLogin_bottom2;
	private TextView userLogin_bottom3;

	private LinearLayout back_page_login;
	private LinearLayout back_page_register_phone;
	private LinearLayout back_page_register_name;


	private Button Login_btn;

	private Button register_btn; // 用户注册按钮
	private XmwEditText reName_tv; // 用户注册 名称
	private XmwEditText rePwd_tv; // 用户注册密码
	private TextView register_user_bottom1; // 手机注册
	private TextView register_user_bottom2; // 返回登陆

	RelativeLayout find_pwd_btn; // 修改密码按钮
	private RelativeLayout hasAccount;
	private XmwEditText xmw_phone;
	TextView tv_sdk_name;
	TextView tv_sdk_version;


	RelativeLayout ll_xmw_notice_bg; // 手机找回密码 背景

	TextView tv_agreement;
	TextView tv_agreement2;
	WKDialog bindDialog;

	private RelativeLayout rl_welcome;
	private RelativeLayout rl_update_user;
	ImageView wel_iv_icon;
	ImageView up_iv_icon;
	View layout_popupwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WFLog.i(TAG,"Login onCreate!");
		con = this;
		WFData.getInstance().isLoginShow = true;
		this.logger=AppEventsLogger.newLogger(con);
		Auto_login = R.id.auto_layout;
		Login_resource = R.id.login_view_guest;
		Login_resource2 = R.id.login_view;
		Register_resource = R.id.register_view;
		findType_resource = R.id.xmw_findtypeview;
		pFind_resource = R.id.xmw_phonefindview;
		help_resource = R.id.xmwhelp_view;
		yxq_xmw_info = getSharedPreferences("yxq_xmw_info", Context.MODE_PRIVATE);
		initXmwLoginActivity();
	}

	@SuppressLint("NewApi")
	private void initXmwLoginActivity() {
		isChangeUser = false;
		setContentView(R.layout.xmw_c_user);
		view_resource = Login_resource2;
		init();
		initAccount();
	}
	/**
	 * New map instances each time, so a rebuild through message 90 drops the in-memory list and
	 * rereads the file.
	 */
	private void initAccount() {
		mMainNames = new ListOrderedMap();
		mUserNames = new ListOrderedMap();
		mPasswords = new ListOrderedMap();
		mUserPhone = new ListOrderedMap();
		mUserGuest = new ListOrderedMap();
		mUserTimeless = new ListOrderedMap();
		//初始化列表文件
		OpenFile();
		WFLog.i(TAG,"MainNames:"+mMainNames.size());
	}
	
	/**
	 * 自动登陆流程
	 */
	public void startLogin() {
		WFLog.e(TAG, "自动登录");
		if (mMainNames.size() > 0) {
			WFMatrix.getInstance().CustomEventTract("AutoLogin");
			if (WFData.getInstance().UserNumber.equalsIgnoreCase("")) {
				SetNameOrPass(mUserNames.getValue(mUserNames.size() - 1), mPasswords.getValue(mUserNames.size() - 1));
			} else {
				// 发送登录请求
				handler.sendEmptyMessage(WFLoginActivity.loginCurrentUser);
			}
		} else {
			WFMatrix.getInstance().CustomEventTract("AutoRegister");
			GuestRegister();
		}
	}
	private void init() {
		
		// All four animations share AnimListener, which drives CanTouch and so blocks input during
		// transitions.
		LeftIn = AnimationUtils.loadAnimation(this, R.anim.appear_to_left);
		LeftOut = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
		RightIn = AnimationUtils.loadAnimation(this, R.anim.appear_to_right);
		RightOut = AnimationUtils.loadAnimation(this, R.anim.disappear_to_right);
		
		LeftIn.setAnimationListener(AnimListener);
		LeftOut.setAnimationListener(AnimListener);
		RightIn.setAnimationListener(AnimListener);
		RightOut.setAnimationListener(AnimListener);
		
		back_page_register_phone = (LinearLayout) findViewById(R.id.back_page_register_phone);
		back_page_register_name = (LinearLayout) findViewById(R.id.back_page_register_name);
		back_page_login = (LinearLayout) findViewById(R.id.back_page_login);
		back_page_register_phone.setOnClickListener(myClick);
		back_page_register_name.setOnClickListener(myClick);
		back_page_login.setOnClickListener(myClick);
		
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement2 = (TextView) findViewById(R.id.tv_agreement2);
		tv_agreement.setOnClickListener(myClick);
		tv_agreement2.setOnClickListener(myClick);
		iv_icon=(ImageView) findViewById(R.id.iv_icon);

		
		oneKey=(RelativeLayout) findViewById(R.id.onekey);
		tv_sdk_name=(TextView) findViewById(R.id.tv_sdk_name);	
		tv_sdk_name.setText(con.getResources().getString(R.string.xmw_passed));	
		
		hasAccount = (RelativeLayout) findViewById(R.id.hasAccount);
		//新增
		guest_login_bottom1 = (TextView) findViewById(R.id.guest_login_bottom1);
		twitter_login_bottom1 = (RelativeLayout) findViewById(R.id.rl_tw_login);
		facebook_login_bottom2 = (RelativeLayout) findViewById(R.id.rl_fb_login);
	
		oneKey.setOnClickListener(myClick);
		guest_login_bottom1.setOnClickListener(myClick);
		hasAccount.setOnClickListener(myClick);
		twitter_login_bottom1.setOnClickListener(myClick);
		facebook_login_bottom2.setOnClickListener(myClick);	 
		// The one-key quick-registration button shows only when WFData.isOneKey is set.
		if(WFData.getInstance().isOneKey){
			oneKey.setVisibility(View.VISIBLE);
		}else{
			oneKey.setVisibility(View.GONE);
		}
		
		// 用户登陆 框内容填写
		name_tv = (XmwEditText) findViewById(R.id.dl_dl_edit1);
		pwd_tv = (XmwEditText) findViewById(R.id.dl_dl_edit2);
		mArrow = (ImageView) findViewById(R.id.more_dlimg);

		Login_btn = (Button) findViewById(R.id.dl_dialog_button_cancel1);

		ll_xmw_notice_bg = (RelativeLayout) findViewById(R.id.ll_xmw_notice_bg);
		
		userLogin_bottom1 = (TextView) findViewById(R.id.userlogin_bottom1);
		userLogin_bottom2 = (TextView) findViewById(R.id.userlogin_bottom2);
		userLogin_bottom3 = (TextView) findViewById(R.id.userlogin_bottom3);
		
		//弹出注册或者登陆下拉列表
		LinearLayout more_dl = (LinearLayout) findViewById(R.id.more_dl);
		more_dl.setOnClickListener(PopClickListener);

		Login_btn.setOnClickListener(myClick);
		userLogin_bottom1.setOnClickListener(myClick);
		userLogin_bottom2.setOnClickListener(myClick);
		userLogin_bottom3.setOnClickListener(myClick);
		
		// Clearing the name box through its delete icon also empties the password; touching the
		// box closes the account popup.
		name_tv.setOndelTouched(myOndelTouched);
		name_tv.setOnTouchListener(myOnTouch);
		
		// 用户注册 框内容填写
		reName_tv = (XmwEditText) findViewById(R.id.re_name);
		rePwd_tv = (XmwEditText) findViewById(R.id.re_pwd);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_user_bottom1 = (TextView) findViewById(R.id.register_user_bottom1);
		register_user_bottom2 = (TextView) findViewById(R.id.register_user_bottom2);
		
		register_btn.setOnClickListener(myClick);
		register_user_bottom1.setOnClickListener(myClick);
		register_user_bottom2.setOnClickListener(myClick);
		
		
		//手机注册框内容填写
		rePhone_number = (XmwEditText) findViewById(R.id.rephone_number);
		rePhone_pw = (XmwEditText) findViewById(R.id.rephone_pw);
		rePhone_code = (XmwEditText) findViewById(R.id.rephone_code);
		rePhone_send = (Button) findViewById(R.id.rephone_send);
		rePhone_btn = (Button) findViewById(R.id.rephone_btn);
		
		register_phone_bottom_1=(TextView) findViewById(R.id.register_phone_bottom_1);
		register_phone_bottom_2=(TextView) findViewById(R.id.register_phone_bottom_2);
		
		rePhone_send.setOnClickListener(myClick);
		rePhone_btn.setOnClickListener(myClick);
		register_phone_bottom_1.setOnClickListener(myClick);
		register_phone_bottom_2.setOnClickListener(myClick);
		

		// 绑定手机界面
		xmw_bind_back = (LinearLayout) findViewById(R.id.xmw_bind_back);
		xmw_bind_et1 = (XmwEditText) findViewById(R.id.xmw_bind_et1);
		xmw_bind_et2 = (XmwEditText) findViewById(R.id.xmw_bind_et2);
		xmw_bind_get_code = (Button) findViewById(R.id.xmw_bind_getcode);
		xmw_bind_btn = (RelativeLayout) findViewById(R.id.xmw_bind_btn);
		
		// Must run before the setNextEdit calls below, because it assigns get_code and find_pwd.
		initPhoneFind();

		// 获取验证码 国家项目
		tv_select_country = (TextView) findViewById(R.id.tv_select_country);
		
		tv_select_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowSelectCountry();
			}
		});

		//点击手机后面的×，输入框文本由密码转化
		name_tv.setNextEdit(pwd_tv);
		reName_tv.setNextEdit(rePwd_tv);
		get_code.setNextEdit(find_pwd);
		

		phonefind = (LinearLayout) findViewById(R.id.xmw_phonefind);
		phonefind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setView(pFind_resource);
			}
		});
		xmw_help = (LinearLayout) findViewById(R.id.xmw_help);
		xmw_help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fetch is asynchronous, so message 80 is posted at once without waiting for
				// it. The help page itself shows kf_email, not HelpQQ.
				if (HelpQQ.equalsIgnoreCase("")) {
					getHelpMsg();
				}
				handler.sendEmptyMessage(80);
			}
		});
		initHelp();
		
		findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(21);
			}
		});
		
		initWelcomeView();
	}
	
	@SuppressLint("NewApi")
	private void ShowSelectCountry() {
		// The chosen dial code goes into the registration country label and into C_code. The
		// recovery page's picker writes the same C_code, so the last choice on either page is what
		// getPhoneCode and phoneRegister send.
		mCountryPicker = CountryPicker.newInstance("Select Country");
		mCountryPicker.setListener(new CountryPickerListener() {
			@SuppressLint("NewApi")
			@Override
			public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
				tv_select_country.setText(dialCode);
				C_code = tv_select_country.getText().toString();
				mCountryPicker.dismiss();
			}
		});
		mCountryPicker.show(getFragmentManager(), "COUNTRY_PICKER");
	}
	
	/**
	 * Both banners start hidden; ShowWelcomeView reveals one of them after login.
	 */
	private void initWelcomeView() {
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		rl_update_user = (RelativeLayout) findViewById(R.id.rl_update_user);
		wel_iv_icon = (ImageView)findViewById(R.id.welcome_iv_icon);
		up_iv_icon = (ImageView)findViewById(R.id.update_iv_icon);
		rl_welcome.setVisibility(View.GONE);
		rl_update_user.setVisibility(View.GONE);
	}

	/**
	 * Both help-page back controls return to the account login page.
	 */
	private void initHelp() {
		//删除帮助 显示返回登录界面
		xmw_help_back = (LinearLayout) findViewById(R.id.xmwhelp_back);
		xmw_help_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});
		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});
	}
	// 手机找回密码初始化内容
	private void initPhoneFind() {		
		xmw_phone = (XmwEditText) findViewById(R.id.xmw_phone);
		get_code = (XmwEditText) findViewById(R.id.get_code);
		find_pwd = (XmwEditText) findViewById(R.id.find_pwd);
		tv_select_country_find = (TextView) findViewById(R.id.tv_select_country_find);
		
		findViewById(R.id.tv_select_country_find).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				mCountryPicker = CountryPicker.newInstance("Select Country");
				mCountryPicker.setListener(new CountryPickerListener() {
					@SuppressLint("NewApi")
					@Override
					public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
						tv_select_country_find.setText(dialCode);
						C_code = tv_select_country_find.getText().toString();
						mCountryPicker.dismiss();
					}
				});
				mCountryPicker.show(getFragmentManager(), "COUNTRY_PICKER");
			}
		});
		
		findViewById(R.id.find_back1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(findType_resource);
			}
		});
		tv_sdk_version=(TextView) findViewById(R.id.tv_sdk_version);	
		tv_sdk_version.setText(WFData.getInstance().StrSDKVersion);	
		cGetCode=(Button) findViewById(R.id.cre_getcode);
		cGetCode.setOnClickListener(myClick);
		
		
		findViewById(R.id.find_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backView(Login_resource2);
			}
		});

		find_pwd_btn = (RelativeLayout) findViewById(R.id.find_pwd_btn);
		find_pwd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the new password is checked here: empty first, then shorter than 6
				// characters. The phone and captcha go to the server as typed, and the null uid
				// means no username parameter is sent.
				String pPhone = xmw_phone.getText().toString();
				String pwd = find_pwd.getText().toString();
				String code = get_code.getText().toString();
				if ("".equalsIgnoreCase(pwd)) {

					showMessage(con.getResources().getString(R.string.xmw_pwd_no_empty));
				} else if (pwd.length() < 6) {

					showMessage(con.getResources().getString(R.string.xmw_pwd_no_six));
				} else {
					ReSetPass(null, pPhone, code, pwd);
				}
			}
		});
	}

	// 隐藏虚拟键盘
	public boolean dispatchTouchEvent(final MotionEvent env) {
		if (!CanTouch) {
			return false;
		}
		if (env.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideInput(view, env)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				name_tv.setClearDrawableVisible(false);
				pwd_tv.setClearDrawableVisible(false);
				reName_tv.setClearDrawableVisible(false);
				rePwd_tv.setClearDrawableVisible(false);
				xmw_phone.setClearDrawableVisible(false);
				get_code.setClearDrawableVisible(false);
				find_pwd.setClearDrawableVisible(false);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(env);
		}
		if (getWindow().superDispatchTouchEvent(env)) {
			return true;
		}
		return onTouchEvent(env);
	}

	/**
	 * True only when the focused view is an XmwEditText and the raw touch lies strictly outside
	 * its box. For a field at (100,200) sized 300x50, the box is x 100..400, y 200..250, so a
	 * touch at (50,220) returns true. A touch exactly on an edge also counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof XmwEditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 获取帮助信息
	private void getHelpMsg() {
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.HelpUrl())
				.setRequestType(HttpInfo.GET)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.build();
		OkHttpUtil.getDefault(this).doGetAsync(info, new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
			}
			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				try {
					JSONObject loginjson = new JSONObject(info.getRetDetail());
					HelpQQ=loginjson.optString("qq", "");
					WFData.getInstance().KFQQ = HelpQQ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	//游客进入 —— 注册
	private void GuestRegister() {
		showProcess("Loading...");
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.NewGuestUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization",SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("imei", WFData.getInstance().XmwImeI)
				.addParam("usermark", ToolUtil.getUserMark(con))
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				dismissProcess();
				handler.sendEmptyMessage(2);
				WFMatrix.getInstance().CustomEventTract("AutoRegisterFailure");
				showMessage(con.getResources().getString(R.string.xmw_login_fail) + "\n" + info.getRetDetail());
			}
			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				dismissProcess();
				WFLog.e(TAG, "GuestRegister_onSuccess");
				try {
					JSONObject response = new JSONObject(info.getRetDetail());
					String AuthorizationCode = response.optString("authorization_code", "");
					String username = response.optString("username", "");
					String password = response.optString("password", "");
					WFData.getInstance().UserID=response.optString("id", "");
					WFData.getInstance().UserNumber = username;
					WFData.getInstance().UserPassWord = password;
					WFData.getInstance().account = username;
					ScreenShotToFile(username, password);
					if (!ToolUtil.isNullString(AuthorizationCode)) {
						WFMatrix.getInstance().CustomEventTract("AutoRegisterSuccess");
						WFData.getInstance().loginDays=1;
						WFData.getInstance().IS_Guest = 1;
						CountRegisterEvent("GuestRegister");
						JSONObject result = new JSONObject();
						result.put("authorization_code", AuthorizationCode);
						Message message = new Message();
						message.what = 12;
						message.obj = result.toString();
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WFMatrix.getInstance().CustomEventTract("AutoRegisterFail");
					handler.sendEmptyMessage(2);
					showMessage(con.getResources().getString(R.string.xmw_abnormal_data));
				}
			}
		});
	}

	// 注册成功后截图保存
	public void ScreenShotToFile(String Username, String Password) {
		UpdateUsers(Username, Password);
		try {
			new ScreenShotUtil(this).CreateRegisterView(Username, Password);
			handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * isGuest selects quick registration, which sends only client, agent and imei. Name
	 * registration also sends username, password and, when non-empty, mobile. On success, name
	 * registration keeps the caller's credentials and returns to the login page. Quick
	 * registration takes the server's credentials and logs straight in. Failures go back to the
	 * guest page only for the quick path.
	 */
	private void callServiceHttpPost(final String username, final String mobile, final String password, final boolean isGuest) {
		String url=isGuest?SdkApi.FastRegisterUrl():SdkApi.RegisterUrl();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("client_id", WFData.getInstance().SDKAppID);
		map.put("agent_id", WFData.getInstance().agent_id);
		map.put("imei", WFData.getInstance().XmwImeI);
		if(!isGuest){
			if (!TextUtils.isEmpty(mobile)) {
				map.put("mobile", mobile);
			}
			map.put("password",password);
			map.put("username",username);
		}
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(url)
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization",SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(map)
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						dismissProcess();
						if (isGuest) {
							handler.sendEmptyMessage(2);
						}
						showMessage(info.getRetDetail());
					}
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						dismissProcess();
						WFLog.e(TAG, "callServiceHttpPost_onSuccess");
						try {
							JSONObject loginjson = new JSONObject(info.getRetDetail());
							if (!isGuest) {
								CountRegisterEvent("AccountRegister");
								WFData.getInstance().UserNumber = username;
								WFData.getInstance().account = username;
								WFData.getInstance().UserPassWord = password;
								showMessage(con.getResources().getString(R.string.xmw_regist_success));
							} else {
								CountRegisterEvent("FastRegister");
								WFData.getInstance().UserNumber = loginjson.optString("username", "");
								WFData.getInstance().UserPassWord = loginjson.optString("password", "");
								WFData.getInstance().account = loginjson.optString("username", "");
							}
							ScreenShotToFile(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
							if (!isGuest) {
								RegisterToLogin();
							} else {
								RegisterToGame();
							}
						} catch (Exception e) {
							dismissProcess();
							if (isGuest) {
								handler.sendEmptyMessage(2);
							}
							showMessage(con.getResources().getString(R.string.xmw_abnormal_data));
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows the loading dialog; the response callback dismisses it.
	 */
	private void doRegister(String uname, String mobile, String upass, boolean isGuest) {
		showProcess("Registration...");
		callServiceHttpPost(uname, mobile, upass, isGuest);
	}

	// 登陆后获取ID
	private void doLogin(final String userName, final String passWord) {
	    ShowLoginAuto("Login...");
	    final HttpInfo info = HttpInfo
	        .Builder()
	        .setUrl(SdkApi.NewLoginUrl())
	        .setRequestType(HttpInfo.POST)
	        .addHead("Authorization", SdkApi.base64EncodedCredentials)
	        .addHead("language", ToolUtil.getLanguage())
			.addParam("client_id", WFData.getInstance().SDKAppID)
			.addParam("agent_id", WFData.getInstance().agent_id)
	        .addParam("account", userName)
	        .addParam("password", passWord)
	        .addParam("imei", WFData.getInstance().XmwImeI)
	        .addParam("mac", WFData.getInstance().MobileMAC)
	        .addParam("deviceName", DeviceUtil.getPhoneModel())
	        .addParam("platform", "android " + Build.VERSION.RELEASE)
	        .addParam("version", "300")
	        .build();
	    OkHttpUtil.getDefault(this).doPostAsync(
	        info, new Callback() {
	          @Override
	          public void onFailure(HttpInfo info)
	              throws IOException {
	            WFLog.e(TAG, "doLogin_onFailure: "+info.getRetDetail());
	            dismissProcess();
	            handler.sendEmptyMessage(2);
	            showMessage(info.getRetDetail());
	          }
	          @Override
	          public void onSuccess(HttpInfo info)
	              throws IOException {
	            dismissProcess();
	            WFLog.e(TAG, "doLogin_onSuccess");
	            try {
	              JSONObject loginjson = new JSONObject(info.getRetDetail());
	              String AuthorizationCode = loginjson.optString("authorization_code", "");
	              if (!ToolUtil.isNullString(AuthorizationCode)) {
	                WFData.getInstance().account = loginjson.optString("username");
	                WFData.getInstance().UserNumber = WFData.getInstance().account;
	                WFData.getInstance().UserPassWord = passWord;

	                WFData.getInstance().UserID = loginjson.optString("userid", "");
	                WFData.getInstance().loginDays = loginjson.optInt("login_days", 0);

	                // An empty mobile sets is_valid_mobile to 0. Together with fewer than 7 login
	                // days, showWelcome then offers the bind-phone dialog.
	                if (ToolUtil.isNullString(loginjson.optString("mobile"))) {
	                  WFData.getInstance().is_valid_mobile = 0;
	                } else {
	                  WFData.getInstance().mobile = loginjson.optString("mobile");
	                  WFData.getInstance().is_valid_mobile = 1;
	                }

	                if (ToolUtil.isNullString(loginjson.optString("email"))) {
	                  WFData.getInstance().is_valid_email = 0;
	                } else {
	                  WFData.getInstance().email = loginjson.optString("email");
	                  WFData.getInstance().is_valid_email = 1;
	                }

	                WFData.getInstance().avatar = loginjson.optString("avatar");
	                WFData.getInstance().IS_Guest = loginjson.optInt("is_guest", 0);
	                WFData.getInstance().coin = loginjson.optString("coins");
	                WFData.getInstance().has_set_pay_password = loginjson.optString("has_set_pay_password", "0");
	                WFData.getInstance().required_pay_password = loginjson.optString("required_pay_password", "0");
	                WFData.getInstance().buoy = loginjson.optInt("buoy", 0);
					//facebook登陆后获取
					WFData.getInstance().is_bind_facebook = loginjson.optInt("is_bind_facebook", 0);
					// Accounts bound to facebook use fb_nickname as the displayed nickname.
					if (WFData.getInstance().is_bind_facebook==1) {
						WFData.getInstance().nickname  = loginjson.optString("fb_nickname");
						WFData.getInstance().fb_nickname = WFData.getInstance().nickname;
					} else {
						WFData.getInstance().nickname  = loginjson.optString("nickname");
					}
					WFData.getInstance().is_bind_twitter = loginjson.optInt("is_bind_twitter", 0);

	                UpdateUsers(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
	                LoginDayEvent(WFData.getInstance().loginDays);

	                JSONObject result = new JSONObject();
	                result.put("authorization_code", AuthorizationCode);
	                Message message = new Message();
	                message.what = 12;
	                message.obj = result.toString();
	                handler.sendMessage(message);
	              } else {

	                handler.sendEmptyMessage(2);
	                String error_description = loginjson.optString("error_description", "");
	                showMessage(con.getResources().getString(R.string.xmw_login_fail) + "\n"+ error_description);
	              }
	            } catch (JSONException e) {
	              handler.sendEmptyMessage(2);
	              showMessage(con.getResources().getString(R.string.xmw_network_connection_failed));
	              e.printStackTrace();
	            }
	          }
	        });
	}

	// 绑定手机绑定完成后返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 11:
			Bundle nBundle = data.getExtras();
			try {
				String newUser = nBundle.getString("newUser");
				String newPsw = nBundle.getString("newPsw");
				if (!TextUtils.isEmpty(newUser) && !TextUtils.isEmpty(newPsw)) {
					UpdateUsers(newUser, newPsw);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(15);
			break;
		case 12:
			handler.sendEmptyMessage(15);
			break;
		case 99:
			if (bindDialog != null && bindDialog.isShowing()) {
				bindDialog.dismiss();
			}
			if (data != null) {
				if (data.hasExtra("pwd")) {
					UpdateUsers(WFData.getInstance().UserNumber, data.getStringExtra("pwd"));
				}
				WFData.getInstance().UserNumber = data.getStringExtra("userNumber");
				WFData.getInstance().is_valid_mobile = 1;
			}
			ShowWelcomeView(WFData.getInstance().nickname);
			break;
		case 100:
			if (bindDialog != null && bindDialog.isShowing()) {
				bindDialog.dismiss();
			}
			ShowWelcomeView(WFData.getInstance().nickname);
			break;
		case 0:
		case 1001:
			handler.sendEmptyMessage(15);
			break;
		case 1099:
			handler.sendEmptyMessage(15);
			break;
		default:
			break;
		}

	}
	/**
	 * Both branches use the same rule and differ only in the log text. Example: loginDays 3 with
	 * no valid mobile shows the bind dialog; loginDays 7 goes straight to the welcome view.
	 */
	private void showWelcome(String username) {
		if (WFData.getInstance().IS_Guest == 1) {
			WFLog.i(TAG,"游客用户");
			if ((WFData.getInstance().loginDays < 7) && (WFData.getInstance().is_valid_mobile == 0)) {
				showBindPhoneDialog();
			} else {
					ShowWelcomeView(username);
			}
		} else {
			WFLog.i(TAG,"正式用户");
			if (WFData.getInstance().is_valid_mobile == 0 && (WFData.getInstance().loginDays < 7)) {
				showBindPhoneDialog();
			} else {
				ShowWelcomeView(username);
			}
		}
	}
	/**
	 * Guests see the upgrade banner for 3 s (message 16), and tapping it opens UpdateUserActivity.
	 * Others see the welcome banner with the given name for 2 s (message 15). The username
	 * argument is used only on the non-guest path.
	 */
	public void ShowWelcomeView(String username) {
		if (WFData.getInstance().IS_Guest == 1) {
			setViewForLogin(Auto_login);
			rl_welcome.setVisibility(View.GONE);
			rl_update_user.setVisibility(View.VISIBLE);
			rl_update_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rl_welcome.setVisibility(View.GONE);
					rl_update_user.setVisibility(View.GONE);
					isClickUpdateUser=true;
					Intent intent = new Intent(WFLoginActivity.this, UpdateUserActivity.class);
					intent.putExtra("sources", "WFLogin");
					startActivityForResult(intent, 100);
				}
			});
			handler.sendEmptyMessageDelayed(16, 3000);
		} else {
			setViewForLogin(Auto_login);
			rl_welcome.setVisibility(View.VISIBLE);
			TextView name = (TextView) findViewById(R.id.auto_user);
			name.setText(username);
			rl_update_user.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(15, 2000);
		}
	}
	private void showBindPhoneDialog() {
		handler.sendEmptyMessage(13);
	}
	/**
	 * Posts the text as message 1 so it can be called from network callbacks.
	 */
	private void showMessage(String message) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	public void showProcess(String msg) {
		Message message = new Message();
		message.obj = msg;
		message.what = 91;
		handler.sendMessage(message);
	}
	public void dismissProcess() {
		Message message = new Message();
		message.what = 92;
		handler.sendMessage(message);
	}
	private void ShowLoginAuto(String msg) {
		showProcess(msg);
	}
	/**
	 * The dismissal is queued on the handler while finish runs at once.
	 */
	private void killMe() {
		dismissProcess();
		finish();
	}
	/**
	 * Name and phone registration return to the login page prefilled; quick registration logs
	 * straight into the game through loginCurrentUser.
	 */
	private void RegisterToLogin() {
		handler.sendEmptyMessage(4);
	}
	private void RegisterToGame() {
		handler.sendEmptyMessage(loginCurrentUser);
	}
	public void showFloat() {
		handler.sendEmptyMessage(switchFloat);
	}
	@Override
	protected void onDestroy() {
		// Writes the full saved-account list, as long as WFData still names a current account,
		// then closes the popup, any tip dialog and the loading dialog.
		if (!ToolUtil.isNullString(WFData.getInstance().UserNumber)) {
			storeAccounts(WFData.getInstance().UserNumber);
		}
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		if (con != null && TipsDialog != null && TipsDialog.isShowing()) {
			TipsDialog.dismiss();
			TipsDialog = null;
		}
		dismissProcess();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open account popup. Otherwise: on the guest page it cancels login
		// (message 21); on the account page it returns to the guest page; on any other page it
		// returns to the account page. super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
			} else {
				if (getViewVisible(Login_resource)) {
					handler.sendEmptyMessage(21);
				} else if (getViewVisible(Login_resource2)) {
					backView(Login_resource);
				} else {
					backView(Login_resource2);
				}
			}
			return false;

		}
		return false;
	}

	/**
	 * Touches that no child consumed close the account popup.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
			selectPopupWindow.dismiss();
			mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The loading dialog is dismissed on every configuration change.
		dismissProcess();
		super.onConfigurationChanged(newConfig);
	} 
	private void initPop() {
		// Built lazily on the first dropdown click, after layout, so getWidth returns the laid-out
		// row width. The popup is 2 px wider than that row and lists the mMainNames display
		// labels.
		LinearLayout dl_diallinearLayout = (LinearLayout) findViewById(R.id.dl_dl_lin);
		layout_popupwindow = this.getLayoutInflater().inflate(R.layout.account_option, null);
		ListView LogonUserview = (ListView) layout_popupwindow.findViewById(R.id.account_options_list);
		selectPopupWindow = new PopupWindow(layout_popupwindow,dl_diallinearLayout.getWidth() + 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (mMainNames != null) {
			optionsAdapter = new MyUserListAdapter(this, mMainNames.getAllValueList());
			optionsAdapter.setOnClicked(onItemClicked);
			LogonUserview.setAdapter(optionsAdapter);
		}
	}
	
	// Pop Adapter点击事件
	private MyUserListAdapter.OnClicked onItemClicked = new MyUserListAdapter.OnClicked() {

		@Override
		public void onItemSelected(int idx) {
			toggleOptionPop();

			SetNameOrPass(mUserNames.getValue(idx), mPasswords.getValue(idx));

			updateNumberList(mUserNames.getValue(idx), mPasswords.getValue(idx), idx);
		}

		@Override
		public void onItemDelete(int idx) {
			removeAccount(idx);
			storeAccounts(null);
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();
		}

		
	};
	/**
	 * The phone is read before removeAccount deletes it. A "0" phone goes back through the
	 * two-argument UpdateUsers, which resets its other fields to "0". A bound phone goes through
	 * the three-argument form, which sets the guest flag to "1".
	 */
	private void updateNumberList(String userName, String m_password, int idx) {
		String phone = mUserPhone.getValue(userName);
		removeAccount(idx);
		storeAccounts(null);
		if ("0".equals(phone)) {
			UpdateUsers(userName, m_password);
		} else {
			UpdateUsers(userName, m_password, phone);
		}
		optionsAdapter.setList(mMainNames.getAllValueList());
		optionsAdapter.notifyDataSetChanged();
	}
	/**
	 * Creates the popup on first use, then reloads the labels on every click before toggling, so
	 * entries added since the last open appear.
	 */
	private View.OnClickListener PopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectPopupWindow == null) {
				initPop();
			}
			optionsAdapter.setList(mMainNames.getAllValueList());
			optionsAdapter.notifyDataSetChanged();
			toggleOptionPop();
		}
	};
	/**
	 * The arrow icon tracks the popup state. Opening places it under the input row shifted 1 px
	 * left; with its 2 px extra width it overhangs 1 px on each side.
	 */
	private void toggleOptionPop() {
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
				selectPopupWindow.setFocusable(false);
			} else {
				LinearLayout select = (LinearLayout) findViewById(R.id.dl_dl_lin);
				selectPopupWindow.showAsDropDown(select, -1, 0);
				mArrow.setBackgroundResource(R.drawable.xmw_new_pullup);
				selectPopupWindow.setFocusable(false);
				selectPopupWindow.setOutsideTouchable(true);
				selectPopupWindow.update();
			}
		}
	}
	/**
	 * The argument is ignored; every call writes the whole list.
	 */
	public void storeAccounts(String account) {
		saveFile();
	}
	/**
	 * An IOException is only printed, so a failed write leaves the in-memory maps ahead of the
	 * file.
	 */
	private void saveFile() {
		FileService file = new FileService(getApplicationContext());
		try {
			file.save(WFData.getInstance().UserInfoFileName, getStringParams());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新存储用户信息的集合（1）添加（2）登陆时候更新
	 */
	public void UpdateUsers(String userID, String userPass) {
		WFData.getInstance().UserNumber=userID;
		WFData.getInstance().UserPassWord=userPass;
		if (mUserNames.getValue(userID) == null) {
			mUserNames.put(userID, userID);
			mMainNames.put(userID, userID);
			mPasswords.put(userID, userPass);
			mUserPhone.put(userID, "0");
			mUserGuest.put(userID, "0");
			mUserTimeless.put(userID, "0");
		} else {
			mUserNames.put(userID, userID);
			mMainNames.put(userID, userID);
			mPasswords.put(userID, userPass);
		}
		handler.sendEmptyMessage(30);
		storeAccounts(userID);
	}
	/**
	 * 更新存储用户信息的集合（1）绑定成功之后
	 */
	public void UpdateUsers(String userID, String userPass, String UserPhone) {
		WFData.getInstance().UserNumber=userID;
		WFData.getInstance().UserPassWord=userPass;
		int b = 0,c=0;
		for (String new_value : mUserNames.getAllValueList()) {
			if (new_value.equalsIgnoreCase(UserPhone)) {
				mMainNames.remove(mUserNames.getValue(b));
				mUserPhone.remove(mUserNames.getValue(b));
				mPasswords.remove(mUserNames.getValue(b));
				mUserGuest.remove(mUserNames.getValue(b));
				mUserTimeless.remove(mUserNames.getValue(b));
				mUserNames.remove(mUserNames.getValue(b));
				break;
			}else{
				b++;
			}
		}
		for (String old_phone : mUserPhone.getAllValueList()) {
			if (old_phone.equalsIgnoreCase(UserPhone)) {
				mMainNames.remove(mUserNames.getValue(c));
				mUserPhone.remove(mUserNames.getValue(c));
				mPasswords.remove(mUserNames.getValue(c));
				mUserGuest.remove(mUserNames.getValue(c));
				mUserTimeless.remove(mUserNames.getValue(c));
				mUserNames.remove(mUserNames.getValue(c));
				break;
			}else{
				c++;
			}
		}
			mUserNames.put(userID, userID);
			mPasswords.put(userID, userPass);
			mUserPhone.put(userID, UserPhone);
			mUserGuest.put(userID, "1");
			mUserTimeless.put(userID, "0");
			if (!UserPhone.equals("0")) {
				mMainNames.put(userID, UserPhone);
			} else {
				mMainNames.put(userID, userID);
			}
		handler.sendEmptyMessage(30);
		storeAccounts(userID);
	}
	/**
	 * 删除该集合
	 */
	public void removeAccount(int index) {
		mMainNames.remove(mUserNames.getValue(index));
		mUserPhone.remove(mUserNames.getValue(index));
		mPasswords.remove(mUserNames.getValue(index));
		mUserGuest.remove(mUserNames.getValue(index));
		mUserTimeless.remove(mUserNames.getValue(index));
		mUserNames.remove(mUserNames.getValue(index));
		if(mMainNames.size()==0){
			selectPopupWindow.dismiss();
			mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
			selectPopupWindow.setFocusable(false);
		}
		handler.sendEmptyMessage(30);
	}
	/**
	 * The result is {"name","pass","lists"}. "lists" holds a JSON array as a string, which is why
	 * OpenFile parses that string again. The other maps are read at the same index i as each name,
	 * so every account's entries must sit at the same position in all maps.
	 */
	public String getStringParams() {
		JSONObject userinfo = new JSONObject();
		JSONArray user = new JSONArray();
		try {
			int i = 0;
			for (String str : mUserNames.getAllValueList()) {
				JSONObject info = new JSONObject();
				info.put("name", str);
				info.put("pass", mPasswords.getValue(i));
				info.put("phone", mUserPhone.getValue(i));
				info.put("isguest", mUserGuest.getValue(i));
				info.put("timeless", mUserTimeless.getValue(i));
				user.put(info);
				i++;
			}
			userinfo.put("name", WFData.getInstance().UserNumber);
			userinfo.put("pass", WFData.getInstance().UserPassWord);
			userinfo.putOpt("lists", user.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userinfo.toString();
	}
	/**
	 * 获取老版本用户名密码
	 */
	private void getOldName() {
		boolean isNewSDK = yxq_xmw_info.getBoolean("isnewsdk", false);
		if (isNewSDK) {
			return;
		}
		String accont = yxq_xmw_info.getString("username", "");
		if (!"".equalsIgnoreCase(accont)) {
			try {
				String encodedPassword = yxq_xmw_info.getString("password", "");
				byte[] Pass = Base64.decode(encodedPassword.getBytes("UTF-8"), Base64.DEFAULT);
				byte[] password = SimpleCrypto.ees3DecodeECB(Pass);
				String oldpassword = new String(password, "UTF-8");
				mMainNames.put(accont, accont);
				mUserNames.put(accont, accont);
				mPasswords.put(accont, oldpassword);
				mUserPhone.put(accont, "0");
				mUserGuest.put(accont, "0");
				mUserTimeless.put(accont, "0");
				SetNameOrPass(accont, oldpassword);
				yxq_xmw_info.edit().putBoolean("isnewsdk", true).apply();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Set when OpenFile finishes and cleared by message 30, so auto-login starts at most once per
	 * read of the file.
	 */
	private boolean is_toLogin=false;  //只自动登陆一次，无论用户点击自动登陆还是注册登陆
	/**
	 * 打开本地文件列表
	 */
	private void OpenFile() {
		if (mUserNames != null && mPasswords != null) {
			mMainNames.clear();
			mUserNames.clear();
			mPasswords.clear();
			mUserPhone.clear();
			mUserGuest.clear();
			mUserTimeless.clear();
		}
		FileService file = new FileService(getApplicationContext());
		String readString = file.read(WFData.getInstance().UserInfoFileName);
		if (readString == null) { // 旧版本保存在SD卡上的账号
			readString = file.readFromSDCard();
		}
		getOldName();
		if (readString != null) {
			try {
				JSONObject jsonReadUser = new JSONObject(readString);
				WFData.getInstance().UserNumber = jsonReadUser.optString("name", "");
				WFData.getInstance().UserPassWord = jsonReadUser.optString("pass", "");
				JSONArray Userlists = new JSONArray(jsonReadUser.optString("lists"));
				for (int i = 0; i < Userlists.length(); i++) {
					String username = Userlists.getJSONObject(i).optString("name", "");
					String password = Userlists.getJSONObject(i).optString("pass", "");
					String Phone = Userlists.getJSONObject(i).optString("phone", "0");
					String isGuest = Userlists.getJSONObject(i).optString("isguest", "0");
					String timeless = Userlists.getJSONObject(i).optString("timeless", "0");
					mUserNames.put(username, username);
					mPasswords.put(username, password);
					mUserPhone.put(username, Phone);
					mUserGuest.put(username, isGuest);
					mUserTimeless.put(username, timeless);
					if (!Phone.equals("0")) {
						mMainNames.put(username, Phone);
					} else {
						mMainNames.put(username, username);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		is_toLogin=true;
		handler.sendEmptyMessage(30);
	}
	/**
	 * Dial code shared by both country pickers; defaults to "1".
	 */
	private String C_code="1";
	/**
	 * C_code is normalised first: empty becomes "1" and "+86" becomes "86". is_verified is sent as
	 * "true" or "false", and type names the page. Any JSON response counts as sent: the 60-second
	 * countdown starts on the given button on the UI thread, and a success tip is shown.
	 */
	private void getPhoneCode(String AppID, final boolean isVerified, final Button btn,XmwEditText et,String type) {
		String pPhone = et.getText().toString();
		if(C_code.equals("")){
			C_code="1";
		}else{
			C_code=C_code.replace("+", "");
		}
		showProcess("Loading...");
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.CaptchaCodeUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("is_verified", String.valueOf(isVerified))
				.addParam("type", type)
				.addParam("mobile", pPhone)
				.addParam("nationcode", C_code)
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info, new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						dismissProcess();
						showMessage(info.getRetDetail());
					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						dismissProcess();
						try {
							// 校验返回数据
							new JSONObject(info.getRetDetail());
							WFLog.i(TAG,"PhoneCode sent");
							runOnUiThread(new Runnable() {
								public void run() {
									count = new RePhoneTimeCount(con, 60000, 1000, btn);
									count.start();
								}
							});
							showMessage(con.getResources().getString(R.string.xmw_code_send_success));
						} catch (JSONException e) {
							showMessage(con.getResources().getString(R.string.xmw_network_connection_failed));
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Uses the same C_code normalisation. On success, the server's username and password are saved
	 * as a new account and the login page is shown prefilled.
	 */
	private void phoneRegister(String pPhone, String pPas, String AppID, String code) {
		showProcess("Get Info...");
		if(C_code.equals("")){
			C_code="1";
		}else{
			C_code=C_code.replace("+", "");
		}
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.PhoneRegisterUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("mobile", pPhone)
				.addParam("password", pPas)
			  	.addParam("captcha", code)
			  	.addParam("nationcode", C_code)
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info, new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						dismissProcess();
						showMessage(info.getRetDetail());
					}
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						WFLog.i(TAG,"phoneRegister_onSuccess");
						dismissProcess();
						try {						
							JSONObject loginjson = new JSONObject(info.getRetDetail());
							String username=loginjson.optString("username");
							String userPassword=loginjson.optString("password");
							CountRegisterEvent("PhoneRegister");
							WFData.getInstance().UserNumber=username;
							WFData.getInstance().UserPassWord=userPassword;
							UpdateUsers(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord);
							RegisterToLogin();
						} catch (JSONException e) {
							showMessage(con.getResources().getString(R.string.xmw_network_connection_failed));
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * The response body is not parsed. Any success saves the current account with the new mobile
	 * through the three-argument UpdateUsers.
	 */
	public void BindPhone(String guestId, final String mobile, String captcha) {
		showProcess("Binding..");
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.BindPhoneUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization", SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParam("client_id", WFData.getInstance().SDKAppID)
				.addParam("agent_id", WFData.getInstance().agent_id)
				.addParam("account", guestId)
				.addParam("mobile", mobile)
				.addParam("captcha", captcha)
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info, new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						dismissProcess();
						showMessage(info.getRetDetail());
					}
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						dismissProcess();
						showMessage("Bind Successfully");
						UpdateUsers(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord, mobile);
					}
				});
	}
	//如果uid是登陆的情况
	private void ReSetPass(final String uid, final String phone, String captcha, final String newPassword) {
		showProcess("Revising..");
		final Map<String, String> map = new HashMap<String, String>();
		map.put("client_id", WFData.getInstance().SDKAppID);
		map.put("agent_id", WFData.getInstance().agent_id);
		map.put("password", newPassword);
		map.put("mobile", phone);
		map.put("captcha",captcha);
		if(!TextUtils.isEmpty(uid)){
			map.put("username", uid);
		}
		final HttpInfo info = HttpInfo.Builder()
				.setUrl(SdkApi.ChangePassWordUrl())
				.setRequestType(HttpInfo.POST)
				.addHead("Authorization",SdkApi.base64EncodedCredentials)
				.addHead("language", ToolUtil.getLanguage())
				.addParams(map)
				.build();
		OkHttpUtil.getDefault(this).doPostAsync(
				info,
				new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						dismissProcess();
						showMessage(info.getRetDetail());
					}
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						dismissProcess();
						try {
							JSONObject loginjson = new JSONObject(info.getRetDetail());
							WFData.getInstance().UserPassWord=newPassword;
							WFData.getInstance().UserNumber = loginjson.optString("username");
							UpdateUsers(WFData.getInstance().UserNumber, WFData.getInstance().UserPassWord, phone);
							RegisterToLogin();
						} catch (JSONException e) {
							showMessage(con.getResources().getString(R.string.xmw_network_connection_failed));
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Single dispatcher for myClick, comparing the view by identity. When
	 * ToolUtil.isFastClick(1000) returns true, the click is ignored.
	 */
	public void doClick(View view){
		if (ToolUtil.isFastClick(1000)) {
			WFLog.i(TAG,"请勿重复点击");
			return;
		}
		if (view==oneKey) {
			if (selectPopupWindow!=null) {
				selectPopupWindow.dismiss();
				mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			// Source "5" is recorded, then quick registration runs with no name or password.
			SendUserRegister("5");
			doRegister(null, null,null, true);
		}else if (view==hasAccount) {
			setView(Login_resource2);
		}else if (view == Login_btn) { 
			// 用户登陆
			if (selectPopupWindow!=null) {
				selectPopupWindow.dismiss();
				mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			String userName = name_tv.getText().toString();
			String passWord = pwd_tv.getText().toString();
			// Name and password must pass checkEditText before any request is sent.
			if (checkEditText(userName, passWord)) {
				doLogin(userName, passWord);
			}
		} else if (view == userLogin_bottom1) {
			tv_select_country.setVisibility(View.VISIBLE);
			setView(R.id.register_phone);
		} else if (view ==userLogin_bottom2) {
			setView(Register_resource);
		} else if (view ==userLogin_bottom3) {
			setView(findType_resource);
		} else if (view == register_btn) { // 用户注册
			String reUserNameText = reName_tv.getText().toString();
			String rePassWordText = rePwd_tv.getText().toString();
			if (checkEditText(reUserNameText, rePassWordText)) {
				// Source "7" marks name registration; phone registration below records "6".
				SendUserRegister("7");
				doRegister(reUserNameText, null,rePassWordText, false);
			}
		} else if (view == register_user_bottom1) {
			if(tv_select_country.isShown()){
				
			}else{
				tv_select_country.setVisibility(View.VISIBLE);
			}
			setView(R.id.register_phone);
		} else if (view == register_user_bottom2) {
			setView(Login_resource2);
		} else if (view == rePhone_btn) { // 手机号注册
			String reUserName_phone = rePhone_number.getText().toString().trim();
			String reUserNameCode = rePhone_code.getText().toString().trim();
			String rePassWord_phone = rePhone_pw.getText().toString().trim();
			// Trimmed phone, captcha and password are checked for emptiness in that order; no
			// length rule applies here.
			if (reUserName_phone.equalsIgnoreCase("")) {
				showMessage(con.getResources().getString(R.string.xmw_phone_no_empty));
			} else if (reUserNameCode.equalsIgnoreCase("")) {
				showMessage(con.getResources().getString(R.string.xmw_veriycode_no_empty));
			} else if (rePassWord_phone.equalsIgnoreCase("")) {
				showMessage(con.getResources().getString(R.string.xmw_pwd_no_empty));
			} else {
				SendUserRegister("6");
				phoneRegister(reUserName_phone, rePassWord_phone, WFData.getInstance().SDKAppID, reUserNameCode);
			}
		} else if (view == register_phone_bottom_1) {
			setView(Register_resource);
		} else if (view == register_phone_bottom_2) {
			setView(Login_resource2);
		} else if (view == back_page_register_phone) {
			backView(Login_resource2);
		} else if (view == back_page_register_name) {
			backView(Login_resource2);
		} else if (view == back_page_login) {
			backView(Login_resource);
		} else if (view == xmw_bind_back) {
			handler.sendEmptyMessage(15);
		} else if (view == xmw_bind_btn) { // 绑定确认
			String xmw_phone = xmw_bind_et1.getText().toString();
			String veriyCode = xmw_bind_et2.getText().toString();
			if (xmw_phone.equalsIgnoreCase("")) {
				showMessage(con.getResources().getString(R.string.xmw_phone_no_empty));
			} else if (veriyCode.equalsIgnoreCase("")) {
				showMessage(con.getResources().getString(R.string.xmw_veriycode_no_empty));
			} else {
				BindPhone(WFData.getInstance().UserNumber, xmw_phone, veriyCode);
			}
		} else if (view == rePhone_send) { // 注册界面获取验证
			// Only the recovery page sends is_verified true; registration and binding send false.
			getPhoneCode(WFData.getInstance().SDKAppID, false, this.rePhone_send, this.rePhone_number,"xmwSregister");
		} else if (view == cGetCode) { // 找回密码界面获取验证
			getPhoneCode(WFData.getInstance().SDKAppID, true, this.cGetCode, this.xmw_phone,"xmwSFind");
		} else if (view == xmw_bind_get_code) { // 绑定界面获取验证码
			getPhoneCode(WFData.getInstance().SDKAppID, false, this.xmw_bind_get_code, this.xmw_bind_et1,"xmwSBind");
		}else if (view==twitter_login_bottom1) {
			//twitter
			SendClickThree("1");
			// Builds the third-party login URL from the app id plus "&platform=android", opens
			// LoginActivity with title "1" or "2", and finishes this activity.
			HaiWaiLoginActivity(SdkApi.twitter_url + WFData.getInstance().SDKAppID + "&platform=android","1");
		}else if (view==facebook_login_bottom2) {
			//facebook
			SendClickThree("2");
			HaiWaiLoginActivity(SdkApi.facebook_url + WFData.getInstance().SDKAppID + "&platform=android","2");
		}
		
	}
	public View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			doClick(view);
		}
	};
	
	public void HaiWaiLoginActivity(String login_url,String title){
		Intent intent = new Intent(WFLoginActivity.this, LoginActivity.class);
		intent.putExtra("login_url", login_url);
		intent.putExtra("title", title);
		startActivity(intent);
		finish();
	}		
	public XmwEditText.OndelTouched myOndelTouched = new XmwEditText.OndelTouched() {
		@Override
		public void onItemOntouch() {
			// Keeps the password box from holding the password of an account that was just cleared
			// from the name box.
			pwd_tv.setText("");
		}
	};
	/**
	 * Checks in order: empty name, name under 4 characters, empty password, password under 6
	 * characters; the first failure shows its tip and returns false. Example: "abc" fails on
	 * length; "abcd" with "12345" fails on the password.
	 */
	public boolean checkEditText(String userName, String passWord) {
		if ("".equalsIgnoreCase(userName)) {

			showMessage(con.getResources().getString(R.string.xmw_username_no_empty));
			return false;
		} else if (userName.length() < 4) {

			showMessage(con.getResources().getString(R.string.xmw_username_no_six));
			return false;
		} else if ("".equalsIgnoreCase(passWord)) {

			showMessage(con.getResources().getString(R.string.xmw_pwd_no_empty));
			return false;
		} else if (passWord.length() < 6) {

			showMessage(con.getResources().getString(R.string.xmw_pwd_no_six));
			return false;
		}
		return true;
	}
	public View.OnTouchListener myOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				mArrow.setBackgroundResource(R.drawable.xmw_new_dropdown);
			}
			return false;
		}
	};

	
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
	
	/**
	 * 事件追踪 - 开始
	 */
	public void CountRegisterEvent(String RegiterType){
		logger.logEvent(RegiterType);
        logCompletedRegistrationEvent(RegiterType);
        RegistrationEvent();
        ReRegistrationNotRepeating();
	}
	
	public void RegistrationEvent(){
		System.out.println("事件追踪 - register");
		WFMatrix.getInstance().RegistrationEvent();
	}
	
	public void ReRegistrationNotRepeating(){
		System.out.println("事件追踪 - ReRegistrationNotRepeating");
	}
	/**
	 * Uses the standard app-events registration name and method parameter.
	 */
	public void logCompletedRegistrationEvent(String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        this.logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,parameters);
	}
	public void LoginDayEvent(int logindays) {
		System.out.println("事件追踪 - LoginDayEvent");
		WFMatrix.getInstance().LoginDayEvent(logindays);
	}
	/**
	 * The register type is kept in WFData.source_id for later use; SendEvent itself only logs the
	 * id.
	 */
	private void SendUserRegister(String register_type){
		WFData.getInstance().source_id=register_type;
		SendEvent("8", "UserRegister");
	}
	/**
	 * The third-party platform type is kept in WFData.three_source_id before the click is logged.
	 */
	private void SendClickThree(String thirdplatform_type){
		WFData.getInstance().three_source_id=thirdplatform_type;
		SendEvent("13", "ClickThree");
	}
	private void SendEvent(String id, String eventName){
		WFLog.e(TAG,"SendEventXmwLoginAct:"+id);
	}
}
