package com.aldedex.model;

/**
 * One purchase, filled by the host game and handed to invokePay; the SDK adds the payment, the
 * timestamp, the sign and the order serial the server returns.
 */
public class PayInfo {

    //金额
    public String amount;
    //支付方式：google / walletpay / paypal …
    public String payment;
    //订单号
    public String purchase_serial;
    //商品类型（以 payType_id 上传）
    public String app_ext2;
    public String timestamp;
    public String sign;

    public String getAmount() {
        return amount;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPurchase_serial() {
        return purchase_serial;
    }

    public String getApp_ext2() {
        return app_ext2;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
