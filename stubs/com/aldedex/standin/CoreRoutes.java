/*
 * Part of the stand-in server (see StandInServer): the paths the SDK's facade calls when a game starts it and
 * enters a server. config/new_index gives the settings InitXmw reads (buoy "1": the floating ball shows after a
 * login); clients/announcement gives the notice address a run or test chose (none by default); the device,
 * download, role and login reports are accepted (the server keeps each call: StandInServer.callsTo).
 */
package com.aldedex.standin;

import com.aldedex.standin.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreRoutes {

    /** The floating ball setting config/new_index gives: "1" shows it, "0" hides it. */
    public static volatile String buoy = "1";
    /** The announcement page's address; empty means no announcement. */
    public static volatile String notice = "";

    private CoreRoutes() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/v2/config/new_index", call -> Reply.json(new JSONObject()
                .put("real_name_auth", "0").put("force_real_name_auth", "0")
                .put("google_pay_key", "standInGooglePayKey").put("is_valid_mobile", 1)
                .put("buoy", buoy).put("changeuser", "1").put("deny_xmbPay", "0")
                .put("codapay_country", new JSONArray().put("Singapore").put("Malaysia"))
                .put("contact", new JSONObject().put("email", "support@gameservice.example"))
                .put("android_exit_pic", "https://cdn.gameservice.example/exit.jpg")
                .put("android_exit_url", "https://www.gameservice.example/gifts/")));
        server.route("POST", "/v2/clients/announcement", call -> Reply.json(new JSONObject().put("url", notice)));
        for (String path : new String[]{"/v2/devices/active", "/v2/game/add_download", "/v2/game/add_role",
                "/v2/game/user_login"}) {
            server.route("POST", path, call -> Reply.json(new JSONObject().put("status", "success")));
        }
    }
}
