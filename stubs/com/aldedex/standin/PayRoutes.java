/*
 * Part of the stand-in server (see StandInServer): the pay paths. It tells the pay types (and with paysort which
 * route the SDK takes), makes orders for a signed request and keeps them, verifies a store purchase against the
 * order it issued, and gives an account's balance.
 */
package com.aldedex.standin;

import com.aldedex.standin.Accounts.Account;
import com.aldedex.standin.StandInServer.Call;
import com.aldedex.standin.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {

    /** The route getpay2 gives: 1 Google, 3 the wallet app, 5 PayPal; any other the chooser with payTypes. */
    public static int paySort = 0;
    /** The chooser's pay types, each "name:shown name:discount" (the discount multiplies the amount; empty: none). */
    public static String[] payTypes = {"google:Google:0.00", "paypal:PayPal:0.90", "codapay:Codapay:0.00",
            "walletpay:Wallet:0.00"};
    public static String walletPackage = "com.aldedex.wallet";

    /** One order as the server keeps it. */
    public static final class Order {
        public final String serial;
        public final String account;
        public final String amount;
        public final String payment;
        public final String productId;
        public final String country;
        public boolean paid;
        /** Its row in the account's recharge bills (orders/latest): failed until a purchase is verified. */
        final JSONObject bill;

        Order(String serial, Call call, String productId) throws JSONException {
            this.serial = serial;
            this.account = call.param("account");
            this.amount = call.param("amount");
            this.payment = call.param("payment");
            this.productId = productId;
            this.country = call.param("country");
            bill = new JSONObject().put("serial", serial).put("amount", amount).put("total", amount)
                    .put("status", "fail");
        }
    }

    /** The orders made, by serial. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();

    private PayRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/v2/getpay2", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(401, "Please log in first");
            }
            JSONArray pay = new JSONArray();
            for (String type : payTypes) {
                String[] parts = type.split(":", -1);
                pay.put(new JSONObject().put("name", parts[0]).put("showname", parts[1])
                        .put("pic", server.base + "/sdk_img/" + parts[0] + ".png").put("discount", parts[2])
                        .put("fanli", 0).put("fanli_discount", "0.00"));
            }
            return Reply.json(new JSONObject().put("pay", pay).put("wallet", new JSONObject()
                    .put("paysort", paySort).put("wallet_name", "Wonder Wallet").put("wallet_icon", "")
                    .put("wallet_desc", "Pay with the Wonder Wallet app").put("wallet_packagename", walletPackage)
                    .put("wallet_downlink", "").put("coins", account.coins)));
        });
        server.route("POST", "/v2/orders", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(401, "Please log in first");
            }
            String signed = "account=" + call.param("account") + "&amount=" + call.param("amount") + "&client_id="
                    + call.param("client_id") + "&payment=" + call.param("payment") + "&purchase_serial="
                    + call.param("purchase_serial") + "&timestamp=" + call.param("timestamp");
            if (!md5(signed).equals(call.param("sign"))) {
                return Reply.refuse(403, "Wrong sign");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.param("amount"));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return Reply.json(new JSONObject().put("serial", "").put("error_description", "Wrong amount"));
            }
            Order order = new Order("WF" + System.nanoTime(), call,
                    "coins_" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', '_'));
            orders.put(order.serial, order);
            account.orders.add(order.bill);
            return Reply.json(new JSONObject().put("serial", order.serial).put("amount", order.amount)
                    .put("productid", order.productId));
        });
        server.route("POST", "/v2/notification/*", call -> {
            Order order = orders.get(call.path.substring("/v2/notification/".length()));
            if (order == null) {
                return Reply.refuse(404, "No such order");
            }
            JSONObject purchase = new JSONObject(call.param("data"));
            if (call.param("sign").isEmpty() || !order.productId.equals(purchase.optString("productId"))
                    || !order.serial.equals(purchase.optString("developerPayload"))) {
                return Reply.json(new JSONObject().put("status", "fail"));
            }
            order.paid = true;
            order.bill.put("status", "success");
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("GET", "/v2/users", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(401, "Please log in first");
            }
            return Reply.json(new JSONObject().put("wallet", new JSONObject().put("coin", account.coins)));
        });
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
