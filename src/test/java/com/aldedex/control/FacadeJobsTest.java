/*
 * Drives the SDK facade under Robolectric the way a game would. Each test starts or logs in
 * through Game, calls WFMatrix methods, and then checks the shown dialogs, the saved preferences,
 * the WFData and WFConfigData singletons, the log lines written under tracker tags, and the
 * requests StandInServer recorded. CoreRoutes fields are static and shared across tests, so any
 * test that changes one restores it in a finally block. Game.await and Game.idle let asynchronous
 * replies and main-looper work settle, so assertions that read dialogs or server calls must come
 * after them. Three private helpers pick out the shown float dialog, the latest call on a path,
 * and a tag's log messages in order.
 */
package com.aldedex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldedex.Game;
import com.aldedex.application.WFApplication;
import com.aldedex.data.WFConfigData;
import com.aldedex.data.WFData;
import com.aldedex.dialog.ConAlertDialog;
import com.aldedex.dialog.FloatDialog;
import com.aldedex.dialog.NoticeDialog;
import com.aldedex.dialog.XmwProgressDialog;
import com.aldedex.dialog.XmwTipDialog;
import com.aldedex.model.GameRoleInfo;
import com.aldedex.standin.CoreRoutes;
import com.aldedex.standin.StandInServer;
import com.aldedex.util.WKDevice;
import com.aldedex.wonder.R;
import com.aldedex.wonder.WFLoginActivity;
import com.aldedex.wonder.WFUserCenterActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** C1-C9: the SDK's start and its facade's calls, as a game makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FacadeJobsTest {

    /** The facade of the game's process (each Game.start() is a new process). */
    private static WFMatrix sdk() {
        // Fetched on every call rather than held in a field, so each use gets whatever instance
        // getInstance returns after the latest Game.start().
        return WFMatrix.getInstance();
    }

    @Test
    public void c1_theApplicationStartsTheTrackersWithTheManifestKey() {
        // Robolectric builds the manifest's application class before the test runs, so
        // WFApplication's startup has already happened and no Game.start() is needed here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WFApplication);
        assertEquals("demoAppsFlyerKey", WFData.getInstance().APPFlyKey);
        // The order is checked as well as the content: init with the key must be logged before
        // startTracking, and messages() keeps the log order.
        assertEquals(Arrays.asList("init demoAppsFlyerKey", "startTracking"), messages("AppsFlyerStandIn"));
        assertEquals(Arrays.asList("event activateApp"), messages("FacebookStandIn"));
        // Only the handler's package prefix is checked, which shows the crash-reporting library
        // installed the default handler during application start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));
    }

    @Test
    public void c2_initAnswersThenTheConfigLandsAndTheNoticeOpensKeepingItsRetryWhenItFails() {
        // Cleared first so that the await below can tell the config reply has arrived by the
        // address it sets.
        WFData.getInstance().kf_email = "";
        // A non-empty notice route makes the init reply carry a notice, which opens NoticeDialog;
        // it is reset to empty in finally because the field is static.
        CoreRoutes.notice = "https://www.gameservice.example/notice/7";
        try {
            Game.start();
            // Game.answers records callback results as "name code message", and the first one must
            // be init with code 0.
            assertEquals("init 0 SDK初始化完成！", Game.answers.get(0));
            // Waits for both conditions together, because the notice dialog and the config value
            // come from replies that complete asynchronously.
            Game.await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                    && "support@gameservice.example".equals(WFData.getInstance().kf_email));
        } finally {
            CoreRoutes.notice = "";
        }
        assertEquals("https://www.gameservice.example/notice/7", ((NoticeDialog) ShadowDialog.getLatestDialog()).url);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WFData data = WFData.getInstance();
        assertEquals("1", WFConfigData.getInstance().buoy);
        assertEquals("standInGooglePayKey", data.base64EncodedPublicKey);
        assertEquals(1, data.is_show_valid_mobile);
        assertEquals(Arrays.asList("Singapore", "Malaysia"), data.countryList);
        assertEquals("https://www.gameservice.example/gifts/", data.exitUrl);
        // The device activation request must carry the game's client id and the same device id the
        // SDK kept in XmwImeI.
        StandInServer.Call active = last("/v2/devices/active");
        assertEquals("game1001", active.param("client_id"));
        assertEquals(data.XmwImeI, active.param("imei"));

        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        WebView page = notice.findViewById(R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Replays a failed load in the order WebView reports it: started, a main-frame error (the
        // true flag), then finished; the finish after the error must not bring the page back.
        client.onPageStarted(page, notice.url, null);
        client.onReceivedError(page, Game.request(notice.url, true), Game.hostNotFound);
        client.onPageFinished(page, notice.url);
        View retry = notice.findViewById(R.id.online_error_btn_retry);
        // After the failed main-frame load, the retry view is visible and the WebView is hidden.
        assertTrue(retry.isShown() && !page.isShown());
        // Game.tap returns whether the tap was handled, and the retry must reload the same notice
        // URL.
        assertTrue(Game.tap(retry));
        assertEquals(notice.url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void c2_aPhoneThatRefusesItsHardwareIdDespiteThePermissionGetsTheDevicesOwnId() throws Exception {
        // The permission is granted, but the telephony shadow is then told to refuse, so the SDK's
        // read of the hardware id fails in spite of the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // WKDevice keeps the id in a static field, and setting it to null through reflection
        // forces a fresh lookup in this test.
        Field known = WKDevice.class.getDeclaredField("deviceId");
        known.setAccessible(true);
        known.set(null, null);
        phone.setReadPhoneStatePermission(false);
        try {
            Game.start();
        } finally {
            // Restored in finally so that later tests in the same run see the default permission
            // behaviour.
            phone.setReadPhoneStatePermission(true);
        }
        assertEquals("init 0 SDK初始化完成！", Game.answers.get(0));
        // The fallback id is persisted in device_id.xml, and the SDK must keep that same value in
        // XmwImeI.
        String id = RuntimeEnvironment.getApplication().getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                .getString("device_id", null);
        assertNotNull(id);
        assertEquals(id, WFData.getInstance().XmwImeI);
    }

    @Test
    public void c3_theExitDialogsButtons() {
        // Game.login() returns the game's activity with a logged-in session.
        Activity game = Game.login();
        sdk().exitXMW(game, Game.callback("exit"));
        // The exit dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is read.
        Game.idle();
        ConAlertDialog dialog = (ConAlertDialog) ShadowDialog.getLatestDialog();
        // The No button answers with code 2, closes the dialog and leaves the session logged in.
        dialog.findViewById(R.id.xmw_con_no).performClick();
        assertEquals("exit 2 取消退出", Game.answer("exit"));
        assertFalse(dialog.isShowing());
        assertTrue(WFData.getInstance().isLogin);

        sdk().exitXMW(game, Game.callback("exit"));
        Game.idle();
        // The Yes button answers with code 0 and clears isLogin.
        ShadowDialog.getLatestDialog().findViewById(R.id.xmw_con_yes).performClick();
        assertEquals("exit 0 Exit", Game.answer("exit 0"));
        assertFalse(WFData.getInstance().isLogin);
    }

    @Test
    public void c4_logoutKeepsTheAccountForTheNextLoginAndEndsTheSession() {
        Activity game = Game.login();
        String account = WFData.getInstance().UserNumber;
        assertNotNull(account);
        // Logout writes the switch flag "1", the account and the password to the "xmw"
        // preferences, and clears the in-memory login and token; c9 relies on the saved account to
        // fill the login screen.
        sdk().logoutXMW(game, Game.callback("logout"));
        assertEquals("logout 0 登出", Game.answer("logout"));
        SharedPreferences saved = game.getSharedPreferences("xmw", Activity.MODE_PRIVATE);
        assertEquals("1", saved.getString("isqiehuan", null));
        assertEquals(account, saved.getString("userNumber", null));
        assertEquals(WFData.getInstance().UserPassWord, saved.getString("pwd", null));
        assertFalse(WFData.getInstance().isLogin);
        assertEquals("", WFData.getInstance().access_token);
    }

    @Test
    public void c5_theBallShowsWhileLoggedInAndOpensTheUserCentre() {
        Activity game = Game.login();
        // The ball only shows when buoy is "1", so the test waits for the config reply before
        // asking for it.
        Game.await(() -> "1".equals(WFConfigData.getInstance().buoy));
        sdk().showXMWFloating();
        Game.idle();
        FloatDialog ball = ball();
        assertTrue(ball.isShowing());
        // Pause and stop hide the ball and resume shows it again, but after stop showXMWFloating
        // has to be called again.
        sdk().onPause(game);
        assertFalse(ball.isShowing());
        sdk().onResume(game);
        assertTrue(ball.isShowing());
        sdk().onStop(game);
        assertFalse(ball.isShowing());
        sdk().showXMWFloating();
        Game.idle();
        assertTrue(ball.isShowing());

        // A tap on the ball starts WFUserCenterActivity, which is read from the application's
        // started-activity queue.
        ball.findViewById(R.id.xmw_float_ball).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WFUserCenterActivity.class.getName(), opened.getComponent().getClassName());

        sdk().dismissXMWFloating();
        Game.idle();
        assertFalse(ball.isShowing());
        // After closeXmw, showXMWFloating leaves the ball hidden because the session is no longer
        // logged in.
        sdk().closeXmw(game);
        sdk().showXMWFloating();
        Game.idle();
        assertFalse("logged out", ball.isShowing());
    }

    @Test
    public void c5_noBallWhenTheConfigSaysBuoy0() {
        // The config route answers buoy "0" for this login only, and the finally block puts back
        // "1" because the field is static.
        CoreRoutes.buoy = "0";
        try {
            Game.login();
            Game.await(() -> "0".equals(WFConfigData.getInstance().buoy));
        } finally {
            CoreRoutes.buoy = "1";
        }
        sdk().showXMWFloating();
        Game.idle();
        // Every dialog shown in the test is checked, not just the latest, so that a hidden or
        // earlier ball can't slip through.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof FloatDialog && dialog.isShowing());
        }
    }

    @Test
    public void c6_roleAndEventsReachTheTrackers() {
        Game.login();
        // Tracker events carry this account as the customer user id.
        String player = WFData.getInstance().account;
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        sdk().SendChoseServer(role);
        // Logs from the login and the server choice are cleared, so both lists below hold only
        // what the calls that follow produce.
        ShadowLog.clear();
        role.setRoleLevel("5");
        role.setRoleVip("3");
        sdk().setGameRole(role);
        role.setRoleLevel("6");
        sdk().upDataRole(role);
        sdk().CompleteTutorial(2);
        sdk().RegistrationEvent();
        sdk().LoginDayEvent(2);
        sdk().LoginDayEvent(4);
        sdk().PlayGame5Min();
        sdk().StartUpdate();
        sdk().EndUpdate();
        sdk().StartZIP();
        sdk().EndZIP();
        sdk().CustomEventTract("BossKilled");
        // The first tracker logs setGameRole's level 5 with the role's ids and VIP 3 as its own
        // event, and not upDataRole's level 6. Each LoginDayEvent sets the customer id before its
        // keep event, and every later call maps to one named event.
        assertEquals(Arrays.asList(
                "event af_level_achieved {af_customer_user_id=" + player + ", roleID=r1, roleLevel=5, roleName=Hero, serverID=s1}",
                "event VipLevel3 {VipLevel=3}", "event af_tutorial_completion {}", "event af_complete_registration {}",
                "customerUserId " + player, "event user_keep_2 {keep_days=2}", "customerUserId " + player,
                "event user_keep_4 {keep_days=4}", "event Play5Min {}", "event StartDownLoad {}",
                "event EndDownLoad {}", "event StartZip {}", "event EndZip {}", "event BossKilled {}"),
                messages("AppsFlyerStandIn"));
        // The second tracker gets both levels, 5 and 6, the tutorial step with a success flag, and
        // a single next_day_login across the two LoginDayEvent calls. The update, zip, five-minute
        // and custom events never reach it.
        assertEquals(Arrays.asList("event fb_mobile_level_achieved {fb_level=5}", "event vip3",
                "event fb_mobile_level_achieved {fb_level=6}",
                "event fb_mobile_tutorial_completion {fb_content=2, fb_success=1}", "event next_day_login"),
                messages("FacebookStandIn"));
    }

    @Test
    public void c7_serverAndEnterGameReportTheRole() {
        Game.start();
        // Counts are taken after start, so the checks below measure only the calls this test
        // causes.
        int downloads = Game.server().callsTo("/v2/game/add_download").size();
        int roles = Game.server().callsTo("/v2/game/add_role").size();
        int logins = Game.server().callsTo("/v2/game/user_login").size();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s9");
        role.setServerName("Server 9");
        role.setRoleId("r9");
        role.setRoleName("Mage");
        role.setRoleLevel("1");
        role.setGameUid("u9");
        sdk().SendChoseServer(role);
        sdk().SendChoseServer(role);
        sdk().SendEnterGame(role);
        // Two SendChoseServer calls add two roles, and one SendEnterGame adds one login.
        Game.await(() -> Game.server().callsTo("/v2/game/add_role").size() == roles + 2
                && Game.server().callsTo("/v2/game/user_login").size() == logins + 1);
        // add_download grows by one only, although SendChoseServer runs twice.
        assertEquals("only on the first launch", downloads + 1, Game.server().callsTo("/v2/game/add_download").size());
        assertEquals("s9", last("/v2/game/add_download").param("server_id"));
        StandInServer.Call added = last("/v2/game/add_role");
        assertEquals(Arrays.asList("s9", "u9", "r9"),
                Arrays.asList(added.param("server_id"), added.param("user_id"), added.param("role_id")));
        assertEquals("u9", last("/v2/game/user_login").param("user_id"));
        assertEquals("Mage", WFData.getInstance().roleName);
        assertEquals("Server 9", WFData.getInstance().serverName);
    }

    @Test
    public void c8_spinnersShowAndHide() {
        Game.start();
        sdk().ShowCanCelProgress();
        Dialog cancelable = ShadowDialog.getLatestDialog();
        assertTrue(cancelable instanceof XmwProgressDialog && cancelable.isShowing());
        sdk().disCanCelProgress();
        assertFalse(cancelable.isShowing());
        sdk().showProgress();
        Dialog fixed = ShadowDialog.getLatestDialog();
        assertTrue(fixed instanceof XmwProgressDialog && fixed.isShowing());
        // Unlike the one from ShowCanCelProgress, the dialog from showProgress can't be cancelled.
        assertFalse(shadowOf(fixed).isCancelable());
        sdk().disProgress();
        assertFalse(fixed.isShowing());
    }

    @Test
    public void c9_aRefusedLoginShowsTheServersReason() {
        Activity game = Game.start();
        // Wrong credentials are put in memory, and logoutXMW then saves them, so the login screen
        // opens already filled in.
        WFData.getInstance().UserNumber = "nobody42";
        WFData.getInstance().UserPassWord = "wrongpass";
        sdk().logoutXMW(game, Game.callback("logout"));
        sdk().invokeLogin(game, Game.callback("login"));
        WFLoginActivity login = Game.started(WFLoginActivity.class);
        Game.idle();
        assertEquals("nobody42", ((EditText) login.findViewById(R.id.dl_dl_edit1)).getText().toString());
        ((Button) login.findViewById(R.id.dl_dialog_button_cancel1)).performClick();
        Game.await(() -> ShadowDialog.getLatestDialog() instanceof XmwTipDialog);
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tip_message);
        assertEquals("Wrong account or password", shown.getText().toString());
    }

    /**
     * Returns the first FloatDialog shown in the test even if it is now hidden, so c5 keeps
     * checking the same instance through pause, stop and dismiss.
     */
    private FloatDialog ball() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FloatDialog) {
                return (FloatDialog) dialog;
            }
        }
        throw new AssertionError("the ball was never shown");
    }

    /**
     * The latest recorded request on a path, with a readable failure if the path was never called.
     */
    private static StandInServer.Call last(String path) {
        List<StandInServer.Call> calls = Game.server().callsTo(path);
        assertFalse(path + " was not called", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /**
     * Message texts logged under the tag, in the order they were logged.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
