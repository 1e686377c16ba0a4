/*
 * Shows the payment types passed in the launching intent as a one-row grid, lets the user pick one
 * while the shown price follows that type's discount, then posts an order request and opens the
 * matching payment screen. onCreate runs initUI, then getPayInfo, which fills the type list and
 * calls initGrid; the pay button leads to payGo, then getOrder, and the async reply to GooglePay,
 * WalletPay or PayPal. The static payInfo is the order object taken from WFMatrix and is shared
 * with getAppsFlyerData and the handler. All tip dialogs and amount refreshes go through MyHandler
 * by message code.
 */
package com.aldedex.wonder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.GooglePayActivity;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.aldedex.adapter.MyPayAdapter;
import com.aldedex.api.SdkApi;
import com.aldedex.appsflyer.AppsFlyerSDK;
import com.aldedex.base.BaseActivity;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.dialog.XmwInstallTipDialog;
import com.aldedex.dialog.XmwTipDialog;
import com.aldedex.model.PayBean;
import com.aldedex.model.PayInfo;
import com.aldedex.util.AppTool;
import com.aldedex.util.DeviceUtil;
import com.aldedex.util.ToolUtil;
import com.aldedex.util.WFLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PayActivity extends BaseActivity {
    /**
     * Static so that the click listener built inside MyHandler can dismiss the dialog it just
     * showed.
     */
    private static XmwTipDialog TipsDialog;
    private Context mContext;
    /**
     * Holds the same PayInfo object that WFMatrix holds, so the discounted amount written here is
     * also seen there; getAppsFlyerData reads it too, so it must be set before any order request.
     */
    private static PayInfo payInfo;
    LinearLayout payBack;
    GridView payGV;
    static TextView tvAmount;
    TextView tvPayType;
    Button xmw_PayGo;
    private Handler mHandler;
    private String TAG = "[PayAct]";
    /**
     * Undiscounted price, captured once in getPayInfo; every discount is computed from it, so
     * switching types never stacks two discounts.
     */
    private String oldAmount = "";
    private ArrayAdapter<String> countryAdapter;

    public MyPayAdapter PayTypeAdapter; //支付的适配器
    public ArrayList<PayBean> PayTypeList = new ArrayList<>();
    /**
     * Stays -1 until initGrid selects the first entry; payGo indexes the list with it.
     */
    private int CheckIndex = -1;     //当前选择的支付方式
    /**
     * Kept across PayPal calls: a payment that is neither "paypal" nor "rmpay" reuses the last
     * value, "1" at the start.
     */
    private String pay_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_c_pay);

        this.mContext = this;
        initUI();
        getPayInfo();
    }

    private void initUI() {
        // The handler is created on the UI thread here, so every message it handles, including
        // those posted from the order callback, runs there.
        mHandler = new MyHandler(this);
        xmw_PayGo = findViewById(R.id.xmw_paygo);
        tvAmount = findViewById(R.id.tv_amount);

        xmw_PayGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks within 800 ms of the last one are dropped, so one tap cannot send two
                // order requests.
                if (ToolUtil.isFastClick(800L)) {
                    return;
                }
                payGo();
            }
        });

        payBack = findViewById(R.id.pay_back);
        payBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPayType = findViewById(R.id.tv_pay_type);

        // Backs the codapay country dialog; row N in the dialog maps to countryList.get(N) in
        // showCountryDialog.
        countryAdapter = new ArrayAdapter<>(PayActivity.this, android.R.layout.select_dialog_item, WFData.getInstance().countryList);
        // Posted rather than run now: the message is handled only after onCreate returns, and by
        // then getPayInfo has set payInfo, which case 4 reads.
        mHandler.sendEmptyMessage(4);
    }

    private void getPayInfo() {
        payInfo = new PayInfo();
        payInfo = WFMatrix.getInstance().payInfo;
        if (null != payInfo) {
            // The price is saved before initGrid can overwrite payInfo.amount with a discounted
            // value.
            oldAmount = payInfo.amount;
        }
        Bundle extras = this.getIntent().getExtras();
        try {
            // A missing extras bundle or list throws NullPointerException here, which only skips
            // the label text; four or more types switch the label to the "more" string.
            PayTypeList = (ArrayList<PayBean>) extras.getSerializable("payTypeList");
            if (PayTypeList.size() >= 4) {
                tvPayType.setText(mContext.getString(R.string.xmw_pay_type_more));
            } else {
                tvPayType.setText(mContext.getString(R.string.xmw_payordertype));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initGrid();
    }

    //初始化条目
    private void initGrid() {
        payGV = findViewById(R.id.gv_pay);
        PayTypeAdapter = new MyPayAdapter(this, PayTypeList);

        // One column per payment type, so the grid is always a single row that may scroll sideways
        // inside its parent.
        int length = PayTypeList.size();

        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is as wide as all its columns in one row: each 67dp column plus gap is allotted
        // 71dp. For example, 3 types at density 2.0 give 3 * 71 * 2 = 426px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (length * 71 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        payGV.setLayoutParams(params);
        //每个item的宽度
        payGV.setColumnWidth((int) (67 * density));
        payGV.setHorizontalSpacing(3);
        payGV.setStretchMode(GridView.NO_STRETCH);
        payGV.setNumColumns(length);

        // The first type is preselected, so the list must hold at least one entry; its discount is
        // applied at once, just as a click would apply it.
        PayTypeList.get(0).isChecked = true;
        CheckIndex = 0;
        if (!ToolUtil.isNullString(PayTypeList.get(0).getDiscount()) && !"0.00".equals(PayTypeList.get(0).getDiscount())) {
            payInfo.amount = ToolUtil.ToMultiply(oldAmount, PayTypeList.get(0).getDiscount());
            mHandler.sendEmptyMessage(4);
        }
        payGV.setAdapter(PayTypeAdapter);
        //条目的点击事件
        payGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter moves the checked flag to the clicked entry; both notify calls
                // redraw the grid so the old selection loses its mark.
                PayTypeAdapter.setChecked(position);
                PayTypeAdapter.notifyDataSetInvalidated();
                PayTypeAdapter.notifyDataSetChanged();//数据改变，刷新视图
                CheckIndex = position;
                // "0.00" or an empty discount restores the base amount, as in initGrid. Every other
                // discount value goes through ToMultiply on oldAmount.
                if (ToolUtil.isNullString(PayTypeList.get(position).getDiscount()) || "0.00".equals(PayTypeList.get(position).getDiscount())) {
                    payInfo.amount = oldAmount;
                    tvAmount.setText(MessageFormat.format("$ {0}", payInfo.amount));
                } else {
                    payInfo.amount = ToolUtil.ToMultiply(oldAmount, PayTypeList.get(position).getDiscount());
                    tvAmount.setText(MessageFormat.format("$ {0}", payInfo.amount));
                }
            }
        });
    }

    //支付的时候调用
    private void payGo() {

        Log.i(TAG, "点支付按钮,CheckIndex" + CheckIndex);
        //根据用户点击付款选项，设置付款方式
        switch (PayTypeList.get(CheckIndex).getName()) {
            case "google":
                payInfo.setPayment("google");
                getOrder(payInfo, "");
                break;
            case "walletpay":
                payInfo.setPayment("walletpay");
                getOrder(payInfo, "");
                break;
            case "paypal":
                payInfo.setPayment("paypal");
                getOrder(payInfo, "");
                break;
            case "mycard":
                payInfo.setPayment("mycard");
                getOrder(payInfo, "");
                break;
            case "molwallet":
                payInfo.setPayment("molwallet");
                getOrder(payInfo, "");
                break;
            case "molcard":
                payInfo.setPayment("molcard");
                getOrder(payInfo, "");
                break;
            case "codapay":
                payInfo.setPayment("codapay");
                showCountryDialog(payInfo);
                break;
            case "payssion":
                payInfo.setPayment("payssion");
                getOrder(payInfo, "");
                break;
            case "coin":
                showMessage("Please Choose another payment method");
                break;
            default:
                showMessage("Please Choose another payment method");
                break;
        }
    }

    //codapay　选择国家
    private void showCountryDialog(final PayInfo payinfo) {
        // Choosing a row starts getOrder with that country; closing the dialog without a choice
        // sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
        builder.setTitle(mContext.getResources().getString(R.string.confirm_title));
        builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getOrder(payinfo, WFData.getInstance().countryList.get(which));

            }
        });
        builder.show();


    }

    private void showMessage(String msg) {
        // Code 1 makes MyHandler show a tip dialog; going through the handler lets the order
        // callback call this too.
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void showProgress() {
        showLoadingDialog();
    }

    public void disProgress() {
        dismissLoadingDialog();
    }

    public void getOrder(final PayInfo payinfo, String country) {
        showProgress();

        // The device ID is refreshed before each order, but when gps_adid is empty both it and
        // gps_adid are replaced by XmwImeI after the sign is made.
        WFData.getInstance().android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Read once, so the value that goes into the sign is the same one sent as the timestamp
        // parameter.
        String timestamp = ToolUtil.GetTimeNew();
        //签名
        payinfo.setSign(ToolUtil.signOrder(payinfo, false, timestamp));
        if (ToolUtil.isNullString(WFData.getInstance().gps_adid)) {
            WFData.getInstance().gps_adid = WFData.getInstance().XmwImeI;
            WFData.getInstance().android_id = WFData.getInstance().XmwImeI;
        }
        // The appsflyers parameter reads the static payInfo, not payinfo; payGo passes payInfo, so
        // both describe the same order.
        final HttpInfo info = HttpInfo.Builder().setUrl(SdkApi.GetOrderUrl())
                .setRequestType(HttpInfo.POST)
                .addHead("Authorization", SdkApi.base64EncodedCredentials)
                .addHead("language", ToolUtil.getLanguage())
                .addParam("client_id", WFData.getInstance().SDKAppID)
                .addParam("agent_id", WFData.getInstance().agent_id)
                .addParam("appsflyers", getAppsFlyerData())
                .addParam("country", country)
                .addParam("account", WFData.getInstance().account)
                .addParam("amount", payinfo.getAmount())
                .addParam("payment", payinfo.payment)
                .addParam("timestamp", timestamp)
                .addParam("purchase_serial", payinfo.getPurchase_serial())
                .addParam("sign", payinfo.getSign())
                .addParam("package_id", WFData.getInstance().PackageID)
                .addParam("payType_id", payinfo.getApp_ext2())
                .addParam("purchaseNum", WFData.getInstance().purchaseNum)
                .addParam("packageName", WFData.getInstance().PackageName)
                .addParam("appdevToken", WFData.getInstance().APPFlyKey)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                // The loading dialog from showProgress is closed before the reply is parsed, on
                // success and on failure alike.
                disProgress();
                WFLog.e(TAG, "getOrder_onSuccess:" + info.getRetDetail());
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    String order_id = jsonObject.optString("serial", "");
                    // Kept in WFData for the Google and wallet flows; "1001" is used when the
                    // reply carries no productid.
                    WFData.getInstance().productId = jsonObject.optString("productid", "1001");
                    // An empty or missing serial counts as a refused order: the tip shows the
                    // server's error_description and no payment screen opens.
                    if ("".equalsIgnoreCase(order_id)) {
                        String description = jsonObject.optString("error_description", "");
                        showMessage(mContext.getResources().getString(R.string.xmw_pay_except) + description);
                    }
                    // Written even when empty, so a refused order clears any serial left from an
                    // earlier attempt.
                    payinfo.purchase_serial = order_id;
                    System.out.println("order id:" + order_id);
                    if (!"".equalsIgnoreCase(order_id)) {
                        // Google and wallet get amount, serial and product ID as separate values;
                        // every other listed payment goes through the web flow in PayPal, which
                        // reads them from payinfo.
                        switch (payinfo.payment) {
                            case "google":
                                GooglePay(PayActivity.this.mContext, payinfo.amount, order_id, WFData.getInstance().productId);
                                break;
                            case "walletpay":
                                WalletPay(PayActivity.this.mContext, payinfo.amount, order_id, WFData.getInstance().productId);
                                break;
                            case "paypal":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            case "molwallet":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            case "molcard":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            case "mycard":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            case "codapay":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            case "payssion":
                                PayPal(PayActivity.this.mContext, payinfo);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any parse or launch error ends here with a generic server-failure tip.
                    showMessage(mContext.getResources().getString(R.string.xmw_server_failed));
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpInfo result) throws IOException {
                disProgress();
                // The log reads the request's detail while the tip shows the failed result's
                // detail.
                WFLog.e(TAG, "getOrder_onFailure:" + info.getRetDetail());
                showMessage(result.getRetDetail());
            }
        });
    }

    /**
     * Builds an af_purchase event for the server to forward: eventValue is itself a JSON object
     * sent as a string, with revenue, payment name and order serial from payInfo, and currency
     * fixed at USD.
     */
    public static String getAppsFlyerData() {
        String AppsFlyerTime = ToolUtil.GetAppsFlyerTime();
        JSONObject appsObj = new JSONObject();
        JSONObject valObj = new JSONObject();
        try {
            appsObj.put("appsflyer_id", AppsFlyerSDK.getInstance().getAppsFlyerUID());
            appsObj.put("customer_user_id", WFData.getInstance().account);
            appsObj.put("eventTime", AppsFlyerTime);
            appsObj.put("eventName", "af_purchase");

            //组合eventvalue的值
            valObj.put("af_revenue", payInfo.getAmount());
            valObj.put("af_content_type", payInfo.payment);
            valObj.put("af_content_id", payInfo.getPurchase_serial());
            valObj.put("af_quantity", "1");

            appsObj.put("eventValue", valObj.toString());
            appsObj.put("eventCurrency", "USD");
            appsObj.put("ip", DeviceUtil.getIp());
            appsObj.put("af_events_api", "true");
            WFLog.e("AppsFlyer_object", appsObj.toString());
        } catch (JSONException e) {
            // A JSONException still returns whatever keys were put before it.
            e.printStackTrace();
        }
        return appsObj.toString();
    }

    /**
     * The order serial travels as "payload"; this activity then finishes, so Back from the Google
     * screen does not return to the type grid.
     */
    public void GooglePay(Context gContext, String amount, String serial, String sku) {
        Intent intent = new Intent(gContext, GooglePayActivity.class);

        intent.putExtra("isComeGame", "1");
        intent.putExtra("amount", amount);  //价格
        intent.putExtra("payload", serial);    //订单ID
        intent.putExtra("sku", sku);
        gContext.startActivity(intent);
        finish();
    }

    private void WalletPay(final Context wContext, String amount, String serial, String sku) {

        Log.e(TAG, WFData.getInstance().wallet_name + "\n" + WFData.getInstance().wallet_icon + "\n" + WFData.getInstance().wallet_desc);

        // Without the wallet app installed, a tip dialog is prepared whose button opens the app's
        // store details through AppTool.
        if (!AppTool.hasApplication(wContext, WFData.getInstance().wallet_packageName)) {
            final XmwInstallTipDialog tipDialog = new XmwInstallTipDialog(mContext);
            String text = WFData.getInstance().wallet_name;
            if (text != null && !text.equals("")) {
                tipDialog.setAppName(text);
            }
            tipDialog.setAppName(WFData.getInstance().wallet_name);
            tipDialog.setAppIcon(WFData.getInstance().wallet_icon);
            tipDialog.setMessage(WFData.getInstance().wallet_desc);
            tipDialog.setPositiveButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    tipDialog.dismiss();
                    AppTool.launchAppDetail(wContext, WFData.getInstance().wallet_packageName);
                }
            });


        } else {
            Intent intent = new Intent();
            // The wallet is launched by explicit component: its package name plus ".MainActivity",
            // carrying the same extras as the Google flow.
            ComponentName cn = new ComponentName(WFData.getInstance().wallet_packageName, WFData.getInstance().wallet_packageName + ".MainActivity");

            intent.putExtra("payload", serial);
            intent.putExtra("amount", amount);
            intent.putExtra("sku", sku);
            intent.putExtra("isComeGame", "1");
            intent.setComponent(cn);

            mContext.startActivity(intent);
            finish();
        }
    }

    public void PayPal(Context pcontext, PayInfo payMsg) {

        // "paypal" gives type "1" and "rmpay" type "2"; for example, "molwallet" keeps whatever
        // pay_type already holds.
        if (payMsg.payment.equals("paypal")) {
            pay_type = "1";
        } else if (payMsg.payment.equals("rmpay")) {
            pay_type = "2";
        }

        // A single web-payment screen serves every channel; the payment name passed in tells it
        // which channel, and this activity finishes after launching it.
        Intent pay = new Intent(pcontext, PayPalActivity.class);
        pay.putExtra("paypal_url", SdkApi.PayPal_url);
        pay.putExtra("order_serial", payMsg.purchase_serial);    //订单号
        pay.putExtra("amount", payMsg.amount);    //金额
        pay.putExtra("payment", payMsg.payment);    //渠道(接口名)
        pay.putExtra("pay_type", pay_type);
        pcontext.startActivity(pay);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tip and amount messages so none runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Dispatches UI work by code: 1 shows msg.obj in a tip dialog, 2 and 3 show and hide the
     * loading dialog, 4 redraws the amount.
     */
    private class MyHandler extends Handler {
        private WeakReference<PayActivity> activityWeakReference;

        public MyHandler(PayActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a destroyed activity be collected; messages that arrive
            // after that are ignored.
            PayActivity mActivity = activityWeakReference.get();
            if (null == mActivity) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // show a tip dialog with the message text
                    if (!ToolUtil.isNullString((String) msg.obj)) {
                        try {
                            TipsDialog = new XmwTipDialog(mActivity);
                            TipsDialog.setContent((String) msg.obj);
                            TipsDialog.getSureView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TipsDialog.dismiss();
                                }
                            });
                            TipsDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        System.out.print("提示消息为空");
                    }
                    break;
                case 2:
                    mActivity.showLoadingDialog();
                    break;
                case 3:
                    mActivity.dismissLoadingDialog();
                    break;
                case 4:
                    // refresh the displayed amount
                    tvAmount.setText(MessageFormat.format("$ {0}", payInfo.amount));
                    break;
            }
        }
    }
}
