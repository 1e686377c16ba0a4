/*
 * Runs one Google Play in-app purchase through the anjlab BillingProcessor and then has a server
 * verify it. onCreate reads the order id, SKU, amount and game flag from the launching Intent,
 * starts billing and posts message 7. The main-thread handler first looks for a purchase saved in
 * preferences by an earlier run and resends it for verification; otherwise it checks the Intent
 * data and asks the user to confirm. Once Play reports a purchase, it is consumed, saved and
 * posted to the verification URL, and the server's reply decides whether the saved record is
 * cleared. Dialogs and toasts are raised only through handler messages, so network callbacks reach
 * the UI on the main looper.
 */
package com.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.aldedex.util.ToastUtil;
import com.aldedex.util.WKSPUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.api.SdkApi;
import com.aldedex.data.WFData;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;
import com.aldedex.wonder.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends Activity implements BillingProcessor.IBillingHandler {
    private static final String LOG_TAG = "iab_v3";
    private String TAG = "[GooglePayAct]";
    private Context mContext;
    private BillingProcessor billingProcessor;

    /**
     * Overwritten in onCreate by getStringExtra, so the defaults do not survive and a missing
     * extra leaves the field null.
     */
    private String WF_P_ID = "";
    private String WF_P_OrderID = "";
    private String WF_P_Amount = "0.99";

    /**
     * Preference keys for the saved TransactionDetails and its order id; while both are present
     * they mark a consumed purchase whose verification has not completed, and message 7 resends it
     * on the next launch.
     */
    public String WF_P_Record = "u_pay_record";
    public String WF_PF_Order = "u_pay_PayOrderID";

    public String WF_IsComeGame = "0";

    /**
     * Read by ShowErrorAlertDialog: 1 (set only by the back key) adds a cancel button, while every
     * error path sets 0 just before posting its dialog.
     */
    int Code = 0;
    /**
     * Set in onBillingInitialized; until then the confirm button shows an init error instead of
     * starting a purchase.
     */
    private boolean readyToPurchase = false;


    /**
     * Message codes: 0 confirm dialog, 1 error dialog, 2 toast, 3 clear the saved record and
     * finish, 4 finish and keep the record, 5 and 6 clear the record and rerun the availability
     * check and prompt, 7 startup check.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ShowAlertDialog((String) msg.obj);
                    break;
                case 1:
                    ShowErrorAlertDialog((String) msg.obj);
                    break;
                case 2:
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                case 3:
                    ClearOrderInfo();
                    finish();
                    break;
                case 4:
                    finish();
                    break;
                case 5:
                    ClearOrderInfo();
                    break;
                case 6:
                    ClearOrderInfo();
                    break;
                case 7:
                    try {
                        // A saved record is verified under the order id stored with it, not under
                        // the payload of the current Intent.
                        if (WKSPUtil.getObject(mContext, WF_P_Record, null) != null) {
                            TransactionDetails object = (TransactionDetails) WKSPUtil.getObject(mContext, WF_P_Record, null);
                            String readOrder = WKSPUtil.getString(mContext, WF_PF_Order);
                            if (object != null) {
                                String sign = object.purchaseInfo.signature;
                                String data = object.purchaseInfo.responseData;
                                // Whatever the server replies, this posts message 6, which drops
                                // the record and then goes on to prompt for the current purchase.
                                LouDanVerifyOrder(readOrder, sign, data);
                            } else {
                                if (!BillingProcessor.isIabServiceAvailable(GooglePayActivity.this)) {
                                    Code = 0;
                                    showErrorDialog(getStringID(R.string.aso_unavailable));
                                } else {
                                    InitDate();
                                }
                            }
                        } else {
                            if (!BillingProcessor.isIabServiceAvailable(GooglePayActivity.this)) {
                                Code = 0;
                                showErrorDialog(getStringID(R.string.aso_unavailable));
                            } else {
                                InitDate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_google_pay);
        mContext = this;
        //解析参数提供购买使用
        Intent intent = getIntent();
        WF_IsComeGame = intent.getStringExtra("isComeGame");
        WF_P_OrderID = intent.getStringExtra("payload");
        WF_P_Amount = intent.getStringExtra("amount");
        WF_P_ID = intent.getStringExtra("sku");

        // This activity is the billing handler, so onBillingInitialized, onProductPurchased and
        // onBillingError are called back here.
        billingProcessor = new BillingProcessor(this, WFData.getInstance().base64EncodedPublicKey, this);
        billingProcessor.initialize();
        // Posted rather than run inline, so the startup check runs after onCreate has returned.
        handler.sendEmptyMessage(7);
    }

    /**
     * 清除订单信息
     */
    public void ClearOrderInfo() {
        // Both keys are removed, then the same availability check and InitDate run as at startup,
        // so a fresh confirmation may be posted.
        WKSPUtil.clearPreference(mContext, WF_P_Record);
        WKSPUtil.clearPreference(mContext, WF_PF_Order);
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Code = 0;
            showErrorDialog(getStringID(R.string.aso_unavailable));
        } else {
            InitDate();
        }
    }

    /**
     * Checks run in order and the first failure shows its error: the flag must be exactly "1",
     * then the payload and then the SKU must not be empty according to ToolUtil.isNullString. For
     * example, flag "1", payload "A1" and an empty SKU give aso_sku_fail. If all checks pass,
     * amount "0.99" produces a prompt ending in "0.99USD".
     */
    private void InitDate() {
        if (ToolUtil.isNullString(WF_IsComeGame)) {
            Code = 0;
            showErrorDialog(getStringID(R.string.aso_app_tips));
        } else if (!WF_IsComeGame.equals("1")) {
            Code = 0;
            showErrorDialog(getStringID(R.string.aso_app_tips));
        } else if (ToolUtil.isNullString(WF_P_OrderID)) {
            Code = 0;
            showErrorDialog(getStringID(R.string.aso_order_fail));
        } else if (ToolUtil.isNullString(WF_P_ID)) {
            Code = 0;
            showErrorDialog(getStringID(R.string.aso_sku_fail));
        } else {
            showDialog(getStringID(R.string.aso_is_pay_to) + WF_P_Amount + "USD");
        }
    }

    public String getStringID(int string) {
        return mContext.getResources().getString(string);
    }

    /**
     * Each of these three helpers wraps its text in a Message with a code that the handler
     * switches on, so callers on any thread get the UI work done on the main looper.
     */
    private void showToast(String msg) {
        Message message = new Message();
        message.what = 2;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void showDialog(String msg) {
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void showErrorDialog(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button: confirm starts the Play
     * purchase flow for WF_P_ID if billing is ready, and cancel finishes the activity.
     */
    public void ShowAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getStringID(R.string.aso_tip_title));
        builder.setMessage(msg);
        builder.setPositiveButton(getStringID(R.string.aso_ensure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        if (readyToPurchase) {
                            billingProcessor.purchase(GooglePayActivity.this, WF_P_ID);
                        } else {
                            Code = 0;
                            showErrorDialog(getStringID(R.string.aso_init_fail));
                        }
                    }
                });

        builder.setNegativeButton(getStringID(R.string.aso_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The positive button always finishes the activity. With Code 1 (the back-key prompt), a
     * cancel button with no listener is added that only dismisses the dialog, so the user stays on
     * the purchase screen.
     */
    public void ShowErrorAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getStringID(R.string.aso_tip_title));
        builder.setMessage(msg);
        builder.setPositiveButton(getStringID(R.string.aso_ensure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        if (Code == 1) {
            builder.setNegativeButton(getStringID(R.string.aso_cancel),
                    null);
        }
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        WFLog.e("Wallet_V3", "TransactionDetails:" + details.purchaseInfo.responseData);
        // The SKU is consumed, then the purchase is saved before verification starts, so if the
        // reply never arrives the next launch finds the record and resends it. If consumePurchase
        // returns false, this method does nothing more.
        if (billingProcessor.consumePurchase(WF_P_ID)) {
            WFLog.e("Wallet_V3", "consume_TransactionDetails:" + details.purchaseInfo.responseData);
            SaveOrderInfo(details, WF_P_OrderID);
            VerifyOrder(WF_P_OrderID, details.purchaseInfo.signature, details.purchaseInfo.responseData);
        }

    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Every product that the library lists as owned is consumed.
        for (String sku : billingProcessor.listOwnedProducts()) {
            WFLog.d(LOG_TAG, "Owned Managed Product: " + sku);
            billingProcessor.consumePurchase(sku);
        }
    }


    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Any billing error posts a failure toast and then closes the activity.
        showToast(getStringID(R.string.aso_pay_fail));
        finish();
    }

    /**
     * Sends a POST (request type 1) to google_VUrl with the order id appended. The body carries
     * client and agent ids, the purchase signature and the raw purchase JSON, with authorization
     * and language headers. A reply whose "status" is "success" posts 3 and clears the record. Any
     * other status, or a network failure, posts 4, which finishes but keeps the record for a
     * resend. A reply that is not valid JSON posts nothing.
     */
    public void VerifyOrder(final String orderID, String sign, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", WFData.getInstance().SDKAppID);
        map.put("agent_id", WFData.getInstance().agent_id);
        map.put("sign", sign);
        map.put("data", data);
        final HttpInfo info1 = HttpInfo.Builder().setUrl(SdkApi.google_VUrl + orderID)
                .setRequestType(1)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParams(map)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info1,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        WFLog.e(TAG, "VerifyOrder_onSuccess:" + info.getRetDetail());
                        String ret = info.getRetDetail();
                        JSONObject object1 = null;
                        try {
                            object1 = new JSONObject(ret);
                            String status = object1.optString("status");
                            if (status.equals("success")) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                            // Runs after any reply that parses, whatever its status.
                            billingProcessor.consumePurchase(WF_P_ID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                        WFLog.e(TAG, "VerifyOrder_onFailure:" + info1.getRetDetail());
                        handler.sendEmptyMessage(4);
                    }
                });

    }

    /**
     * Resends a saved purchase. The current SKU is consumed first, and success and failure both
     * post 6, so the saved record is discarded whether or not the server accepted it.
     */
    public void LouDanVerifyOrder(final String orderID, String sign, String data) {
        billingProcessor.consumePurchase(WF_P_ID);
        Map<String, String> map = new HashMap<>();
        map.put("client_id", WFData.getInstance().SDKAppID);
        map.put("agent_id", WFData.getInstance().agent_id);
        map.put("sign", sign);
        map.put("data", data);
        final HttpInfo info1 = HttpInfo.Builder().setUrl(SdkApi.google_VUrl + orderID)
                .setRequestType(1)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParams(map)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info1,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        WFLog.e(TAG, "LouDan_onSuccess:" + info.getRetDetail());
                        try {
                            handler.sendEmptyMessage(6);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(6);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                        WFLog.e(TAG, "LouDan_onFailure:" + info1.getRetDetail());
                        handler.sendEmptyMessage(6);
                    }
                });
    }


    /**
     * 保存订单
     *
     * @param det
     */
    public void SaveOrderInfo(TransactionDetails det, String order) {
        try {
            // If serialising the object throws IOException, it is only printed and the record may
            // not be stored.
            WKSPUtil.putObject(mContext, WF_P_Record, det);
            WKSPUtil.putString(mContext, WF_PF_Order, order);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to the library first; only results it does not handle
        // reach the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a cancel-payment prompt with Code 1; the method returns false for
        // every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Code = 1;
            showErrorDialog(getStringID(R.string.aso_is_cancel_pay));
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection when the activity is destroyed, if one was created in
        // onCreate.
        if (billingProcessor != null)
            billingProcessor.release();

        super.onDestroy();
    }
}
