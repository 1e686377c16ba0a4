/*
 * Part of the stand-in server (see StandInServer): the login paths. It makes guest and named accounts (by name or
 * by phone with a captcha), checks account and password, resets a password by phone, upgrades a guest to a named
 * account, and gives an authorization code and the account's fields as the login screens read them; the support
 * contacts are CONTACT_QQ and CONTACT_EMAIL. It refuses a wrong password, a taken name or phone and a wrong captcha.
 */
package com.aldedex.standin;

import com.aldedex.standin.Accounts.Account;
import com.aldedex.standin.StandInServer.Reply;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class LoginRoutes {
    public static final String CONTACT_QQ = "800012345";
    public static final String CONTACT_EMAIL = "support@gameservice.example";

    private LoginRoutes() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/v3/users/newguest", call -> {
            Account account = Accounts.create("guest" + Accounts.next(), "pw" + Accounts.next(), true);
            return Reply.json(new JSONObject().put("authorization_code", code()).put("id", account.id)
                    .put("username", account.username).put("password", account.password));
        });
        server.route("POST", "/v3/users/guest", call -> {
            Account account = Accounts.create("guest" + Accounts.next(), "pw" + Accounts.next(), true);
            return Reply.json(new JSONObject().put("username", account.username).put("password", account.password));
        });
        server.route("POST", "/v2/users", call -> {
            Account account = Accounts.create(call.param("username"), call.param("password"), false);
            if (account == null) {
                return Reply.refuse(409, "This username is taken");
            }
            account.mobile = call.param("mobile");
            return Reply.json(fields(account));
        });
        server.route("POST", "/v2/users/mobile/register", call -> {
            String mobile = call.param("mobile");
            if (Accounts.byMobile(mobile) != null) {
                return Reply.refuse(409, "This phone is already registered");
            }
            if (!Accounts.takeCaptcha(mobile, call.param("captcha"))) {
                return Reply.refuse(422, "Wrong verification code");
            }
            Account account = Accounts.create("m" + Accounts.next(), call.param("password"), false);
            account.mobile = mobile;
            return Reply.json(new JSONObject().put("username", account.username).put("password", account.password));
        });
        server.route("GET", "/v2/contacts", call -> Reply.json(new JSONObject().put("qq", CONTACT_QQ)
                .put("email", CONTACT_EMAIL)));
        server.route("GET", "/v2/users/home", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                return Reply.refuse(404, "No such account");
            }
            return Reply.json(fields(account).put("fb_nickname", account.nickname));
        });
        server.route("POST", "/v2/users/transfer", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null || !account.guest) {
                return Reply.refuse(404, "No such guest account");
            }
            if (!Accounts.rename(account, call.param("username"))) {
                return Reply.json(new JSONObject().put("is_guest", "1")
                        .put("error_description", "This username is taken"));
            }
            account.password = call.param("password");
            account.guest = false;
            return Reply.json(fields(account).put("is_guest", "0"));
        });
        server.route("POST", "/v2/oauth2/login", call -> {
            Account account = Accounts.find(call.param("account"));
            if (account == null) {
                account = Accounts.byMobile(call.param("account"));
            }
            if (account == null) {
                account = Accounts.byEmail(call.param("account"));
            }
            if (account == null || !account.password.equals(call.param("password"))) {
                return Reply.refuse(401, "Wrong account or password");
            }
            return Reply.json(fields(account).put("authorization_code", code()).put("userid", account.id)
                    .put("login_days", 1).put("buoy", 1).put("is_bind_facebook", 0).put("is_bind_twitter", 0));
        });
        server.route("POST", "/v2/captcha_codes", call -> {
            if (call.param("mobile").isEmpty()) {
                return Reply.refuse(422, "Enter a phone number");
            }
            Accounts.sendCaptcha(call.param("mobile"));
            return Reply.json(new JSONObject().put("status", "success"));
        });
        server.route("POST", "/v2/users/account/reset", call -> {
            Account account = Accounts.byMobile(call.param("mobile"));
            if (account == null) {
                return Reply.refuse(404, "No account is bound to this phone");
            }
            if (!Accounts.takeCaptcha(call.param("mobile"), call.param("captcha"))) {
                return Reply.refuse(422, "Wrong verification code");
            }
            account.password = call.param("password");
            return Reply.json(new JSONObject().put("username", account.username));
        });
    }

    /** The account's fields as the login and user-centre screens read them. */
    static JSONObject fields(Account account) throws JSONException {
        return new JSONObject().put("username", account.username).put("mobile", account.mobile)
                .put("email", account.email).put("avatar", "").put("is_guest", account.guest ? 1 : 0)
                .put("coins", account.coins).put("nickname", account.nickname)
                .put("has_set_pay_password", account.payPassword.isEmpty() ? "0" : "1")
                .put("required_pay_password", account.requiredPayPassword);
    }

    private static String code() {
        return UUID.randomUUID().toString();
    }
}
