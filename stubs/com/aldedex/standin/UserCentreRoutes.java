/*
 * Part of the stand-in server (see StandInServer): the user centre's paths. It gives the Facebook entries and the
 * FAQ, binds, changes and removes a phone or an email after checking the captcha sent there, changes the login
 * password, pages the account's bills and keeps the payment password and the small-payment switch. It refuses a
 * wrong captcha or password as the screens expect to read it.
 */
package com.aldedex.standin;

import com.aldedex.standin.Accounts.Account;
import com.aldedex.standin.StandInServer.Call;
import com.aldedex.standin.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public final class UserCentreRoutes {

    /** How many entries GET floatlist gives, of its three. */
    public static int floatEntries = 3;

    private UserCentreRoutes() {
    }

    static void register(final StandInServer server) {
        server.route("GET", "/v2/floatlist", call -> {
            String pics = server.base + "/v2/floatlist/";
            JSONArray list = new JSONArray()
                    .put(new JSONObject().put("pic", pics + "like.png").put("url", "https://www.facebook.com/aldedex.games"))
                    .put(new JSONObject().put("pic", pics + "fans.png").put("url", "https://www.facebook.com/groups/aldedex.fans"))
                    .put(new JSONObject().put("pic", pics + "share.png").put("url", "http://share.gameservice.example/share.php"));
            while (list.length() > floatEntries) {
                list.remove(floatEntries);
            }
            return Reply.json(new JSONObject().put("list", list));
        });
        server.route("GET", "/v2/floatlist/*", call -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color color = call.path.endsWith("like.png") ? Color.BLUE : call.path.endsWith("fans.png") ? Color.GREEN : Color.ORANGE;
            for (int i = 0; i < 48 * 48; i++) {
                image.setRGB(i % 48, i / 48, color.getRGB());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.bytes(png.toByteArray());
        });
        server.route("GET", "/v2/faq", call -> Reply.json(new JSONObject().put("content", new JSONArray()
                .put(new JSONObject().put("q", "How do I keep my guest account?")
                        .put("a", "Upgrade it to a named account in Settings, or bind a phone or an email."))
                .put(new JSONObject().put("q", "I forgot my password.")
                        .put("a", "Reset it with the phone bound to your account."))
                .put(new JSONObject().put("q", "A payment did not arrive.")
                        .put("a", "Write to the support email with the order number from Account bills.")))));

        server.route("POST", "/v2/users/mobile/confirm", call -> {
            Account account = Accounts.find(call.param("account"));
            String mobile = call.param("mobile");
            Reply refused = account == null ? Reply.refuse(404, "No such account") : free(mobile, call);
            if (refused != null) {
                return refused;
            }
            account.mobile = mobile;
            if (!call.param("pwd").isEmpty()) {
                account.password = call.param("pwd");
            }
            return Reply.json(new JSONObject().put("mobile", mobile));
        });
        server.route("POST", "/v2/users/mobile/remove", call -> {
            Account account = Accounts.find(call.param("account"));
            Reply refused = bound(account, account == null ? "" : account.mobile, call.param("mobile"), call);
            if (refused != null) {
                return refused;
            }
            account.mobile = "";
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("POST", "/v2/users/mobile/change", call -> {
            Account account = Accounts.find(call.param("account"));
            String mobile = call.param("new_mobile");
            Reply refused = account == null ? Reply.refuse(404, "No such account") : free(mobile, call);
            if (refused != null) {
                return refused;
            }
            account.mobile = mobile;
            return Reply.json(new JSONObject().put("mobile", mobile));
        });
        server.route("GET", "/v2/captcha_codes/verify", call -> {
            Account account = Accounts.find(call.param("account"));
            String mobile = call.param("mobile");
            // Only checked here: the captcha is used up by the reset that follows.
            if (account == null || !mobile.equals(account.mobile)
                    || !call.param("captcha").equals(Accounts.captchas.get(mobile))) {
                return Reply.refuse(422, "Wrong verification code");
            }
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("POST", "/v2/users/password", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null || !account.password.equals(call.param("password"))) {
                return Reply.json(new JSONObject().put("error", "login_password"));
            }
            account.password = call.param("reset");
            return Reply.json(new JSONObject().put("id", account.id));
        });

        server.route("POST", "/v2/emails/captcha_codes", call -> {
            if (call.param("email").isEmpty()) {
                return Reply.refuse(422, "Enter an email address");
            }
            Accounts.sendCaptcha(call.param("email"));
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("POST", "/v2/users/email/confirm", call -> {
            Account account = Accounts.find(call.param("account"));
            String email = call.param("email");
            if (account == null) {
                return Reply.refuse(404, "No such account");
            }
            if (!Accounts.takeCaptcha(email, call.param("captcha"))) {
                return Reply.refuse(422, "Wrong verification code");
            }
            account.email = email;
            if (!call.param("pwd").isEmpty()) {
                account.password = call.param("pwd");
            }
            return Reply.json(new JSONObject().put("is_valid_email", 1).put("email", email));
        });
        server.route("POST", "/v2/users/email/cancel", call -> {
            Account account = Accounts.find(call.param("account"));
            Reply refused = bound(account, account == null ? "" : account.email, call.param("email"), call);
            if (refused != null) {
                return refused;
            }
            account.email = "";
            return Reply.json(new JSONObject().put("is_valid_email", 0));
        });

        server.route("GET", "/v2/purchases/latest", call -> page(call, Accounts.find(call.param("account")), true));
        server.route("GET", "/v2/orders/latest", call -> page(call, Accounts.find(call.param("account")), false));

        server.route("POST", "/v2/users/payments/verifypassword", call -> {
            Account account = Accounts.find(call.param("account"));
            boolean right = account != null && !account.payPassword.isEmpty()
                    && account.payPassword.equals(call.param("password"));
            return Reply.json(new JSONObject().put("status", right ? "success" : "fail"));
        });
        server.route("POST", "/v2/users/payments/password/reset", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(404, "No such account");
            }
            if (call.params.containsKey("login_password")) {
                if (!account.password.equals(call.param("login_password"))) {
                    return Reply.json(new JSONObject().put("error", "login_password"));
                }
            } else {
                Reply refused = bound(account, account.mobile, call.param("mobile"), call);
                if (refused != null) {
                    return refused;
                }
            }
            account.payPassword = call.param("pay_password");
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("POST", "/v2/users/payments/payStatus", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(404, "No such account");
            }
            if (call.params.containsKey("pay_password")) {
                account.payPassword = call.param("pay_password");
            }
            if (call.params.containsKey("required_pay_password")) {
                if (account.payPassword.isEmpty()) {
                    return Reply.refuse(422, "Set a payment password first");
                }
                account.requiredPayPassword = call.param("required_pay_password");
            }
            return Reply.json(new JSONObject().put("status", "success"));
        });
    }

    /** Refuses a phone bound to another account, or a wrong captcha sent to it; null when both are fine. */
    private static Reply free(String mobile, Call call) {
        if (Accounts.byMobile(mobile) != null) {
            return Reply.refuse(409, "This phone number is bound to another account");
        }
        return Accounts.takeCaptcha(mobile, call.param("captcha")) ? null : Reply.refuse(422, "Wrong verification code");
    }

    /** Refuses a phone or email that is not the one the account has, or a wrong captcha; null when both are fine. */
    private static Reply bound(Account account, String bound, String given, Call call) {
        if (account == null || bound.isEmpty() || !bound.equals(given)) {
            return Reply.refuse(422, "This is not the one bound to the account");
        }
        return Accounts.takeCaptcha(given, call.param("captcha")) ? null : Reply.refuse(422, "Wrong verification code");
    }

    /** One page (1-based, "items" rows) of the account's bills, newest first. */
    private static Reply page(Call call, Account account, boolean purchases) throws Exception {
        if (account == null) {
            return Reply.refuse(404, "No such account");
        }
        List<JSONObject> bills = purchases ? account.purchases : account.orders;
        int items = Integer.parseInt(call.param("items"));
        int from = (Integer.parseInt(call.param("page")) - 1) * items;
        JSONArray data = new JSONArray();
        for (int i = bills.size() - 1 - from; i >= 0 && data.length() < items; i--) {
            data.put(bills.get(i));
        }
        return Reply.json(new JSONObject().put("data", data));
    }
}
