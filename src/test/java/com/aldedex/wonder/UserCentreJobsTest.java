/*
 * Drives the SDK's user centre end to end under Robolectric. Each test logs a player in against
 * the server, opens the centre through the floating ball, works its entries and panels, and then
 * checks both the screens and the server's Accounts records. The `game` field carries one game
 * activity through every userCentre call in a test, so later logins happen in the same process
 * unless a test clears it; gameEnds resets the process after each test. Taps go through tap, which
 * first advances the main looper, and answer hands a finished panel's result back to the centre.
 * The tests after the twelve jobs check the refusals, paging and pay-password rules those jobs
 * rely on.
 */
package com.aldedex.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldedex.Game;
import com.aldedex.api.SdkApi;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.dialog.FloatDialog;
import com.aldedex.dialog.WKDialog;
import com.aldedex.standin.Accounts;
import com.aldedex.standin.StandInServer;
import com.aldedex.standin.UserCentreRoutes;
import com.aldedex.util.ToolUtil;
import com.aldedex.view.picker.CountryPicker;
import com.aldedex.view.pullreflash.PullToRefreshListView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * U1-U12: the user centre as a logged-in player reaches it, from the floating ball, against the stand-in
 * server; then the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * The game activity from Game.login, set on the first userCentre call. JUnit makes a new
     * instance for each test, so it starts null every time; u8 sets it back to null to force a
     * fresh login.
     */
    private Activity game;

    /** The game's process ends with the test: its requests still on their way are answered to it. */
    @After
    public void gameEnds() {
        // Runs after every test, whether it passed or failed, so no answer from one test reaches
        // the next.
        Game.newProcess();
    }

    /** A named account on the server, as registering makes one, with that bound phone ("" for none). */
    private static Accounts.Account player(String mobile) {
        // Every account made here has the password "secret1"; u6, u9 and the refusal tests type or
        // assert that exact value.
        Accounts.Account account = Accounts.create("player" + Accounts.next(), "secret1", false);
        // An empty mobile is an account with no bound phone. The centre's phone entry reads
        // differently in that case, as u1 and the change-phone test assert.
        account.mobile = mobile;
        return account;
    }

    /** A fresh phone number. */
    private static String phone() {
        return "555" + Accounts.next();
    }

    /**
     * Logs in through the SDK (the first start's guest, or then the given account on the login screen; once the
     * game runs, the given account in its process) and taps the floating ball, which opens the user centre.
     */
    private WFUserCenterActivity userCentre(final Accounts.Account player) throws Exception {
        // Only the first call in a test, or the first call after u8 clears the field, logs in;
        // that first login yields the guest session.
        if (game == null) {
            game = Game.login();
        }
        // Registered anew on each opening, with the label "change", so the tests can find the
        // switch answer in Game.answers.
        WFMatrix.getInstance().setChangeUserCallBack(Game.callback("change"));
        // A null player keeps whoever is logged in now: the first call's guest, or the account
        // from an earlier call.
        if (player != null) {
            // Ends the current session and asks for a new login, which starts WFLoginActivity; the
            // account's name and password are then typed there.
            WFMatrix.getInstance().logoutXMW(game, Game.callback("logout"));
            WFMatrix.getInstance().invokeLogin(game, Game.callback("login"));
            WFLoginActivity login = Game.started(WFLoginActivity.class);
            type(login, R.id.dl_dl_edit1, player.username);
            type(login, R.id.dl_dl_edit2, player.password);
            // The dl_dialog_button_cancel1 button submits the typed credentials, as the wait that
            // follows shows.
            tap(login, R.id.dl_dialog_button_cancel1);
            // Waits for a login by this exact username, so a session still held by the previous
            // account cannot satisfy the wait.
            Game.await(() -> WFData.getInstance().isLogin && player.username.equals(WFData.getInstance().account));
        }
        // The game's activity resumes when the login screen closes and tells the SDK, which shows the ball.
        WFMatrix.getInstance().onResume(game);
        Game.idle();
        // Keeps the last FloatDialog that is still showing. Dialogs from earlier openings in the
        // same test stay in the shown list even after they are hidden.
        FloatDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FloatDialog && dialog.isShowing()) {
                shown = (FloatDialog) dialog;
            }
        }
        assertNotNull("the floating ball is not shown", shown);
        tap(shown, R.id.xmw_float_ball);
        // Game.started hands back the activity that the ball's tap started.
        return Game.started(WFUserCenterActivity.class);
    }

    /** Taps an entry of the user centre and returns the panel it opened. */
    private static CommentActivity open(WFUserCenterActivity centre, int entry) throws Exception {
        tap(centre, entry);
        return Game.started(CommentActivity.class);
    }

    /** Hands the user centre what the finished panel answered, as Android does. */
    private static void answer(WFUserCenterActivity centre, CommentActivity panel) {
        // Precondition: the panel must already have finished, or its result code and data would
        // not be final yet.
        assertTrue(panel.isFinishing());
        // Passes the panel's own start intent, its result code and its result data to the centre's
        // result handler. Game.idle then runs whatever that handler posted.
        shadowOf(centre).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(),
                shadowOf(panel).getResultIntent());
        Game.idle();
    }

    /** Lets a second pass: what the SDK put off for it runs. */
    private static void later() {
        // Moves the main looper's clock forward one second and runs every task scheduled up to
        // that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a view a moment after the last tap, as a user does (the SDK's double-tap guard reads the wall clock). */
    private static void tap(Object screen, int id) {
        later();
        // The screen must be an Activity or a Dialog; any other object fails the cast and the
        // test.
        Game.tap(screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id));
    }

    private static void type(Activity activity, int id, String text) {
        Game.type(activity, id, text);
    }

    private static String text(Activity activity, int id) {
        return Game.text(activity, id);
    }

    /** Waits until the latest toast reads the text. */
    private static void toast(final String text) {
        // Only the latest toast counts. An earlier toast with the same text no longer matches once
        // another toast has followed it.
        Game.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps "get code" and returns the captcha the server sent to that phone or email, as the user reads it. */
    private static String captcha(Activity panel, String to) throws Exception {
        // Clears any old code for this address first, so the wait below sees only the newly sent
        // one. u9 asks for codes to the same email three times.
        Accounts.captchas.remove(to);
        tap(panel, R.id.cre_getcode);
        // The server records each code under the phone or email it was sent to; the toast check
        // then confirms the panel reported the sending.
        Game.await(() -> Accounts.captchas.containsKey(to));
        toast(panel.getString(R.string.xmw_code_send_success));
        return Accounts.captchas.get(to);
    }

    /** The last call the server got on that path. */
    private static StandInServer.Call last(String path) {
        List<StandInServer.Call> calls = Game.server().callsTo(path);
        // With no calls on that path, calls.get(-1) throws and the test fails.
        return calls.get(calls.size() - 1);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. If nothing has been copied, getPrimaryClip
        // returns null and the test fails.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void u1_userCentreShowsTheAccountAndTheFacebookEntriesFromFloatlist() throws Exception {
        // Seeds both links with plain defaults, so the wait below proves that the floatlist answer
        // replaced them.
        SdkApi.facebook_linkUrl = "https://www.facebook.com/";
        SdkApi.facebook_fansUrl = "https://www.facebook.com/groups/";
        final WFUserCenterActivity centre = userCentre(null);
        // Opening the centre requests the floatlist; its answer overwrites all three links.
        Game.await(() -> SdkApi.facebook_linkUrl.equals("https://www.facebook.com/aldedex.games"));
        assertEquals("https://www.facebook.com/groups/aldedex.fans", SdkApi.facebook_fansUrl);
        assertEquals("http://share.gameservice.example/share.php", SdkApi.facebook_shareUrl);
        assertEquals(WFData.getInstance().account, text(centre, R.id.tv_user_name));
        assertEquals(centre.getString(R.string.xmw_unbound_phone_number), text(centre, R.id.tv_phone));
        assertEquals(centre.getString(R.string.xmw_c_binphone_01), text(centre, R.id.tv_change_phone));
        assertEquals(centre.getString(R.string.xmw_bind_email), text(centre, R.id.tv_bind_email));
        // A fresh guest shows a balance of "0".
        assertEquals("0", text(centre, R.id.tv_xmb));
        // A list of fewer than three entries keeps the default pages, set anew at each opening.
        UserCentreRoutes.floatEntries = 1;
        // The finally block restores three entries, so later tests get the full list again.
        try {
            // Closes the first centre before opening a second one in the same process.
            centre.finish();
            userCentre(null);
            // Waits until the link has moved off the floatlist value, meaning the defaults were
            // set again on this opening.
            Game.await(() -> !SdkApi.facebook_linkUrl.equals("https://www.facebook.com/aldedex.games"));
            String id = centre.getString(R.string.facebook_app_id);
            // The defaults are the base pages followed by the facebook_app_id string, not the
            // values this test seeded at the top.
            assertEquals("https://www.facebook.com/" + id, SdkApi.facebook_linkUrl);
            assertEquals("https://www.facebook.com/groups/" + id, SdkApi.facebook_fansUrl);
        } finally {
            UserCentreRoutes.floatEntries = 3;
        }
    }

    @Test
    public void u2_switchAccountLogsOutAndTheGameGetsTheLoginScreenBackRefilled() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        String account = WFData.getInstance().account;
        tap(centre, R.id.tv_change);
        // The switch entry opens a WKDialog; its tv_text01 view confirms the switch.
        WKDialog dialog = (WKDialog) ShadowDialog.getLatestDialog();
        tap(dialog, R.id.tv_text01);
        Game.idle();
        // The change callback is answered with code 1, the session ends, and the centre closes.
        assertTrue(Game.answers.contains("change 1 切换账号"));
        assertFalse(WFData.getInstance().isLogin);
        assertTrue(centre.isFinishing());
        // The game answers a switch by asking for a login again.
        WFMatrix.getInstance().invokeLogin(game, Game.callback("login"));
        WFLoginActivity login = Game.started(WFLoginActivity.class);
        Game.idle();
        // The new login screen comes back with the switched-out account's name already typed in.
        assertEquals(account, text(login, R.id.dl_dl_edit1));
    }

    @Test
    public void u3_facebookEntriesOpenTheirPages() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        Game.await(() -> SdkApi.facebook_linkUrl.equals("https://www.facebook.com/aldedex.games"));
        tap(centre, R.id.iv_link);
        // getNextStartedActivity takes intents off a queue, so each check sees the intent from the
        // tap just before it.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/aldedex.games", page.getDataString());
        tap(centre, R.id.iv_fans);
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.facebook.com/groups/aldedex.fans", page.getDataString());
        tap(centre, R.id.iv_share);
        FaceBookShareActivity share = Game.started(FaceBookShareActivity.class);
        // The share link is the floatlist share URL with client_id, account and language query
        // parameters added.
        assertEquals("http://share.gameservice.example/share.php?client_id=" + WFData.getInstance().SDKAppID
                        + "&account=" + WFData.getInstance().account + "&language=" + ToolUtil.getLanguage(),
                share.getIntent().getStringExtra("SharePageLink"));
        // Opening the share page also closes the centre.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void u4_faqPanelListsTheQuestionsWithTheirAnswers() throws Exception {
        CommentActivity panel = open(userCentre(null), R.id.tv_kf);
        final ExpandableListView list = (ExpandableListView) panel.findViewById(R.id.lv);
        // The adapter is set only once the questions arrive, so the wait covers that request.
        Game.await(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        Game.idle();
        // Before any group opens, row 1 is the second question's header. After group 0 opens, row
        // 1 becomes that group's answer, and both are read from tv_2.
        View first = list.getChildAt(0);
        assertEquals("I forgot my password.", ((TextView) list.getChildAt(1).findViewById(R.id.tv_2)).getText().toString());
        list.performItemClick(first, 0, list.getItemIdAtPosition(0));
        Game.idle();
        assertTrue(list.isGroupExpanded(0));
        assertEquals("Upgrade it to a named account in Settings, or bind a phone or an email.",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_2)).getText().toString());
        // A panel started without a title closes at once.
        assertTrue(Robolectric.buildActivity(CommentActivity.class).setup().get().isFinishing());
    }

    @Test
    public void u5_bindPhoneThenTheGameIsAskedToLogInAgain() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        // Looks up the guest's record on the server, so the binding's changes can be checked
        // there.
        Accounts.Account account = Accounts.find(WFData.getInstance().account);
        CommentActivity panel = open(centre, R.id.tv_change_phone);
        tap(panel, R.id.tv_select_country);
        Game.idle();
        // The country list is a CountryPicker fragment added under the tag "COUNTRY_PICKER".
        View picker = ((CountryPicker) panel.getFragmentManager().findFragmentByTag("COUNTRY_PICKER")).getView();
        ((EditText) picker.findViewById(R.id.xmw_country_search)).setText("United Kingdom");
        ListView countries = (ListView) picker.findViewById(R.id.xmw_country_list);
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        assertEquals("+44", text(panel, R.id.tv_select_country));
        String phone = phone();
        type(panel, R.id.xmw_phone, phone);
        String code = captcha(panel, phone);
        // The code request carries the nation code without the "+" that the picker shows.
        assertEquals("44", last("/v2/captcha_codes").param("nationcode"));
        // Confirming with no code typed is refused by a toast, before any binding request.
        tap(panel, R.id.change_phone_btn);
        toast(panel.getString(R.string.xmw_phone_code_no_empty));
        type(panel, R.id.get_code, code);
        type(panel, R.id.find_pwd, "newpass1");
        type(panel, R.id.again_pwd, "newpass1");
        tap(panel, R.id.change_phone_btn);
        // Binding a phone here also sets a new login password, both on the server and in the SDK's
        // data.
        Game.await(panel::isFinishing);
        assertEquals(phone, account.mobile);
        assertEquals("newpass1", account.password);
        assertEquals(phone, WFData.getInstance().mobile);
        answer(centre, panel);
        // The user centre logs the player in again with the phone and its password.
        assertTrue(Game.answers.contains("change 1 切换账号"));
        // UserNumber and UserPassWord hold the new phone and password that the re-login uses.
        assertEquals(phone, WFData.getInstance().UserNumber);
        assertEquals("newpass1", WFData.getInstance().UserPassWord);
    }

    @Test
    public void u5_changePhoneRemovesTheOldNumberThenBindsTheNewOne() throws Exception {
        String old = phone();
        Accounts.Account account = player(old);
        WFUserCenterActivity centre = userCentre(account);
        // With a bound phone, the centre's entry reads as a change rather than a binding.
        assertEquals(centre.getString(R.string.xmw_change_the_phone_number), text(centre, R.id.tv_change_phone));
        CommentActivity panel = open(centre, R.id.tv_change_phone);
        // The first step verifies the old number with a code sent to it.
        type(panel, R.id.xmw_phone, old);
        type(panel, R.id.get_code, captcha(panel, old));
        tap(panel, R.id.change_phone_btn);
        // Once the server takes the old number, the button reads "ensure" and the account already
        // has no phone, before the new one is entered.
        Game.await(() -> panel.getString(R.string.ensure).equals(text(panel, R.id.tv_change_phone)));
        assertEquals("", account.mobile);
        String phone = phone();
        type(panel, R.id.xmw_phone, phone);
        type(panel, R.id.get_code, captcha(panel, phone));
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        assertEquals(phone, account.mobile);
        answer(centre, panel);
        // The centre shows the new number as formatted by ToolUtil.ShowPhoneNumber.
        assertEquals(ToolUtil.ShowPhoneNumber(phone), text(centre, R.id.tv_phone));
    }

    @Test
    public void u6_resetLoginPasswordWithTheBoundPhone() throws Exception {
        String phone = phone();
        Accounts.Account account = player(phone);
        CommentActivity panel = open(userCentre(account), R.id.tv_change_psw);
        // A bound phone makes this panel's title xmw_change_password, and the password is reset
        // through a code sent to that phone.
        assertEquals(panel.getString(R.string.xmw_change_password), text(panel, R.id.tv_title));
        type(panel, R.id.xmw_phone, phone);
        type(panel, R.id.get_code, captcha(panel, phone));
        tap(panel, R.id.change_phone_btn);
        Game.await(() -> panel.getString(R.string.ensure).equals(text(panel, R.id.tv_change_phone)));
        // After the code step, get_code and find_pwd are reused for the new password and its
        // repeat.
        type(panel, R.id.get_code, "another1");
        type(panel, R.id.find_pwd, "another1");
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        toast(panel.getString(R.string.xmw_change_password_success));
        assertEquals("another1", account.password);
    }

    @Test
    public void u6_changeLoginPasswordWithTheOldOne() throws Exception {
        Accounts.Account account = player("");
        CommentActivity panel = open(userCentre(account), R.id.tv_change_psw);
        // Without a phone, the title is xmw_reset_login_pwd and xmw_phone takes the old password
        // instead of a number.
        assertEquals(panel.getString(R.string.xmw_reset_login_pwd), text(panel, R.id.tv_title));
        type(panel, R.id.xmw_phone, "secret1");
        type(panel, R.id.find_pwd, "another1");
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        toast(panel.getString(R.string.xmw_set_success));
        assertEquals("another1", account.password);
    }

    @Test
    public void u7_billsListBothTabsAndPageWithPullUp() throws Exception {
        Accounts.Account account = player("");
        // Twelve purchases, each with a cost of ten times its index, so P12 costs 120. The single
        // order has a total of 500 and the status "fail".
        for (int i = 1; i <= 12; i++) {
            account.purchases.add(new JSONObject().put("serial", "P" + i).put("amount", "1")
                    .put("status", "success").put("cost", String.valueOf(i * 10)));
        }
        account.orders.add(new JSONObject().put("serial", "R1").put("amount", "5").put("status", "fail").put("total", "500"));
        CommentActivity panel = open(userCentre(account), R.id.tv_zd);
        later();
        PullToRefreshListView bills = (PullToRefreshListView) panel.findViewById(R.id.prl_xf);
        final ListView list = bills.getRefreshableView();
        // The first page holds 10 of the 12 purchases.
        Game.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        Game.idle();
        // Newest first: row 0 is P12, showing its cost of 120.
        assertEquals("P12", row(list, 0, R.id.tv_order_id));
        assertEquals("120", row(list, 0, R.id.tv_xmb));
        assertEquals(panel.getString(R.string.xmw_paypurchasestate), row(list, 0, R.id.tv_status_des));
        // Scrolling to the last row puts the list at its end, where a pull-up asks for the next
        // page.
        list.setSelection(9);
        Game.idle();
        pullUp(bills);
        // The second page adds the remaining two, so item 11 is P1.
        Game.await(() -> list.getAdapter().getCount() == 12);
        Game.idle();
        assertEquals("P1", ((Map<?, ?>) list.getAdapter().getItem(11)).get("serial"));
        // The ll_charge tab switches to the orders list, which holds one row.
        tap(panel, R.id.ll_charge);
        later();
        Game.await(() -> list.getAdapter().getCount() == 1);
        Game.idle();
        assertEquals("500", row(list, 0, R.id.tv_xmb));
        // The order's lower-case "fail" status is shown as "Fail".
        assertEquals("Fail", row(list, 0, R.id.tv_status));
        assertEquals(panel.getString(R.string.xmw_payorderstate), row(list, 0, R.id.tv_status_des));
    }

    @Test
    public void u8_setThePayPasswordThenTurnOnSmallPaymentsThenChangeIt() throws Exception {
        Accounts.Account account = player("");
        WFUserCenterActivity centre = userCentre(account);
        CommentActivity panel = open(centre, R.id.tv_xmw);
        tap(panel, R.id.ll_set);
        assertEquals(panel.getString(R.string.xmw_set_pay_pwd), text(panel, R.id.tv_title));
        // Five digits are refused with a toast; the entry needs six.
        type(panel, R.id.editHide, "12345");
        tap(panel, R.id.rl_next);
        toast(panel.getString(R.string.xmw_input_now_pay_pwd));
        type(panel, R.id.editHide, "123456");
        // Each typed digit shows as "●"; tv_6 fills with the sixth.
        assertEquals("●", text(panel, R.id.tv_6));
        // The first six digits are taken, then the same six are typed again to confirm.
        tap(panel, R.id.rl_next);
        type(panel, R.id.editHide, "123456");
        tap(panel, R.id.rl_next);
        Game.await(panel::isFinishing);
        assertEquals("123456", account.payPassword);

        panel = open(centre, R.id.tv_xmw);
        // Turning small payments on needs a pay password. The label flips to the close text once
        // the server sets requiredPayPassword to "1".
        tap(panel, R.id.switch_btn);
        final CommentActivity settings = panel;
        Game.await(() -> settings.getString(R.string.xmw_close_small_pay).equals(text(settings, R.id.tv_mm_text)));
        assertEquals("1", account.requiredPayPassword);

        // With a password set, ll_set opens the change flow: first the old password, then
        // ll_repeat_psw appears for the new one and its repeat.
        tap(panel, R.id.ll_set);
        assertEquals(panel.getString(R.string.xmw_change_pay_pwd), text(panel, R.id.tv_title));
        type(panel, R.id.editHide, "123456");
        tap(panel, R.id.rl_next);
        Game.await(() -> settings.findViewById(R.id.ll_repeat_psw).getVisibility() == View.VISIBLE);
        type(panel, R.id.editHide, "654321");
        type(panel, R.id.editHide1, "654321");
        tap(panel, R.id.rl_next);
        Game.await(settings::isFinishing);
        assertEquals("654321", account.payPassword);

        // A new game process: the account's login tells the panel that it has a pay password and the switch is on.
        game = null;
        // With game cleared, userCentre calls Game.login again, so the pay state comes from this
        // account's login alone.
        panel = open(userCentre(account), R.id.tv_xmw);
        assertEquals(panel.getString(R.string.xmw_close_small_pay), text(panel, R.id.tv_mm_text));
        tap(panel, R.id.ll_set);
        assertEquals(panel.getString(R.string.xmw_change_pay_pwd), text(panel, R.id.tv_title));
        // Another account logging in after it in the same process has none yet.
        panel = open(userCentre(player("")), R.id.tv_xmw);
        assertEquals(panel.getString(R.string.xmw_open_small_pay), text(panel, R.id.tv_mm_text));
        tap(panel, R.id.ll_set);
        assertEquals(panel.getString(R.string.xmw_set_pay_pwd), text(panel, R.id.tv_title));
    }

    @Test
    public void u9_bindThenUnbindAnEmail() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        Accounts.Account account = Accounts.find(WFData.getInstance().account);
        CommentActivity panel = open(centre, R.id.tv_bind_email);
        // "player@" is not an email address, so no code is requested.
        type(panel, R.id.xmw_phone, "player@");
        tap(panel, R.id.cre_getcode);
        toast(panel.getString(R.string.xmw_input_email_error));
        // Builds a fresh email with Accounts.next(), so each run binds an address no account has
        // yet.
        String email = "p." + Accounts.next() + "@mail.example.com";
        type(panel, R.id.xmw_phone, email);
        type(panel, R.id.get_code, captcha(panel, email));
        type(panel, R.id.find_pwd, "newpass1");
        type(panel, R.id.again_pwd, "newpass1");
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        assertEquals(email, account.email);
        // Binding the email also sets the typed login password on the server.
        assertEquals("newpass1", account.password);
        answer(centre, panel);
        // With an email bound, the entry reads as a removal.
        assertEquals(centre.getString(R.string.xmw_remove_bind_email), text(centre, R.id.tv_bind_email));
        // The user centre logs the player in again with the email and the password given with it.
        assertTrue(Game.answers.contains("change 1 切换账号"));
        WFMatrix.getInstance().invokeLogin(game, Game.callback("login"));
        WFLoginActivity login = Game.started(WFLoginActivity.class);
        Game.idle();
        // The login screen comes back prefilled with the email, and logging in sends "newpass1".
        assertEquals(email, text(login, R.id.dl_dl_edit1));
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.await(() -> WFData.getInstance().isLogin);
        assertEquals("newpass1", last("/v2/oauth2/login").param("password"));

        // The same entry now removes the email, again with a code and a password.
        centre = userCentre(null);
        panel = open(centre, R.id.tv_bind_email);
        type(panel, R.id.xmw_phone, email);
        type(panel, R.id.get_code, captcha(panel, email));
        type(panel, R.id.find_pwd, "newpass1");
        type(panel, R.id.again_pwd, "newpass1");
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        assertEquals("", account.email);
        answer(centre, panel);
        assertEquals(centre.getString(R.string.xmw_bind_email), text(centre, R.id.tv_bind_email));

        // With a bound phone no password is asked, and the session keeps its own.
        centre = userCentre(player(phone()));
        panel = open(centre, R.id.tv_bind_email);
        type(panel, R.id.xmw_phone, email);
        type(panel, R.id.get_code, captcha(panel, email));
        // No find_pwd is typed, yet the binding goes through; the session keeps "secret1".
        tap(panel, R.id.change_phone_btn);
        Game.await(panel::isFinishing);
        answer(centre, panel);
        assertEquals("secret1", WFData.getInstance().UserPassWord);
    }

    @Test
    public void u10_guestUpgradeEntryShowsForAGuestAndHidesOnceUpgraded() throws Exception {
        CommentActivity panel = open(userCentre(null), R.id.tv_xmw);
        Accounts.Account account = Accounts.find(WFData.getInstance().account);
        View entry = panel.findViewById(R.id.ll_update_user);
        // A guest sees the ll_update_user entry in the tv_xmw panel.
        assertEquals(View.VISIBLE, entry.getVisibility());
        tap(panel, R.id.ll_update_user);
        UpdateUserActivity upgrade = Game.started(UpdateUserActivity.class);
        String name = "named" + Accounts.next();
        type(upgrade, R.id.xmw_new_user, name);
        type(upgrade, R.id.xmw_new_psw, "named12");
        type(upgrade, R.id.xmw_new_psw_again, "named12");
        tap(upgrade, R.id.update_user_btn);
        Game.await(upgrade::isFinishing);
        // The upgrade's result goes to the panel, not the centre, and the panel then hides the
        // entry.
        shadowOf(panel).receiveResult(upgrade.getIntent(), shadowOf(upgrade).getResultCode(),
                shadowOf(upgrade).getResultIntent());
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals(name, account.username);
        assertFalse(account.guest);
    }

    @Test
    public void u11_supportEmailIsShownAndATapCopiesIt() throws Exception {
        CommentActivity panel = open(userCentre(null), R.id.tv_kf);
        // The ll_kf block appears only once the kf_email data arrives.
        Game.await(() -> panel.findViewById(R.id.ll_kf).getVisibility() == View.VISIBLE);
        String email = WFData.getInstance().kf_email;
        assertEquals("Player Services:" + email, text(panel, R.id.kf_email));
        // Tapping ll_kf_qq copies the bare email, without the "Player Services:" prefix, and
        // confirms with a toast.
        tap(panel, R.id.ll_kf_qq);
        assertEquals(email, clipboard());
        assertEquals(panel.getString(R.string.xmw_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void u12_sharePageRetriesWhenItFailsThenSharesThroughFacebookAndHearsTheResult() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        tap(centre, R.id.iv_share);
        FaceBookShareActivity share = Game.started(FaceBookShareActivity.class);
        WebView page = (WebView) share.findViewById(R.id.webview);
        String link = share.getIntent().getStringExtra("SharePageLink");
        // The share page loads the link it was started with.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Plays out a failed load: start, host-not-found error, then finish. The retry view shows
        // and the web view hides.
        client.onPageStarted(page, link, null);
        client.onReceivedError(page, Game.request(link, true), Game.hostNotFound);
        client.onPageFinished(page, link);
        View retry = share.findViewById(R.id.online_error_btn_retry);
        assertTrue(retry.isShown() && !page.isShown());
        // btn_retry reloads. The next start and finish, with no error between them, bring the page
        // back and hide the retry view.
        assertTrue(Game.tap(share.findViewById(R.id.btn_retry)));
        client.onPageStarted(page, link, null);
        client.onPageFinished(page, link);
        assertTrue(page.isShown() && !retry.isShown());
        // The page talks to the activity through the JavaScript interface registered as "ToShare".
        FaceBookShareActivity.ToShare bridge = (FaceBookShareActivity.ToShare) shadowOf(page).getJavascriptInterface("ToShare");
        // A share through the "FBShareLink" call toasts its success and calls the page's
        // shareState with "success".
        bridge.ToShare("FBShareLink", "http://share.gameservice.example/gift?code=7", "#aldedex");
        Game.idle();
        assertEquals("share success", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:shareState(\"success\")", shadowOf(page).getLastLoadedUrl());
        bridge.copyCode("GIFT7");
        assertEquals("GIFT7", clipboard());
        bridge.ToClose();
        assertTrue(share.isFinishing());
    }

    // The rules the jobs rest on.

    @Test
    public void bills_anEmptyTabShowsNoDataAndEndsItsRefresh_theOtherStillPagesToItsEnd() throws Exception {
        Accounts.Account account = player("");
        // Eleven orders and no purchases, so the orders list pages 10 then 1, and the purchases
        // tab is empty.
        for (int i = 1; i <= 11; i++) {
            account.orders.add(new JSONObject().put("serial", "R" + i).put("amount", "5").put("status", "success")
                    .put("total", "500"));
        }
        CommentActivity panel = open(userCentre(account), R.id.tv_zd);
        later();
        PullToRefreshListView bills = (PullToRefreshListView) panel.findViewById(R.id.prl_xf);
        // Child 0 of the pull view is the view that must be gone once the empty answer arrives.
        View spinner = bills.getChildAt(0);
        // The empty purchases tab shows tv_xf_null and ends its refresh.
        Game.await(() -> panel.findViewById(R.id.tv_xf_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
        tap(panel, R.id.ll_charge);
        later();
        final ListView list = bills.getRefreshableView();
        Game.await(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, panel.findViewById(R.id.tv_xf_null).getVisibility());
        list.setSelection(9);
        Game.idle();
        pullUp(bills);
        Game.await(() -> list.getAdapter().getCount() == 11);
        // The pull-up asks for page 2 of the orders.
        assertEquals("2", last("/v2/orders/latest").param("page"));
        // Once all 11 orders have loaded, one more pull-up at the end sends no further request, so
        // the call count stays the same.
        int asked = Game.server().callsTo("/v2/orders/latest").size();
        list.setSelection(10);
        Game.idle();
        pullUp(bills);
        later();
        assertEquals(asked, Game.server().callsTo("/v2/orders/latest").size());
    }

    @Test
    public void refusals_aWrongCodeOrANumberNotBoundIsRefusedWithTheServersReason() throws Exception {
        String bound = phone();
        Accounts.Account account = player(bound);
        WFUserCenterActivity centre = userCentre(account);
        CommentActivity panel = open(centre, R.id.tv_change_phone);
        String other = phone();
        // A number not bound to the account gets a code, but the server refuses the change and its
        // reason is shown as a toast.
        type(panel, R.id.xmw_phone, other);
        type(panel, R.id.get_code, captcha(panel, other));
        tap(panel, R.id.change_phone_btn);
        toast("This is not the one bound to the account");
        assertEquals(bound, account.mobile);
        // tv_back closes the panel without changing anything.
        tap(panel, R.id.tv_back);
        assertTrue(panel.isFinishing());

        panel = open(centre, R.id.tv_change_psw);
        type(panel, R.id.xmw_phone, bound);
        captcha(panel, bound);
        // A wrong code at the first step of the password reset is refused with the server's text,
        // and the button stays on "next step".
        type(panel, R.id.get_code, "000000");
        tap(panel, R.id.change_phone_btn);
        toast("Wrong verification code");
        assertEquals(panel.getString(R.string.xmw_next_step), text(panel, R.id.tv_change_phone));
    }

    @Test
    public void refusals_aGuestsWrongOldPasswordOrWrongCodeChangesNothing() throws Exception {
        WFUserCenterActivity centre = userCentre(null);
        Accounts.Account account = Accounts.find(WFData.getInstance().account);
        // The guest's current password is read from its server record, so the refused change can
        // be checked against it.
        String password = account.password;
        CommentActivity panel = open(centre, R.id.tv_change_psw);
        // For a guest, the old password is typed into xmw_phone; prefixing it with "not" makes it
        // wrong.
        type(panel, R.id.xmw_phone, "not" + password);
        type(panel, R.id.find_pwd, "another1");
        tap(panel, R.id.change_phone_btn);
        toast(panel.getString(R.string.xmw_old_pwd_error));
        assertEquals(password, account.password);
        tap(panel, R.id.tv_close);

        panel = open(centre, R.id.tv_change_phone);
        String phone = phone();
        type(panel, R.id.xmw_phone, phone);
        captcha(panel, phone);
        // A wrong code on a guest's phone binding toasts xmw_bound_phone_failed and leaves
        // is_valid_mobile at 0.
        type(panel, R.id.get_code, "000000");
        type(panel, R.id.find_pwd, "newpass1");
        type(panel, R.id.again_pwd, "newpass1");
        tap(panel, R.id.change_phone_btn);
        toast(panel.getString(R.string.xmw_bound_phone_failed));
        assertEquals("", account.mobile);
        assertEquals(0, WFData.getInstance().is_valid_mobile);
    }

    @Test
    public void payPassword_smallPaymentsNeedOneFirst_andBothEntriesMustMatch() throws Exception {
        Accounts.Account account = player("");
        CommentActivity panel = open(userCentre(account), R.id.tv_xmw);
        // Counts the payStatus calls before acting, so the final check proves that neither refusal
        // reached the server.
        int asked = Game.server().callsTo("/v2/users/payments/payStatus").size();
        tap(panel, R.id.switch_btn);
        // Without a pay password, the switch only toasts, and its label stays on the open text.
        toast(panel.getString(R.string.xmw_first_set_pay_pwd));
        assertEquals(panel.getString(R.string.xmw_open_small_pay), text(panel, R.id.tv_mm_text));
        tap(panel, R.id.ll_set);
        type(panel, R.id.editHide, "123456");
        tap(panel, R.id.rl_next);
        // The confirmation differs from the first entry in one digit, so it is refused before any
        // request is sent.
        type(panel, R.id.editHide, "123457");
        tap(panel, R.id.rl_next);
        toast(panel.getString(R.string.xmw_two_pay_pwd_not));
        assertEquals(asked, Game.server().callsTo("/v2/users/payments/payStatus").size());
        assertEquals("", account.payPassword);
    }

    @Test
    public void payPassword_aWrongOldOneIsRefused_aForgottenOneIsResetWithTheBoundPhone() throws Exception {
        String phone = phone();
        Accounts.Account account = player(phone);
        WFUserCenterActivity centre = userCentre(account);
        CommentActivity panel = open(centre, R.id.tv_xmw);
        tap(panel, R.id.ll_set);
        type(panel, R.id.editHide, "123456");
        tap(panel, R.id.rl_next);
        type(panel, R.id.editHide, "123456");
        tap(panel, R.id.rl_next);
        Game.await(panel::isFinishing);

        final CommentActivity settings = open(centre, R.id.tv_xmw);
        // The settings panel shows the xmw_kf_email text followed by kf_email.
        assertEquals(settings.getString(R.string.xmw_kf_email) + WFData.getInstance().kf_email,
                text(settings, R.id.xmw_helptencentnum));
        tap(settings, R.id.ll_set);
        type(settings, R.id.editHide, "111111");
        tap(settings, R.id.rl_next);
        // A wrong old pay password is refused with xmw_old_pwd_error.
        toast(settings.getString(R.string.xmw_old_pwd_error));
        // tv_connect_kf opens a reset through the bound phone, with the new pay password typed
        // into find_pwd.
        tap(settings, R.id.tv_connect_kf);
        type(settings, R.id.xmw_phone, phone);
        type(settings, R.id.get_code, captcha(settings, phone));
        type(settings, R.id.find_pwd, "222222");
        tap(settings, R.id.change_phone_btn);
        Game.await(settings::isFinishing);
        toast(settings.getString(R.string.xmw_set_success));
        assertEquals("222222", account.payPassword);
    }

    private static String row(ListView list, int position, int id) {
        // getChildAt counts only visible rows, so the position is shifted by the first visible
        // one. With row 5 first visible, row 9 is child 4.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Drags the list up, as a finger does at its end. */
    private static void pullUp(View view) {
        // One gesture, all at the same x: finger down at y 200, moved to y 100 after 10 ms, lifted
        // there after 20 ms, for a 100-pixel upward drag sent to the pull view itself.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
