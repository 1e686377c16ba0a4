/*
 * Runs the login flows L1 to L13, then their refusals, through the real screens under Robolectric.
 * Game starts the process and logs in. switchAccount logs out and reopens WFLoginActivity, and
 * each test types into fields, taps views and hands activity results back by hand. It then checks
 * the callback answers, the server's calls and accounts, and the account file saved on the device.
 * The SDK keeps its session in statics such as WFData, WFLoginActivity.con and WFMatrix, so every
 * test starts and ends with Game.newProcess and first deletes the SDK's folder.
 */
package com.aldedex.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldedex.Game;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.dialog.WKDialog;
import com.aldedex.dialog.XmwTipDialog;
import com.aldedex.standin.Accounts;
import com.aldedex.standin.Accounts.Account;
import com.aldedex.standin.LoginRoutes;
import com.aldedex.standin.StandInServer.Call;
import com.aldedex.util.FileService;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login jobs L1-L13, each started as a game starts it: InitXmw, invokeLogin, then the screen the SDK asked
 * Android to start, typing and tapping as a user does, against the stand-in server; then the rules and error
 * paths they rest on. The device's storage is mounted, as on a phone, so that the saved-account file and the
 * credentials picture are written.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A phone with its storage mounted, and a new game process: no session, no login screen shown. */
    @Before
    public void phone() throws Exception {
        // gameEnds runs here too, so nothing from an earlier test survives. The SDK's folder is
        // then removed, so L1 starts with nothing saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gameEnds();
        delete(new File(Environment.getExternalStorageDirectory(), WFData.getInstance().MainFolderName));
    }

    private static void delete(File file) {
        // Deletes depth first, because File.delete fails on a non-empty folder. listFiles returns
        // null for a plain file or a missing path, which ends the recursion.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    /** The game's process ends with the test (the SDK's session is static: other tests start it again). */
    @After
    public void gameEnds() {
        Game.newProcess();
    }

    @Test
    public void l1FirstStartMakesAGuestAccountSavesItsPictureAndLogsIn() {
        Game.login();
        // UserNumber holds the username of the guest that this first login made.
        Account guest = Accounts.find(WFData.getInstance().UserNumber);
        assertTrue(guest.guest);
        // The answer is "login 0" followed by JSON with a non-empty authorization_code.
        assertTrue(Game.answer("login 0").matches("login 0 \\{\"authorization_code\":\".+\"\\}"));
        assertEquals(string(R.string.xmw_cut_user_info), ShadowToast.getTextOfLatestToast());
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "AldeDex/photos").listFiles();
        // Exactly one picture, the credentials picture, is written under AldeDex/photos.
        assertEquals(1, pictures.length);
        assertTrue(saved().contains("\"name\":\"" + guest.username + "\""));
        // The account list is kept in the app's own files, so readFromSDCard finds nothing on
        // shared storage.
        assertNull("saved accounts on shared storage", new FileService(RuntimeEnvironment.getApplication()).readFromSDCard());
    }

    @Test
    public void l2LoginWithAccountAndPassword() {
        Accounts.create("login2player", "secret2", false);
        Game.login();
        WFLoginActivity login = switchAccount();
        type(login, R.id.dl_dl_edit1, "login2player");
        // A five-character password is refused at once with the xmw_pwd_no_six tip, with no wait
        // for the server.
        type(login, R.id.dl_dl_edit2, "12345");
        tap(login, R.id.dl_dialog_button_cancel1);
        assertEquals(string(R.string.xmw_pwd_no_six), tip());
        type(login, R.id.dl_dl_edit2, "wrong22");
        tap(login, R.id.dl_dialog_button_cancel1);
        // The wrong password goes to the server, so its tip has to be awaited.
        Game.await(() -> tip().equals("Wrong account or password"));
        type(login, R.id.dl_dl_edit2, "secret2");
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.answer("login 0 {\"authorization_code\":");
        assertEquals("login2player", WFData.getInstance().account);
        // The account is saved with its password only after the login succeeds.
        assertTrue(saved().contains("\"name\":\"login2player\",\"pass\":\"secret2\""));
    }

    @Test
    public void l3NextStartLogsInWithTheSavedAccount() {
        Game.login();
        // WFLoginActivity.con holds the login screen the first login left open; it receives the
        // bind result.
        WFLoginActivity login = (WFLoginActivity) WFLoginActivity.con;
        String guest = WFData.getInstance().UserNumber;
        // The guest binds a phone with a new password from the login screen's prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text02).performClick();
        CommentActivity bind = Game.started(CommentActivity.class);
        type(bind, R.id.xmw_phone, "6391700003");
        tap(bind, R.id.cre_getcode);
        // The code appears in Accounts.captchas once the server has handled the send, so the test
        // reads it from there.
        Game.await(() -> Accounts.captchas.containsKey("6391700003"));
        type(bind, R.id.get_code, Accounts.captchas.get("6391700003"));
        type(bind, R.id.find_pwd, "secret3");
        type(bind, R.id.again_pwd, "secret3");
        tap(bind, R.id.change_phone_btn);
        Game.await(bind::isFinishing);
        // Robolectric does not deliver results between activities, so the bind screen's result
        // intent is handed to the login screen with result code 99.
        shadowOf(login).receiveResult(bind.getIntent(), 99, shadowOf(bind).getResultIntent());
        assertEquals("secret3", WFData.getInstance().UserPassWord);
        // Clearing UserNumber in memory shows that the next start takes the name from what was
        // saved.
        WFData.getInstance().UserNumber = "";
        int guests = Game.server().callsTo("/v3/users/newguest").size();
        nextStart();
        Game.answer("login 0 {\"authorization_code\":");
        // The next start makes no new guest. Its login request carries the guest's name and the
        // password set while binding.
        assertEquals(guests, Game.server().callsTo("/v3/users/newguest").size());
        assertEquals(guest, last("/v2/oauth2/login").param("account"));
        assertEquals("secret3", last("/v2/oauth2/login").param("password"));
    }

    @Test
    public void l4SavedAccountsDropdownPicksAndDeletes() {
        Accounts.create("login4player", "secret4", false);
        Game.login();
        String guest = WFData.getInstance().UserNumber;
        WFLoginActivity login = switchAccount();
        type(login, R.id.dl_dl_edit1, "login4player");
        type(login, R.id.dl_dl_edit2, "secret4");
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.answer("login 0");
        // The second switch shows the more_dl dropdown because two accounts are now saved.
        login = switchAccount();
        assertEquals(View.VISIBLE, login.findViewById(R.id.more_dl).getVisibility());
        tap(login, R.id.more_dl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.account_options_list);
        // Two rows, the last account logged in first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("login4player", list.getItemAtPosition(0));
        // Picking row 1 (the guest) fills the name field and moves the guest to the top.
        row(list, 1).findViewById(R.id.account_item_layout).performClick();
        assertEquals(guest, text(login, R.id.dl_dl_edit1));
        assertEquals(guest, list.getItemAtPosition(0));
        // Row 1 is now login4player. Deleting it leaves one row and removes it from the saved
        // file.
        row(list, 1).findViewById(R.id.del_account).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(saved().contains("login4player"));
    }

    @Test
    public void l5RegisterAnAccountThenTheFilledLoginForm() {
        Game.login();
        WFLoginActivity login = switchAccount();
        // userlogin_bottom2 opens the register-by-name panel.
        tap(login, R.id.userlogin_bottom2);
        type(login, R.id.re_name, "login5player");
        type(login, R.id.re_pwd, "secret5");
        tap(login, R.id.register_btn);
        // A successful register goes back to the login panel with the new name and password
        // already filled in.
        Game.await(() -> login.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.xmw_regist_success), tip());
        assertEquals("secret5", Accounts.find("login5player").password);
        assertEquals("login5player", text(login, R.id.dl_dl_edit1));
        assertEquals("secret5", text(login, R.id.dl_dl_edit2));
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.answer("login 0");
        assertEquals("login5player", last("/v2/oauth2/login").param("account"));
    }

    @Test
    public void l6RegisterByPhoneWithCountryAndCaptcha() {
        Game.login();
        WFLoginActivity login = switchAccount();
        tap(login, R.id.userlogin_bottom1);
        tap(login, R.id.tv_select_country);
        // The country picker is a DialogFragment found by its tag. Searching Philippines leaves it
        // as row 0, and picking it shows +63.
        DialogFragment picker = (DialogFragment) login.getFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ((EditText) picker.getDialog().findViewById(R.id.xmw_country_search)).setText("Philippines");
        ListView countries = (ListView) picker.getDialog().findViewById(R.id.xmw_country_list);
        countries.performItemClick(row(countries, 0), 0, 0);
        Game.idle();
        assertEquals("+63", text(login, R.id.tv_select_country));
        type(login, R.id.rephone_number, "6391700006");
        tap(login, R.id.rephone_send);
        Game.await(() -> string(R.string.xmw_code_send_success).equals(tip()));
        // The captcha request sends the country code without the plus, with the type used for
        // phone registration.
        assertEquals("63", last("/v2/captcha_codes").param("nationcode"));
        assertEquals("xmwSregister", last("/v2/captcha_codes").param("type"));
        TextView send = (TextView) login.findViewById(R.id.rephone_send);
        assertFalse(send.isEnabled());
        // After a send, the button is disabled and counts down from 60 seconds. Running the looper
        // 61 seconds enables it again.
        assertEquals(login.getString(R.string.xmw_seconds_left, 60), send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        type(login, R.id.rephone_code, Accounts.captchas.get("6391700006"));
        type(login, R.id.rephone_pw, "secret6");
        tap(login, R.id.rephone_btn);
        Game.await(() -> login.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);
        Account account = Accounts.byMobile("6391700006");
        // The name field shows the username the server gave the phone's new account, not the
        // phone.
        assertEquals(account.username, text(login, R.id.dl_dl_edit1));
        assertEquals("secret6", account.password);
    }

    @Test
    public void l7ForgotPasswordResetByPhone() {
        Accounts.create("login7player", "oldpass7", false).mobile = "6391700007";
        Game.login();
        WFLoginActivity login = switchAccount();
        // userlogin_bottom3, then xmw_phonefind, opens the reset-by-phone panel.
        tap(login, R.id.userlogin_bottom3);
        tap(login, R.id.xmw_phonefind);
        type(login, R.id.xmw_phone, "6391700007");
        tap(login, R.id.cre_getcode);
        Game.await(() -> Accounts.captchas.containsKey("6391700007"));
        assertEquals("xmwSFind", last("/v2/captcha_codes").param("type"));
        type(login, R.id.get_code, Accounts.captchas.get("6391700007"));
        type(login, R.id.find_pwd, "newpass7");
        tap(login, R.id.find_pwd_btn);
        Game.await(() -> login.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);
        assertEquals("newpass7", Accounts.find("login7player").password);
        // After the reset, the name field holds the phone number the user typed.
        assertEquals("6391700007", text(login, R.id.dl_dl_edit1));
        // Picked from the dropdown, the account with its phone stays saved under its name, with its phone.
        tap(login, R.id.more_dl);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.account_options_list);
        assertEquals("6391700007", list.getItemAtPosition(0));
        row(list, 0).findViewById(R.id.account_item_layout).performClick();
        assertEquals("6391700007", text(login, R.id.dl_dl_edit1));
        assertEquals("login7player", WFData.getInstance().UserNumber);
        // The saved text escapes its inner quotes, so they are unescaped before matching.
        assertTrue(saved().replace("\\\"", "\"").contains("\"name\":\"login7player\",\"pass\":\"newpass7\",\"phone\":\"6391700007\""));
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.answer("login 0");
        assertEquals("login7player", WFData.getInstance().account);
    }

    @Test
    public void l8OneKeyRegisterThenLogin() {
        Game.login();
        WFLoginActivity login = switchAccount();
        // Counting guest-creation calls lets the check below prove one-key register made exactly
        // one account.
        int made = Game.server().callsTo("/v3/users/guest").size();
        // back_page_login leaves the account panel for the one holding onekey.
        tap(login, R.id.back_page_login);
        tap(login, R.id.onekey);
        Game.answer("login 0");
        assertEquals(made + 1, Game.server().callsTo("/v3/users/guest").size());
        Account account = Accounts.find(last("/v2/oauth2/login").param("account"));
        assertTrue(account.guest);
        assertEquals(account.username, WFData.getInstance().account);
        assertTrue(saved().contains("\"name\":\"" + account.username + "\""));
    }

    @Test
    public void l9HelpShowsTheSupportEmailAndCopiesIt() {
        Game.login();
        // Emptying KFQQ and then awaiting LoginRoutes.CONTACT_QQ shows that opening the screen
        // fetches the contact data again.
        WFData.getInstance().KFQQ = "";
        WFLoginActivity login = switchAccount();
        Game.await(() -> WFData.getInstance().KFQQ.equals(LoginRoutes.CONTACT_QQ));
        tap(login, R.id.userlogin_bottom3);
        tap(login, R.id.xmw_help);
        assertEquals(View.VISIBLE, login.findViewById(R.id.xmwhelp_view).getVisibility());
        String email = WFData.getInstance().kf_email;
        // The help line is the xmw_kf_email label followed by the address. Tapping it copies only
        // the address.
        assertEquals(string(R.string.xmw_kf_email) + email, text(login, R.id.xmw_helptencentnum));
        tap(login, R.id.xmw_helptencentnum);
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void l10CancelOnTheFirstPanel() {
        Game.login();
        WFLoginActivity login = switchAccount();
        // Back on the account panel returns to the guest panel instead of closing. Only
        // login_close ends the screen, answering login 99 and clearing isLoginShow.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view_guest).getVisibility());
        tap(login, R.id.login_close);
        Game.answer("login 99");
        assertTrue(login.isFinishing());
        assertFalse(WFData.getInstance().isLoginShow);
    }

    @Test
    public void l11TwitterPageLogsIn() throws Exception {
        Account player = Accounts.create("tw" + Accounts.next(), "twpass", false);
        // A set pay password shows up after login as has_set_pay_password "1".
        player.payPassword = "123456";
        Game.login();
        // IS_Guest is 1 after the first guest login and must be 0 after the page login.
        assertEquals(1, WFData.getInstance().IS_Guest);
        WFLoginActivity login = switchAccount();
        tap(login, R.id.back_page_login);
        tap(login, R.id.rl_tw_login);
        // Choosing the page login finishes the login screen and starts LoginActivity on the
        // twitter code URL.
        assertTrue(login.isFinishing());
        LoginActivity page = Game.started(LoginActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/twitter/code?client_id="));
        final LoginActivity.jsObject bridge = (LoginActivity.jsObject) shadowOf(web).getJavascriptInterface("jsObject");
        // A page of another site that the login page leads to can't log in through the bridge.
        String loginPage = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page", null);
        // WebView calls JavaScript interfaces off the main thread, so the bridge is called from
        // its own thread. join, then idle, lets any work it posts run.
        Thread other = new Thread(() -> bridge.loginCallback("twitter", "code0", "token", 0, "intruder", "x"));
        other.start();
        other.join();
        Game.idle();
        // The call made while another host's page was loading changed nothing: no login and
        // nothing saved.
        assertFalse(WFData.getInstance().isLogin);
        assertFalse(saved().contains("intruder"));
        shadowOf(web).getWebViewClient().onPageStarted(web, loginPage, null);
        Thread js = new Thread(() -> bridge.loginCallback("twitter", "code11", "token", 0, player.username, "twpass"));
        js.start();
        js.join();
        // Back on the login page's URL, the same bridge logs in, and the answer carries the code
        // the page passed.
        Game.answer("login 0 {\"authorization_code\":\"code11\"}");
        Game.await(page::isFinishing);
        assertEquals(player.username, last("/v2/users/home").param("account"));
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WFData.getInstance().IS_Guest);
        assertEquals("1", WFData.getInstance().has_set_pay_password);
        assertTrue(saved().contains("\"name\":\"" + player.username + "\""));
    }

    @Test
    public void l12GuestIsAskedToBindThenUpgradesFromTheBanner() {
        Game.login();
        WFLoginActivity login = (WFLoginActivity) WFLoginActivity.con;
        // After tv_text01 on the bind prompt, the banner's rl_update_user opens the upgrade
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text01).performClick();
        Game.idle();
        tap(login, R.id.rl_update_user);
        UpdateUserActivity upgrade = Game.started(UpdateUserActivity.class);
        // The phone's Back key on the upgrade screen ends the login screen, as the screen's close does.
        upgrade.onBackPressed();
        // The upgrade screen's result code is handed back by hand, and the login screen then
        // finishes.
        shadowOf(login).receiveResult(upgrade.getIntent(), shadowOf(upgrade).getResultCode(), null);
        Game.idle();
        assertTrue(login.isFinishing());

        // A second login of the same guest shows the bind prompt again, titled xmw_whether_bind.
        Game.login();
        login = (WFLoginActivity) WFLoginActivity.con;
        Account guest = Accounts.find(WFData.getInstance().account);
        WKDialog bind = (WKDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.xmw_whether_bind), ((TextView) bind.findViewById(R.id.tv_name)).getText());
        bind.findViewById(R.id.tv_text01).performClick();
        Game.idle();
        tap(login, R.id.rl_update_user);
        upgrade = Game.started(UpdateUserActivity.class);
        type(upgrade, R.id.xmw_new_user, "login12player");
        type(upgrade, R.id.xmw_new_psw, "secret12");
        type(upgrade, R.id.xmw_new_psw_again, "secret21");
        tap(upgrade, R.id.update_user_btn);
        // A confirmation that differs from the password is refused at once with a toast, and the
        // screen stays open.
        assertEquals(string(R.string.xmw_two_pay_pwd_not), ShadowToast.getTextOfLatestToast());
        type(upgrade, R.id.xmw_new_psw_again, "secret12");
        tap(upgrade, R.id.update_user_btn);
        Game.await(upgrade::isFinishing);
        // Success returns result code 1099. The server account itself is renamed and is no longer
        // a guest, and the login screen finishes on receiving 1099.
        assertEquals(1099, shadowOf(upgrade).getResultCode());
        assertFalse(guest.guest);
        assertEquals("login12player", guest.username);
        assertEquals(0, WFData.getInstance().IS_Guest);
        shadowOf(login).receiveResult(upgrade.getIntent(), 1099, null);
        Game.idle();
        assertTrue(login.isFinishing());
        assertTrue(saved().contains("\"name\":\"login12player\",\"pass\":\"secret12\""));
    }

    @Test
    public void l13AfterLogoutTheLoginScreenIsRefilled() {
        Game.login();
        String name = WFData.getInstance().UserNumber;
        String password = WFData.getInstance().UserPassWord;
        // Reopening after logout fills both fields with the session's name and password and sends
        // no new login request.
        int logins = Game.server().callsTo("/v2/oauth2/login").size();
        WFLoginActivity login = switchAccount();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view).getVisibility());
        assertEquals(name, text(login, R.id.dl_dl_edit1));
        assertEquals(password, text(login, R.id.dl_dl_edit2));
        assertEquals(logins, Game.server().callsTo("/v2/oauth2/login").size());
    }

    // ---- rules and error paths ----

    @Test
    public void loginScreenOpensOnceUntilItCloses() {
        Game.login();
        WFLoginActivity login = switchAccount();
        // While the login screen is open, a second invokeLogin starts nothing. After back and
        // close, it starts the screen again.
        WFMatrix.getInstance().invokeLogin(login, Game.callback("again"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(login, R.id.back_page_login);
        tap(login, R.id.login_close);
        WFMatrix.getInstance().invokeLogin(login, Game.callback("again"));
        Game.started(WFLoginActivity.class);
    }

    @Test
    public void serverRefusalsShowTheirReason() {
        Accounts.create("login1taken", "secret1", false);
        Accounts.create("login1owner", "secret1", false).mobile = "6391700001";
        Game.login();
        WFLoginActivity login = switchAccount();
        tap(login, R.id.userlogin_bottom2);
        type(login, R.id.re_name, "login1taken");
        type(login, R.id.re_pwd, "secret1");
        tap(login, R.id.register_btn);
        // Each refusal shows the server's text and keeps its panel open.
        Game.await(() -> tip().equals("This username is taken"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_view).getVisibility());
        tap(login, R.id.register_user_bottom1);
        type(login, R.id.rephone_number, "6391700002");
        tap(login, R.id.rephone_send);
        Game.await(() -> Accounts.captchas.containsKey("6391700002"));
        // A code other than the one sent is refused. The same form with a phone that an account
        // already holds is refused too.
        type(login, R.id.rephone_code, "000000");
        type(login, R.id.rephone_pw, "secret2");
        tap(login, R.id.rephone_btn);
        Game.await(() -> tip().equals("Wrong verification code"));
        type(login, R.id.rephone_number, "6391700001");
        tap(login, R.id.rephone_btn);
        Game.await(() -> tip().equals("This phone is already registered"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_phone).getVisibility());
    }

    @Test
    public void afterLoginABoundUserIsWelcomedAndAnUnboundOneMayBind() {
        Accounts.create("login1bound", "secret1", false).mobile = "6391700011";
        Game.login();
        // The bind prompt's tv_text02 opens CommentActivity for a result, with the bind title and
        // WFLogin as its source.
        WKDialog bind = (WKDialog) ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.tv_text02).performClick();
        Intent panel = shadowOf((Activity) WFLoginActivity.con).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(string(R.string.xmw_c_binphone_01), panel.getStringExtra("title"));
        assertEquals("WFLogin", panel.getStringExtra("sources"));
        WFLoginActivity login = switchAccount();
        type(login, R.id.dl_dl_edit1, "login1bound");
        type(login, R.id.dl_dl_edit2, "secret1");
        tap(login, R.id.dl_dialog_button_cancel1);
        Game.answer("login 0");
        // A bound account's login shows the welcome banner with its name, and the screen finishes
        // two seconds later.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_welcome).getVisibility());
        assertEquals("login1bound", text(login, R.id.auto_user));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
    }

    @Test
    public void upgradeRefusedStaysAndClosedEndsTheLoginScreen() {
        Accounts.create("login12taken", "secret12", false);
        Game.login();
        WFLoginActivity login = (WFLoginActivity) WFLoginActivity.con;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text01).performClick();
        Game.idle();
        tap(login, R.id.rl_update_user);
        UpdateUserActivity upgrade = Game.started(UpdateUserActivity.class);
        type(upgrade, R.id.xmw_new_user, "login12taken");
        type(upgrade, R.id.xmw_new_psw, "secret12");
        type(upgrade, R.id.xmw_new_psw_again, "secret12");
        tap(upgrade, R.id.update_user_btn);
        // A taken name keeps the upgrade screen open and the user still a guest.
        Game.await(() -> "This username is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upgrade.isFinishing());
        assertEquals(1, WFData.getInstance().IS_Guest);
        tap(upgrade, R.id.tv_close);
        // Close returns 1001, which also ends the login screen once it is handed back.
        assertEquals(1001, shadowOf(upgrade).getResultCode());
        shadowOf(login).receiveResult(upgrade.getIntent(), 1001, null);
        Game.idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void closingTheTwitterPageGoesBackToTheLoginScreen() {
        Game.login();
        WFLoginActivity login = switchAccount();
        tap(login, R.id.back_page_login);
        // The page opened from rl_fb_login is titled FaceBook. Closing it finishes the page and
        // starts the login screen again.
        tap(login, R.id.rl_fb_login);
        LoginActivity page = Game.started(LoginActivity.class);
        assertEquals("FaceBook", text(page, R.id.hw_login_title));
        tap(page, R.id.tv_close);
        assertTrue(page.isFinishing());
        Game.started(WFLoginActivity.class);
    }

    // ---- helpers ----

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A logout from the game, then the login screen again, as a player switching accounts. */
    private static WFLoginActivity switchAccount() {
        // The logout must answer "logout 0" before answers are cleared, so a later Game.answer
        // sees only the new login's answer. invokeLogin then uses the context WFMatrix keeps.
        WFMatrix.getInstance().logoutXMW(WFLoginActivity.con, Game.callback("logout"));
        Game.answer("logout 0");
        Game.answers.clear();
        WFMatrix.getInstance().invokeLogin(WFMatrix.getInstance().mContext, Game.callback("login"));
        return Game.started(WFLoginActivity.class);
    }

    /** The game started again, and its login screen. */
    private static WFLoginActivity nextStart() {
        // A new game activity asks for login, and the login screen it started is returned.
        Activity game = Game.start();
        WFMatrix.getInstance().invokeLogin(game, Game.callback("login"));
        return Game.started(WFLoginActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        Game.type(screen, id, text);
    }

    private static String text(Activity screen, int id) {
        return Game.text(screen, id);
    }

    private static void tap(Activity screen, int id) {
        // The step fails if Game.tap returns false, so a tap that did not land stops the test
        // where it happened.
        assertTrue(Game.tap(screen.findViewById(id)));
    }

    /** The row a list shows at a position, as the list builds it. */
    private static View row(ListView list, int position) {
        // With no view to reuse, the adapter builds a new row, so its buttons can be clicked
        // before the list lays it out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the tip dialog shown last, or "". */
    private static String tip() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a tip that is still showing counts, so an await on a tip's text is not met by one
        // already dismissed.
        return dialog instanceof XmwTipDialog && dialog.isShowing()
                ? ((XmwTipDialog) dialog).getContentView().getText().toString() : "";
    }

    private static String saved() {
        // The account file is read by WFData's file name from the app's storage. A missing file
        // fails with "no account file".
        String saved = new FileService(RuntimeEnvironment.getApplication()).read(WFData.getInstance().UserInfoFileName);
        assertNotNull("no account file", saved);
        return saved;
    }

    /** The last call the server was given on that path. */
    private static Call last(String path) {
        List<Call> calls = Game.server().callsTo(path);
        // A path that was never called fails here with an index error.
        return calls.get(calls.size() - 1);
    }
}
