/*
 * Part of the stand-in server (see StandInServer): the statistics server's one path. It decodes each body
 * with the kit's SimpleCipher and reads its command: statistics/active gives a uid (kept in memory) and an
 * activeTime, statistics/log accepts the log. It keeps every body it accepted for tests to read, and a test
 * may make it refuse (HTTP 500) to show a failed send.
 */
package com.aldedex.standin;

import com.statistcs_http.kit.secret.SimpleCipher;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsRoutes {
    public static final String PATH = "/statisdk/portal01";

    /** Every body accepted, decoded, oldest first. */
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** The uids given out, with their activeTime (seconds). */
    public static final Map<String, String> uids = new ConcurrentHashMap<>();
    /** While true, every call is refused with HTTP 500. */
    public static volatile boolean refuse;

    private StatsRoutes() {
    }

    public static void register(StandInServer server) {
        server.route("POST", PATH, call -> {
            if (refuse) {
                return StandInServer.Reply.refuse(500, "refused");
            }
            JSONObject body = new JSONObject(
                    new String(SimpleCipher.decompressAfterdecrypt(call.body), StandardCharsets.UTF_8));
            String command = body.getString("command");
            JSONObject answer = new JSONObject().put("command", command);
            if (command.equals("statistics/active")) {
                String uid = "u" + Accounts.next();
                String activeTime = String.valueOf(System.currentTimeMillis() / 1000);
                uids.put(uid, activeTime);
                answer.put("serviceInfo", new JSONObject().put("uid", uid).put("activeTime", activeTime));
            } else if (!command.equals("statistics/log")) {
                return StandInServer.Reply.refuse(400, "unknown command " + command);
            }
            received.add(body);
            answer.put("result", new JSONObject().put("code", 0).put("tips", ""));
            return StandInServer.Reply.bytes(SimpleCipher.addHead(
                    SimpleCipher.ecryptAfterCompressData(answer.toString().getBytes(StandardCharsets.UTF_8))));
        });
    }
}
