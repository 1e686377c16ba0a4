/*
 * Shows the in-game user center as a centered panel sized by screen orientation, filled with
 * account details from the shared WFData singleton, with each menu entry opening CommentActivity
 * with a title and a type code. On create it starts an asynchronous GET for the float-ball share
 * configuration; the callback posts message 1 to mHandler, which sets the three share icons and
 * writes their URLs into static SdkApi fields that the icon click listeners read later. Results
 * from CommentActivity (request code 100) close the panel, refresh the phone or email labels, or
 * pass new credentials to ReLoginGame. Switching account and relogin both save credentials in the
 * "xmw" preferences, close the SDK through WFMatrix and report code 1 to changeUserCallback.
 */
package com.aldedex.wonder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.base.BaseActivity;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.dialog.WKDialog;
import com.aldedex.inface.XmwIDispatcherCallback;
import com.aldedex.loadimage.ImageLoader;
import com.aldedex.model.FloatBean;
import com.aldedex.util.AppTool;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WFUserCenterActivity extends BaseActivity {

    private Window window;
    private LinearLayout ll_content,ll_root,ll_root1;
    private LinearLayout ll_port; // 竖屏用户中心
    private LinearLayout ll_land; // 横屏用户中心
    private TextView tv_change_phone;
    private TextView tv_bind_email, tv_phone;
    private TextView tv_zd, tv_kf, tv_xmw;
    private ImageView tv_change, tv_close; // 切换账号和关闭用户中心按钮
    private ImageView iv_user_icon; // 用户头像
    private TextView tv_user_name; // 用户昵称
    private TextView tv_xmb, tv_change_psw;
    private ImageView ivShare, ivLink, ivFans;
    /**
     * Set to this activity in onCreate before anything else runs, so the anonymous listeners and
     * callbacks below can use it as a Context.
     */
    private WFUserCenterActivity instance;
    private String TAG = "[WFUserCenterAct]";

    /**
     * Parsed share configuration. It is null until a successful parse, and stays null when parsing
     * throws. Only mHandler reads it.
     */
    FloatBean floatBean;//悬浮球分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_user_center);
        instance = this;
        // The request starts before the views are looked up, but its result is only applied
        // through mHandler on the main looper. No message there can be handled until onCreate
        // returns, so ivShare, ivLink and ivFans are assigned by then.
        initFloatData();
        initViews();
    }

    private void initFloatData() {
        // The query carries the app id, agent id and account from WFData, and the headers carry
        // the stored credentials and the current language.
        Map<String, String> formbody = new HashMap<String, String>();
        formbody.put("client_id", WFData.getInstance().SDKAppID);
        formbody.put("agent_id", WFData.getInstance().agent_id);
        formbody.put("account", WFData.getInstance().account);
        final HttpInfo info = HttpInfo.Builder()
                .setUrl(SdkApi.FloatConfigUrl())
                .setRequestType(HttpInfo.GET)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParams(formbody)
                .build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                Log.e(TAG, "FloatData_onSuccess:" + info.getRetDetail());
                try {
                    Gson gson = new Gson();
                    // Gson maps the response body onto FloatBean. Any exception still sends
                    // message 1, so the fallback icons and URLs get set.
                    floatBean = gson.fromJson(info.getRetDetail(), FloatBean.class);
                    mHandler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(HttpInfo failInfo) throws IOException {
                Log.e(TAG, "FloatData_onFailure:" + info.getRetDetail());
                // A failed request also posts message 1, so the panel always ends up with the
                // fallback icons.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * The handler is bound to the looper of the thread that constructs the activity, which is the
     * main thread, so handleMessage may touch views directly.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isFinishing check keeps views untouched once the panel is closing. This happens,
            // for example, after the share click has already called finish before the response
            // arrives.
            if ((msg.what == 1 && !isFinishing())) {
                // At least three entries are needed: index 0 is the link entry, 1 the fans entry
                // and 2 the share entry. A null bean or a list of two or fewer entries falls back
                // to the bundled drawables.
                if (floatBean != null && floatBean.getList().size() > 2) {
                    ImageLoader.loadRoundImage(mContext, ivLink, floatBean.getList().get(0).getPic(), R.drawable.xmw_fb_like);//建立联系
                    ImageLoader.loadRoundImage(mContext, ivFans, floatBean.getList().get(1).getPic(), R.drawable.xmw_fb_fans);//Facebook paly fans储值福利
                    ImageLoader.loadRoundImage(mContext, ivShare, floatBean.getList().get(2).getPic(), R.drawable.xmw_fb_share);//推广有礼
                    SdkApi.facebook_linkUrl = floatBean.getList().get(0).getUrl();
                    SdkApi.facebook_fansUrl = floatBean.getList().get(1).getUrl();
                    SdkApi.facebook_shareUrl = floatBean.getList().get(2).getUrl();

                } else {
                    ivShare.setImageResource(R.drawable.xmw_fb_share);
                    ivLink.setImageResource(R.drawable.xmw_fb_like);
                    ivFans.setImageResource(R.drawable.xmw_fb_fans);
                    // The fallback builds the link and fans URLs by appending the facebook_app_id
                    // string resource to the base page and groups URLs. facebook_shareUrl keeps
                    // whatever value it already had.
                    SdkApi.facebook_linkUrl = SdkApi.facebook_pageUrl + instance.getResources().getString(WFUserCenterActivity.getStringId(instance, "facebook_app_id"));
                    SdkApi.facebook_fansUrl = SdkApi.facebook_groupsUrl + instance.getResources().getString(WFUserCenterActivity.getStringId(instance, "facebook_app_id"));
                }
            }
        }
    };

    private void initViews() {
        window = getWindow();
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);


        // The casts rely on ll_root sitting inside a LinearLayout and ll_root1 inside a
        // FrameLayout. They must change if the parents in xmw_user_center change.
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
        FrameLayout.LayoutParams rootParams1 = (FrameLayout.LayoutParams) ll_root1.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metric);
        Rect outRect = new Rect();
        // outRect.top is where the visible frame starts, and it is subtracted so the height
        // percentage applies only to the usable area below it.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        if (WFData.getInstance().isLandScape) {// 横屏
            ll_land = (LinearLayout) View.inflate(instance, R.layout.xmw_user_land, null);
            ll_content.addView(ll_land);

            // Landscape takes 81% of the usable height and 80% of the width. For example, a
            // 1080-pixel height with top 60 gives (1080-60)*81/100 = 826, and a 2340-pixel width
            // gives 2340*8/10 = 1872. Multiplying before dividing keeps integer truncation under
            // one pixel.
            rootParams.height = (metric.heightPixels - outRect.top) * 81 / 100;
            rootParams.width = metric.widthPixels * 8 / 10;

        } else {// 竖屏
            ll_port = (LinearLayout) View.inflate(instance, R.layout.xmw_user_port, null);
            ll_content.addView(ll_port);

            // Portrait takes 69% of the usable height and 85% of the width. For example, a
            // 2340-pixel height with top 80 gives 2260*69/100 = 1559, and a 1080-pixel width gives
            // 1080*85/100 = 918.
            rootParams.height = (metric.heightPixels - outRect.top) * 69 / 100;
            rootParams.width = metric.widthPixels * 85 / 100;
        }
        rootParams1.gravity = Gravity.CENTER;
        rootParams.gravity = Gravity.CENTER;
        ll_root.setLayoutParams(rootParams);
        ll_root1.setLayoutParams(rootParams1);

        // findViewById searches the whole content view, including the orientation layout just
        // added, so the ids below may come from either layout.
        tv_change = (ImageView) findViewById(R.id.tv_change); // 切换账号
        tv_close = (ImageView) findViewById(R.id.tv_close); // 关闭用户中心

        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon); // 用户icon
        tv_user_name = (TextView) findViewById(R.id.tv_user_name); // 用户名
        tv_phone = (TextView) findViewById(R.id.tv_phone); // 绑定的手机号
        tv_xmb = (TextView) findViewById(R.id.tv_xmb); // 余额

        tv_change_phone = (TextView) findViewById(R.id.tv_change_phone); // 切换手机号
        tv_change_psw = (TextView) findViewById(R.id.tv_change_psw); // 修改密码
        tv_bind_email = (TextView) findViewById(R.id.tv_bind_email); // 绑定邮箱

        tv_zd = (TextView) findViewById(R.id.tv_zd); // 账单
        tv_kf = (TextView) findViewById(R.id.tv_kf); // 客服
        tv_xmw = (TextView) findViewById(R.id.tv_xmw); // 设置
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivLink = (ImageView) findViewById(R.id.iv_link);
        ivFans = (ImageView) findViewById(R.id.iv_fans);
        // initData fills the labels from WFData and sets the password listener. onResume calls it
        // again, so on first display it runs twice.
        initData();

        // 推广有礼 分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlPage = SdkApi.facebook_shareUrl;
                Intent intent = new Intent(instance, FaceBookShareActivity.class);
                // The client id, account and language are appended with "&" when the URL already
                // has a query, and with "?" otherwise. For example, "page?ref=2" becomes
                // "page?ref=2&client_id=…&account=…&language=…".
                if (urlPage.contains("?")) {
                    intent.putExtra("SharePageLink",
                            urlPage + "&client_id=" + WFData.getInstance().SDKAppID + "&account=" + WFData.getInstance().account + "&language=" + ToolUtil.getLanguage());
                } else {
                    intent.putExtra("SharePageLink",
                            urlPage + "?client_id=" + WFData.getInstance().SDKAppID + "&account=" + WFData.getInstance().account + "&language=" + ToolUtil.getLanguage());
                }
                instance.startActivity(intent);
                // The user center closes once the share screen is started.
                finish();
            }
        });

        //建立联系
        ivLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static URL is read at click time, so a click uses whatever value the field
                // holds then; mHandler replaces that value once the configuration arrives.
                String facebookWebUrl = SdkApi.facebook_linkUrl;
                AppTool.StartFaceBook(instance, facebookWebUrl);
            }
        });

        //Facebook paly fans储值福利
        ivFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String facebookWebUrl = SdkApi.facebook_fansUrl;
                AppTool.StartFaceBook(instance, facebookWebUrl);
            }
        });

        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换账号
                showDialog();
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭用户中心
                onBackPressed();
            }
        });

        tv_change_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换手机号
                if (tv_change_phone.getText().toString().trim().equals(instance.getResources().getString(R.string.xmw_c_binphone_01))) {
                    openPanel(instance.getResources().getString(R.string.xmw_c_binphone_01), "0"); // 绑定手机
                } else {
                    openPanel(instance.getResources().getString(R.string.xmw_verify_phone_number), "1"); // 切换手机
                }
            }
        });


        tv_bind_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A value of 0 opens email binding with type "0", and any other value opens the
                // change-email panel with type "1".
                if (WFData.getInstance().is_valid_email == 0) {
                    openPanel(instance.getResources().getString(R.string.xmw_bind_email), "0");//绑定邮箱
                } else {
                    openPanel(instance.getResources().getString(R.string.xmw_remove_bind_email), "1");//更换邮箱
                }
            }
        });

        tv_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel(instance.getResources().getString(R.string.xmw_account_bill), "0");
            }
        });
        tv_xmw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel(instance.getResources().getString(R.string.xmw_setting), "0");
            }
        });
        tv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel(instance.getResources().getString(R.string.xmw_player_services), "0");
            }
        });
    }

    private void initData() {
        if (ToolUtil.isNullString(WFData.getInstance().nickname)) {
            tv_user_name.setText(WFData.getInstance().account);
        } else {
            tv_user_name.setText(WFData.getInstance().nickname);
        }

        // When the phone is marked verified but the stored number is empty, both phone labels keep
        // their layout text.
        if (WFData.getInstance().is_valid_mobile == 1) { // tv_change_phone
            // 显示手机
            String phone = WFData.getInstance().mobile;
            if (TextUtils.isEmpty(phone)) {

            } else {
                tv_change_phone.setText(instance.getResources().getString(R.string.xmw_change_the_phone_number));
                tv_phone.setText(ToolUtil.ShowPhoneNumber(phone));
            }
        } else {
            tv_change_phone.setText(instance.getResources().getString(R.string.xmw_c_binphone_01));
            tv_phone.setText(instance.getResources().getString(R.string.xmw_unbound_phone_number));
        }


        if (WFData.getInstance().is_valid_email == 1) {
            tv_bind_email.setText(instance.getResources().getString(R.string.xmw_remove_bind_email));
        } else {
            tv_bind_email.setText(instance.getResources().getString(R.string.xmw_bind_email));
        }


        if (!TextUtils.isEmpty(WFData.getInstance().avatar)) {
            ToolUtil.setUrlImg(instance, WFData.getInstance().avatar, iv_user_icon);
        }

        // The coin balance is shown as stored, and "0" is shown when ToolUtil reports it as a null
        // string.
        if (!ToolUtil.isNullString(WFData.getInstance().coin)) {
            tv_xmb.setText(WFData.getInstance().coin);
        } else {
            tv_xmb.setText("0");
        }


        // The listener is set again each time initData runs, replacing the previous one.
        tv_change_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The method returns early when ToolUtil.isFastClick(800) reports a repeated tap.
                if (ToolUtil.isFastClick(800))
                    return;

                // A verified phone leads to phone verification with type "2" before the password
                // change. Without one, the reset-password panel opens with type "0".
                if (WFData.getInstance().is_valid_mobile == 1) { // 启动修改密码
                    openPanel(instance.getResources().getString(R.string.xmw_verify_phone_number), "2"); // 校验手机

                } else {
                    openPanel(instance.getResources().getString(R.string.xmw_reset_login_pwd), "0"); // 重置登录密码
                }
            }
        });
    }

    /**
     * Every panel uses request code 100, which onActivityResult matches. The type string is only
     * passed through here, and CommentActivity reads it together with the title.
     */
    private void openPanel(String title, String type) {
        Intent intent = new Intent(instance, CommentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivityForResult(intent, 100);
    }

    private void showDialog() {
        // The positive listener below only dismisses the dialog. The negative listener logs out
        // and switches account.
        final WKDialog dialog = new WKDialog(instance, instance.getResources().getString(R.string.xmw_s_login_state03), instance.getResources().getString(R.string.xmw_is_change_phone));
        dialog.setButtonText(instance.getResources().getString(R.string.ensure), instance.getResources().getString(R.string.cancel));
        dialog.setCancelable(false);
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegitiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭对话框并注销后切换账号
                dialog.dismiss();
                // Only what == 0 continues. Any other result leaves the user center open and the
                // stored credentials untouched.
                WFMatrix.getInstance().logoutXMW(WFMatrix.getInstance().mContext, new XmwIDispatcherCallback() {
                    @Override
                    public void onFinished(int what, String message) {
                        if (what == 0) {
                            onBackPressed();
                            // The order is: close the panel, save isqiehuan "1" with the current
                            // UserNumber and UserPassWord so the game can log in automatically,
                            // then close the SDK and report code 1 through changeUserCallback.
                            // Each value is written with its own edit and apply.
                            SharedPreferences sp = instance.getSharedPreferences("xmw", Context.MODE_PRIVATE);
                            sp.edit().putString("isqiehuan", "1").apply(); // xmt切换账号，只有是切换账号时候才存  让游戏自动登陆 需要这个值
                            sp.edit().putString("userNumber", WFData.getInstance().UserNumber).apply(); // 初始化值
                            sp.edit().putString("pwd", WFData.getInstance().UserPassWord).apply(); // 初始化值
                            WFLog.e(TAG, "xmt中切换账号");
                            WFMatrix.getInstance().closeXmw(WFMatrix.getInstance().mContext);
                            WFMatrix.getInstance().changeUserCallback.onFinished(1, "切换账号");
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 closes the panel, 99 follows a phone change, 1001 follows an email change and
        // may trigger relogin, and 1002 only refreshes the email label. The 1001 and 1002 branches
        // do not check the request code.
        if (requestCode == 100 && resultCode == 100) {
            // 关闭页面
            finish();
        } else if (requestCode == 100 && resultCode == 99) {
            // onActivityResult already runs on the main thread, so runOnUiThread executes this
            // block at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 修改手机号后重新登录游戏
                    String userNumber = WFData.getInstance().mobile;
                    WFData.getInstance().is_valid_mobile = 1;
                    tv_change_phone.setText(instance.getResources().getString(R.string.xmw_change_the_phone_number));
                    tv_phone.setText(ToolUtil.ShowPhoneNumber(userNumber));
                    ReLoginGame(data);
                }
            });
        } else if (resultCode == 1001) {
            // 重新刷新界面
            if (WFData.getInstance().is_valid_email == 1) {
                tv_bind_email.setText(instance.getResources().getString(R.string.xmw_remove_bind_email));
                // A relogin happens only when the email ends up verified and the result intent
                // carries a password.
                ReLoginGame(data);
            } else {
                tv_bind_email.setText(instance.getResources().getString(R.string.xmw_bind_email));
            }
        } else if (resultCode == 1002) {
            if (WFData.getInstance().is_valid_email == 1) {
                tv_bind_email.setText(instance.getResources().getString(R.string.xmw_remove_bind_email));
            } else {
                tv_bind_email.setText(instance.getResources().getString(R.string.xmw_bind_email));
            }
        }
    }

    /**
     * This runs only when a result intent exists. UserNumber is taken from it in every case, but
     * the switch runs only with a non-empty pwd extra. It then follows the same close, save and
     * notify sequence as the account switch in showDialog.
     */
    public void ReLoginGame(Intent data) {
        if (data != null) {
            String pwd = data.getStringExtra("pwd");
            WFData.getInstance().UserNumber = data.getStringExtra("userNumber");
            // 登录游戏 (with no new password the session keeps its own)
            if (ToolUtil.isNullString(pwd)) {

            } else {
                WFData.getInstance().UserPassWord = pwd;
                onBackPressed();
                SharedPreferences sp = instance.getSharedPreferences("xmw", Context.MODE_PRIVATE);
                sp.edit().putString("isqiehuan", "1").apply(); // xmt切换账号，只有是切换账号时候才存  让游戏自动登陆 需要这个值
                sp.edit().putString("userNumber", WFData.getInstance().UserNumber).apply(); // 初始化值
                sp.edit().putString("pwd", WFData.getInstance().UserPassWord).apply(); // 初始化值
                WFLog.e(TAG, "xmt中切换账号");
                WFMatrix.getInstance().closeXmw(WFMatrix.getInstance().mContext);
                WFMatrix.getInstance().changeUserCallback.onFinished(1, "切换账号");
            }
        }
    }

    /**
     * This resolves a string resource by name at runtime in the context's package. It returns 0
     * when the name is missing, and getString(0) then throws Resources.NotFoundException.
     */
    public static int getStringId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed whenever the panel returns to the foreground, because
        // CommentActivity may have changed WFData in the meantime.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
