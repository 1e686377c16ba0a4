package com.rallara.gameplatform.statistics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.aldedex.standin.StandInServer;
import com.aldedex.standin.StatsRoutes;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.rallara.gameplatform.statistics.base.stroe.MySQLiteOpenHelper;
import com.rallara.gameplatform.statistics.location.FLLBSTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S1-S7: the statistics library as a game calls it, against the stand-in statistics server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
    /**
     * Robolectric's application for the current test, fetched again in each setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.get(); // before SendEventLog loads: it reads sdk.server once
        StatsRoutes.refuse = false;
        StatsRoutes.received.clear();
        // The library keeps its store and order id in statics, which outlive one test's application.
        Field store = DBStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Setting the static field to null makes the next DBStore.getInstance build a new store
        // against this test's application.
        store.set(null, null);
        // Clears any order id an earlier test's payRequest left behind.
        RallaRaGA.mOrderId = "";
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void s1_initSendsActiveThenInitLogAndKeepsUid() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // a device outside UTC
        try {
            RallaRaGA.init(app);
            settle();
        } finally {
            // Restored in finally so later tests do not inherit GMT+08:00, even when init throws.
            TimeZone.setDefault(zone);
        }
        // A first init sends two bodies: the active call, which registers the uid, then the init
        // log.
        assertEquals(2, StatsRoutes.received.size());
        assertEquals("statistics/active", StatsRoutes.received.get(0).getString("command"));
        String uid = ServiceInfo.getUid(app);
        assertTrue(uid, StatsRoutes.uids.containsKey(uid));
        JSONObject log = StatsRoutes.received.get(1);
        assertEquals("fl_init {}", event(log));
        long logTime = log.getJSONObject("logInfo").getLong("logTime");
        // logTime must be epoch milliseconds and not local time; an 8-hour shift would be
        // 28,800,000 ms, far past the 60,000 ms allowed.
        assertTrue(String.valueOf(logTime), Math.abs(System.currentTimeMillis() - logTime) < 60000);
        assertEquals(uid, log.getJSONObject("serviceInfo").getString("uid"));
        JSONObject game = log.getJSONObject("gameInfo");
        assertEquals("demo_app_key 1001 2001 3001", game.getString("appkey") + " " + game.getString("appid")
                + " " + game.getString("companyid") + " " + game.getString("channelId"));

        RallaRaGA.init(app); // with a uid kept, only the log goes
        settle();
        // Three bodies, not four, shows the second init made no active call.
        assertEquals(3, StatsRoutes.received.size());
        assertEquals("fl_init {}", event(StatsRoutes.received.get(2)));
        assertEquals(uid, ServiceInfo.getUid(app));
    }

    @Test
    public void s2_accountSettersLoginAndLogoutReachTheServer() throws Exception {
        RallaRaGA.init(app);
        settle();
        FLGAAccount.setAccountName("Ann");
        FLGAAccount.setAccountType("1");
        FLGAAccount.setRoleID("r7");
        FLGAAccount.setRoleName("Knight");
        FLGAAccount.setLevel(12);
        FLGAAccount.accountLogin("acc42", "zone3");
        settle();
        FLGAAccount.accountLogout();
        settle();
        List<JSONObject> logs = logs();
        // Login and logout carry an empty eventValue, unlike init's "{}".
        assertEquals("[fl_init {}, fl_login , fl_logout ]", events(logs).toString());
        // Entries 1 and 2 are login and logout; both must carry the fields set before login, so
        // the values persist through logout. The key "accounType" is matched as the library sends
        // it.
        for (JSONObject log : logs.subList(1, 3)) {
            JSONObject account = log.getJSONObject("accountInfo");
            assertEquals("acc42 Ann 1 zone3 r7 Knight 12", account.getString("accountId") + " "
                    + account.getString("accountName") + " " + account.getString("accounType") + " "
                    + account.getString("serverId") + " " + account.getString("roleId") + " "
                    + account.getString("roleName") + " " + account.getString("level"));
        }
    }

    @Test
    public void s3_itemMissionCurrencyAndCustomEventsReachTheServer() throws Exception {
        RallaRaGA.init(app);
        settle();
        FLGAAccount.accountLogin("acc42", "zone3");
        settle();
        FLItem.purchase("sword", "Sword", "3", "sharp");
        settle();
        FLItem.useItem("potion", "Potion");
        settle();
        FLMission.startMission("m1");
        settle();
        FLMission.missionSuccess("m1");
        settle();
        FLMission.missionFailed("m2", "timeout");
        settle();
        // The expected JSON below fixes which key each argument is sent under, in argument order;
        // for example payRequest's fourth argument "10" arrives as payChannel.
        FLVirtualCurrency.payRequest("o9", "p1", "Gems", "10", "99", "google", "iap");
        settle();
        FLVirtualCurrency.paySuccess("o9");
        settle();
        FLVirtualCurrency.payFailed("o9", "cancelled");
        settle();
        FLVirtualCurrency.reward("r1", "daily", "5");
        settle();
        RallaRaGA.onEvent("boss");
        settle();
        HashMap<String, String> value = new HashMap<>();
        value.put("stage", "4");
        // A null map value is expected to arrive as the string "null", with key boss ahead of
        // stage.
        value.put("boss", null);
        RallaRaGA.onEventValue("clear", value);
        settle();
        List<String> events = events(logs());
        // Skips the first two logs, fl_init and fl_login.
        assertEquals("[fl_purchase {\"item\":\"sword\",\"number\":\"Sword\",\"priceInVC\":\"3\",\"VCType\":\"sharp\"},"
                + " fl_use {\"item\":\"potion\",\"number\":\"Potion\"},"
                + " fl_mission {\"missionId\":\"m1\"}, fl_missionSucc {\"missionId\":\"m1\"},"
                + " fl_missionFailed {\"missionId\":\"m2\",\"reason\":\"timeout\"},"
                + " fl_payRequest {\"orderId\":\"o9\",\"iapId\":\"p1\",\"type\":\"Gems\",\"payChannel\":\"10\","
                + "\"cAmount\":\"99\",\"vcAmount\":\"google\",\"vcType\":\"iap\"},"
                + " fl_paySucc {\"orderId\":\"o9\"}, fl_payFailed {\"orderId\":\"o9\",\"reason\":\"cancelled\"},"
                + " fl_reward {\"vcAmount\":\"r1\",\"reason\":\"daily\",\"type\":\"5\"},"
                + " fe_boss , fe_clear {\"boss\":\"null\",\"stage\":\"4\"}]", events.subList(2, events.size()).toString());
    }

    @Test
    public void s4_sessionLengthSentAsActiveOnPause() throws Exception {
        RallaRaGA.init(app);
        settle();
        RallaRaGA.onResume();
        Thread.sleep(1000); // the library reads the wall clock, in seconds
        RallaRaGA.onPause();
        settle();
        List<JSONObject> logs = logs();
        JSONObject last = logs.get(logs.size() - 1).getJSONObject("logInfo");
        assertEquals("fl_active", last.getString("eventId"));
        long seconds = new JSONObject(last.getString("eventValue")).getLong("activetime");
        // A 1000 ms sleep must read as at least one second; the upper bound of 10 leaves room for
        // a slow host.
        assertTrue(String.valueOf(seconds), seconds >= 1 && seconds <= 10);
    }

    @Test
    public void s4_onResumePrunesLogsOlderThanSevenDaysThenAllButTheNewestHundred() throws Exception {
        RallaRaGA.init(app);
        settle();
        DBStore store = DBStore.getInstance(app);
        for (int i = 0; i < 3; i++) {
            // The store is empty after the successful init sends, so it now holds 3 rows.
            store.addOneLog(new byte[] {1});
        }
        // Opens the same database directly so the oldest row's logtime can be backdated.
        SQLiteDatabase db = new MySQLiteOpenHelper(app).getWritableDatabase();
        // min(id) picks the first inserted row. Eight days is past the seven-day limit, so
        // onResume drops it: 3 rows become 2.
        db.execSQL("UPDATE gamelog SET logtime = ? WHERE id = (SELECT min(id) FROM gamelog)",
                new Object[] {System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)});
        db.close();
        RallaRaGA.onResume();
        assertEquals(2, store.getRecordCound());
        // 2 + 101 = 103 rows; onResume keeps only the newest 100.
        for (int i = 0; i < 101; i++) {
            store.addOneLog(new byte[] {1});
        }
        RallaRaGA.onResume();
        assertEquals(100, store.getRecordCound());
    }

    @Test
    public void s5_failedSendsAreStoredThenDrainedAfterTheNextGoodSend() throws Exception {
        StatsRoutes.refuse = true;
        RallaRaGA.init(app);
        settle();
        FLGAAccount.accountLogout();
        settle();
        // The two stored rows are the init log and the logout log, as the drained order below
        // shows; the refused active call is not among them.
        assertEquals(2, DBStore.getInstance(app).getRecordCound());
        assertEquals(0, StatsRoutes.received.size());

        StatsRoutes.refuse = false;
        FLGAAccount.accountLogin("acc42", "zone3");
        settle();
        // The login is the good send and goes first; the stored logs follow it, oldest first.
        assertEquals("[fl_login , fl_init {}, fl_logout ]", events(logs()).toString());
        // Once drained, the stored rows are deleted.
        assertEquals(0, DBStore.getInstance(app).getRecordCound());
    }

    @Test
    public void s6_missingAppKeySendsNothingAndShowsTheToast() throws Exception {
        // The application's manifest metadata in Robolectric; emptying the app key makes the
        // configuration invalid.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("FLGAMESDK_APP_KEY", "");
        RallaRaGA.init(app);
        settle();
        assertEquals("参数配置错误\n1、请配置飞流的AppKey", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logs().size());
        assertEquals(0, DBStore.getInstance(app).getRecordCound());
    }

    @Test
    public void s6_paySuccessBeforePayRequestOrAResultWithoutOrderIdSendsNothingAndShowsTheToast() throws Exception {
        RallaRaGA.init(app);
        settle();
        FLGAAccount.accountLogin("acc42", "zone3");
        settle();
        int sent = StatsRoutes.received.size();
        FLVirtualCurrency.paySuccess("o9");
        settle();
        assertEquals("调用逻辑错误,请先调用payRequest事件！", ShadowToast.getTextOfLatestToast());
        // An empty order id is passed from a thread other than main, and get() waits for it to
        // finish; the toast must still appear.
        FutureTask<Void> fromAGameThread = new FutureTask<>(() -> FLVirtualCurrency.payFailed("", "cancelled"), null);
        new Thread(fromAGameThread).start();
        fromAGameThread.get();
        settle();
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        // Neither rejected call sends a body.
        assertEquals(sent, StatsRoutes.received.size());
    }

    @Test
    public void s7_currentLocationIsTheLastGpsFix() throws Exception {
        RallaRaGA.init(app);
        settle();
        FLLBSTool tool = FLLBSTool.getInstance();
        // With no GPS fix known, the location is the empty string.
        assertEquals("", tool.getCurrentLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Latitude and longitude of the last GPS fix, joined by a comma.
        assertEquals("31.25,121.5", tool.getCurrentLocation());
    }

    /** Waits until no send is on its way: no kit worker (thread "NetDataEngine") alive, nothing left on the main looper. */
    private static void settle() throws InterruptedException {
        // At most 1000 rounds of about 10 ms, roughly ten seconds, before failing.
        for (int i = 0; i < 1000; i++) {
            // Running queued main-looper tasks can start a new send, so both the worker and the
            // looper are checked after idling.
            shadowOf(getMainLooper()).idle();
            if (!workerAlive() && shadowOf(getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("sends did not settle");
    }

    private static boolean workerAlive() {
        // Looks for the worker by its thread name among all live threads.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("NetDataEngine") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> logs() throws Exception {
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject body : StatsRoutes.received) {
            // Other commands, such as statistics/active, are dropped.
            if (body.getString("command").equals("statistics/log")) {
                logs.add(body);
            }
        }
        return logs;
    }

    private static List<String> events(List<JSONObject> logs) throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject log : logs) {
            events.add(event(log));
        }
        return events;
    }

    /** "eventId eventValue" of one log body. */
    private static String event(JSONObject log) throws Exception {
        JSONObject info = log.getJSONObject("logInfo");
        return info.getString("eventId") + " " + info.getString("eventValue");
    }
}
