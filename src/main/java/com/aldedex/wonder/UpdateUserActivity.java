/*
 * Turns the current account into a named account with a new username and password. initViews sizes
 * the centred panel from the display metrics and the orientation flag in WFData, then wires the
 * back, close and submit buttons. doUpdateUser checks the three fields and posts them, together
 * with the app, agent and current account ids from WFData, to SdkApi.UpdateNumberUrl(). The JSON
 * reply decides whether WFData and the login screen are updated, with result 1099, or whether the
 * user stays a guest. Close, back when opened with the "WFLogin" source, and network failure all
 * return result 1001.
 */
package com.aldedex.wonder;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.base.BaseActivity;
import com.aldedex.data.WFData;
import com.aldedex.dialog.XmwProgressDialog;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.view.XmwEditText;

import java.io.IOException;

import org.json.JSONObject;

public class UpdateUserActivity extends BaseActivity {
    private LinearLayout ll_root, ll_root1, ll_content;
    private Window window;
    private XmwEditText xmw_new_user, xmw_new_psw, xmw_new_psw_again;
    private RelativeLayout update_user_btn;
    /**
     * Replaced by the "sources" extra when that extra is non-empty; the value "WFLogin" changes
     * what the back button returns.
     */
    private String source = "default";
    private XmwProgressDialog progressDialog = null;
    private ImageView tv_back, tv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_user_update);
        if (!ToolUtil.isNullString(getIntent().getStringExtra("sources"))) {
            source = getIntent().getStringExtra("sources");
        }
        initViews();
    }

    /**
     * The progress dialog is created only when mContext is non-null and none exists yet; later
     * calls reuse the same instance.
     */
    public void ShowCanCelProgress() {
        if (mContext != null) {
            if (progressDialog == null)
                progressDialog = new XmwProgressDialog(mContext);
        }
        progressDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling this more than once has no
     * effect.
     */
    public void disCanCelProgress() {
        if (mContext != null && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void initViews() {
        window = getWindow();
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        ll_root1 = (LinearLayout) findViewById(R.id.ll_root1);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) ll_root1.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // frame.top is the top of the visible area, so subtracting it leaves the height below the
        // status bar for the percentages below.
        Rect frame = new Rect();
        UpdateUserActivity.this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // Integer arithmetic truncates the result. For example, in portrait with heightPixels
        // 1920, frame.top 60 and widthPixels 1080: the height is 1860 * 69 / 100 = 1283 and the
        // width is 1080 * 85 / 100 = 918. Landscape uses 81% of the height and 80% of the width.
        if (WFData.getInstance().isLandScape) {
            linearParams.height = (displayMetrics.heightPixels - frame.top) * 81 / 100;
            linearParams.width = displayMetrics.widthPixels * 8 / 10;
        } else {
            linearParams.height = (displayMetrics.heightPixels - frame.top) * 69 / 100;
            linearParams.width = displayMetrics.widthPixels * 85 / 100;
        }
        frameParams.gravity = Gravity.CENTER;
        linearParams.gravity = Gravity.CENTER;
        ll_root.setLayoutParams(linearParams);
        ll_root1.setLayoutParams(frameParams);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_close = (ImageView) findViewById(R.id.tv_close);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from "WFLogin", back returns 1001 like the close button; from any
                // other source the default back handling runs and no result is set here.
                if (source.equals("WFLogin")) {
                    setResult(1001);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1001);
                finish();
            }
        });
        update_user_btn = (RelativeLayout) findViewById(R.id.update_user_btn);
        xmw_new_user = (XmwEditText) findViewById(R.id.xmw_new_user);
        xmw_new_psw = (XmwEditText) findViewById(R.id.xmw_new_psw);
        xmw_new_psw_again = (XmwEditText) findViewById(R.id.xmw_new_psw_again);
        update_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdateUser();
            }
        });
    }

    /**
     * Fields are trimmed, so input made only of spaces counts as empty. The checks run in order
     * (name, both passwords present, passwords equal), and the first failure shows its message and
     * returns before any request is sent.
     */
    protected void doUpdateUser() {
        final String newName = xmw_new_user.getText().toString().trim();
        final String newPwd = xmw_new_psw.getText().toString().trim();
        final String newPwd2 = xmw_new_psw_again.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showMessage(getResources().getString(R.string.xmw_new_name_not_null));
            return;
        }
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
            showMessage(getResources().getString(R.string.xmw_new_old_pwd_not_null));
            return;
        }
        if (!newPwd.equals(newPwd2)) {
            showMessage(getResources().getString(R.string.xmw_two_pay_pwd_not));
            return;
        }
        // The progress dialog is shown before the async request, and both callbacks dismiss it
        // before doing anything else.
        ShowCanCelProgress();
        HttpInfo info = HttpInfo.Builder()
                .setUrl(SdkApi.UpdateNumberUrl())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("account", WFData.getInstance().account)
                .addParam("username", newName)
                .addParam("password", newPwd)
                .build();
        // Messages from these callbacks go through showMessage, which uses runOnUiThread, so the
        // toasts work whichever thread calls back.
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On a network failure the user is kept as a guest, the screen returns
                        // 1001 and closes.
                        disCanCelProgress();
                        showMessage(info.getRetDetail());
                        WFData.getInstance().IS_Guest = 1;
                        setResult(1001);
                        finish();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        disCanCelProgress();
                        WFLog.e("[UpdateUserAct]", info.getRetDetail());
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // A missing is_guest field defaults to "1", so only an explicit "0"
                            // counts as success. On success, the login activity held in
                            // WFLoginActivity.con receives the new credentials, WFData's guest
                            // flag, account and nickname are updated, and the screen returns 1099.
                            String is_guest = json.optString("is_guest", "1");
                            if (!TextUtils.isEmpty(is_guest) && is_guest.equals("0")) {
                                ((WFLoginActivity) WFLoginActivity.con).UpdateUsers(newName, newPwd);
                                WFData.getInstance().IS_Guest = 0;
                                WFData.getInstance().account = newName;
                                WFData.getInstance().nickname = newName;
                                showMessage(getResources().getString(R.string.xmw_updata_account_success));
                                setResult(1099);
                                finish();
                            } else {
                                // The server's error_description is shown when present; otherwise
                                // a generic failure message appears. The user stays a guest and
                                // the screen stays open so they can try again.
                                String error = json.optString("error_description", "");
                                if (ToolUtil.isNullString(error)) {
                                    showMessage(getResources().getString(R.string.xmw_updata_account_fail));
                                } else {
                                    showMessage(error);
                                }
                                WFData.getInstance().IS_Guest = 1;
                            }
                        } catch (Exception e) {
                            // Invalid JSON, or any exception thrown in the success branch, is
                            // treated as a failed update and the user is kept as a guest.
                            e.printStackTrace();
                            showMessage(getResources().getString(R.string.xmw_updata_account_fail));
                            WFData.getInstance().IS_Guest = 1;
                        }
                    }
                });
    }

    /**
     * Toasts are posted to the UI thread so this method can be called from the HTTP callbacks as
     * well as from click handlers.
     */
    private void showMessage(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(UpdateUserActivity.this, message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
