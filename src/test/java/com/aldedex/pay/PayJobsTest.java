/*
 * Runs the pay flow that WFMatrix.invokePay starts after Game.login(), steering it through the
 * static PayRoutes fields: paySort picks the path and payTypes fills the chooser. Each test reads
 * the Intent of the next activity the SDK starts, looks up the server's order by the payload or
 * serial it carries, and checks that order's payment type, amount or country. setUp resets both
 * fields before every test because tests change them. The static helpers build a fresh order, wait
 * for the next started Intent, and tap the chooser the way a user would.
 */
package com.aldedex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldedex.Game;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFData;
import com.aldedex.model.PayInfo;
import com.aldedex.standin.PayRoutes;
import com.aldedex.standin.StandInServer;
import com.aldedex.webpay.WFWebPayActivity;
import com.aldedex.wonder.PayActivity;
import com.aldedex.wonder.PayPalActivity;
import com.aldedex.wonder.R;
import com.google.GooglePayActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P1-P6: pay as a game starts it (invokePay after a login), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void setUp() {
        // Sort 0 leads invokePay to the PayActivity chooser. Each pay type reads
        // id:label:discount, where 0.00 means the full price is charged.
        PayRoutes.paySort = 0;
        PayRoutes.payTypes = new String[]{"google:Google:0.00", "paypal:PayPal:0.90", "codapay:Codapay:0.00",
                "walletpay:Wallet:0.00"};
    }

    @Test
    public void p1_invokePayAsksThePayTypeAndPaySortOneOrdersAndStartsGooglePay() {
        Activity game = Game.login();
        // Sort 1 goes straight to Google Pay, with no chooser.
        PayRoutes.paySort = 1;
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("4.99"));
        Intent intent = nextStarted();
        // getpay2 is asked with the account, and the order request carries the tracker key from
        // the manifest.
        assertEquals(WFData.getInstance().account, last("/v2/getpay2").param("account"));
        assertEquals("demoAppsFlyerKey", last("/v2/orders").param("appdevToken"));
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        // The Intent's payload is the serial the server stored the order under, so the order can
        // be read back.
        PayRoutes.Order made = PayRoutes.orders.get(intent.getStringExtra("payload"));
        assertEquals("google", made.payment);
        assertEquals(made.productId, intent.getStringExtra("sku"));
        assertEquals("4.99", intent.getStringExtra("amount"));
    }

    @Test
    public void p2_payActivityPickChangesTheAmountAndCodapayAsksTheCountryBeforeTheOrder() {
        Activity game = Game.login();
        WFData.getInstance().countryList = Arrays.asList("Singapore", "Malaysia");
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("10.00"));
        nextStarted();
        PayActivity pay = Game.started(PayActivity.class);
        TextView amount = pay.findViewById(R.id.tv_amount);
        GridView grid = pay.findViewById(R.id.gv_pay);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("More payment methods", ((TextView) pay.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals("$ 10.00", amount.getText().toString());
        tap(grid, 1); // PayPal, discount 0.90
        // 10.00 × 0.90 = 9.00, shown with the dollar sign and two decimals.
        assertEquals("$ 9.00", amount.getText().toString());
        tap(grid, 2); // Codapay, no discount
        assertEquals("$ 10.00", amount.getText().toString());
        int orders = Game.server().callsTo("/v2/orders").size();
        payGo(pay);
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // With Codapay picked, Pay opens a country list first, and no order is sent until a
        // country is picked.
        assertEquals(orders, Game.server().callsTo("/v2/orders").size());
        String country = (String) countries.getListView().getAdapter().getItem(1);
        shadowOf(countries).clickOnItem(1);
        // The Codapay order opens in PayPalActivity's page, keyed by order_serial, and the chooser
        // finishes.
        Intent intent = nextStarted();
        assertEquals(PayPalActivity.class.getName(), intent.getComponent().getClassName());
        PayRoutes.Order made = PayRoutes.orders.get(intent.getStringExtra("order_serial"));
        assertEquals("codapay", made.payment);
        assertEquals(country, made.country);
        // The order keeps the full 10.00, because Codapay's discount is 0.00.
        assertEquals("10.00", made.amount);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void p3_googlePayConfirmsThenTheUnpaidPurchaseShowsTheFailMessage() {
        Activity game = Game.login();
        PayRoutes.paySort = 1;
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("4.99"));
        nextStarted();
        GooglePayActivity google = Game.started(GooglePayActivity.class);
        Game.idle();
        // Google Pay first asks for confirmation in a support-library AlertDialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        // After the confirm, the purchase ends with a failure toast and the activity finishes.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertTrue(google.isFinishing());
    }

    @Test
    public void p4_payPalPageLoadsTheOrderCloseAsksAndThePagesAlertToastsAndCloses() throws Exception {
        Activity game = Game.login();
        // Sort 5 opens the order in the PayPal page.
        PayRoutes.paySort = 5;
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("2.50"));
        String serial = nextStarted().getStringExtra("order_serial");
        PayPalActivity page = Game.started(PayPalActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // The page loads the server's wap URL for the serial with an English language parameter.
        assertEquals(StandInServer.get().base + "/v2/orders/wap/" + serial + "?language=en",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("PayPal", ((TextView) page.findViewById(R.id.hw_pay_title)).getText().toString());
        page.findViewById(R.id.tv_close).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel this payment?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the payment going: the dialog closes and the page stays open.
        // idleFor lets delayed main-looper work run before the check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ask.isShowing());
        assertFalse(page.isFinishing());
        // The page reports completion through a JavaScript alert with this message. The activity
        // toasts success and then finishes after a delay, which is why the looper is idled again.
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "支付完成", jsResult());
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(page.isFinishing());
    }

    @Test
    public void p5_webPayShowsTheBalanceThePagesOnPayGoOrdersAndRoutesAndBackOrTheErrorPanelsArrowReports99() throws Exception {
        Activity game = Game.login();
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("3.00"));
        nextStarted();
        // Clears the Intent that invokePay queued, so nextStarted below sees only what the cashier
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        WFWebPayActivity cashier = webPay(game);
        // The cashier's H5 panel becomes visible once its setup is done.
        Game.await(() -> cashier.findViewById(R.id.H5_pay_view).getVisibility() == View.VISIBLE);
        WebView web = cashier.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        ((WFWebPayActivity.OnPayGo) shadowOf(web).getJavascriptInterface("OnPayGo")).OnPayGo("google", "5.00");
        Intent intent = nextStarted();
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5.00", PayRoutes.orders.get(intent.getStringExtra("payload")).amount);
        assertTrue(cashier.isFinishing());

        WFWebPayActivity again = webPay(game);
        // codapay from the page's script (the bridge's own thread) asks the country first.
        WebView page2 = again.findViewById(R.id.webview);
        shadowOf(page2).getWebViewClient().onPageStarted(page2, shadowOf(page2).getLastLoadedUrl(), null);
        // The bridge is called on its own thread and joined, and the looper is then idled so that
        // the country dialog posted from that thread gets shown.
        Thread script = new Thread(() -> ((WFWebPayActivity.OnPayGo) shadowOf(page2).getJavascriptInterface("OnPayGo"))
                .OnPayGo("codapay", "5.00"));
        script.start();
        script.join();
        Game.idle();
        AlertDialog country = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(country.isShowing());
        country.dismiss();
        // Back, after the country list is dismissed, answers the game with code 99 and finishes
        // the cashier.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("pay 99 支付失败", Game.answer("pay"));
        assertTrue(again.isFinishing());

        // The page fails to load: the error panel shows with the back arrow, whose tap reports to the game.
        Game.answers.clear();
        WFWebPayActivity failed = webPay(game);
        Game.await(() -> failed.findViewById(R.id.H5_pay_view).getVisibility() == View.VISIBLE);
        View back = failed.findViewById(R.id.web_pay_back);
        // The back arrow stays hidden until the error panel appears.
        assertFalse(back.isShown());
        WebView page = failed.findViewById(R.id.webview);
        // An image of the page that fails doesn't keep the loaded page hidden.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        // The false flag marks a request that isn't the main frame.
        shadowOf(page).getWebViewClient().onReceivedError(page, Game.request(Game.server().base + "/logo.png", false),
                Game.hostNotFound);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        // The page's own request (the main frame) fails.
        shadowOf(page).getWebViewClient().onReceivedError(page, Game.request(shadowOf(page).getLastLoadedUrl(), true),
                Game.hostNotFound);
        // After the main-frame error, the retry button shows together with the back arrow.
        assertTrue(failed.findViewById(R.id.online_error_btn_retry).isShown());
        assertTrue(Game.tap(back));
        // Answers were cleared above, so this reads the 99 from the arrow and not the one from the
        // earlier back key.
        assertEquals("pay 99 支付失败", Game.answer("pay"));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void p6_walletMissingShowsTheInstallTipThatOpensItsStorePageAndPresentStartsTheWallet() {
        Activity game = Game.login();
        // Sort 3 picks the wallet. While its package is absent, an install tip opens instead of an
        // activity.
        PayRoutes.paySort = 3;
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("1.99"));
        Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wonder Wallet", ((TextView) tip.findViewById(R.id.tip_title)).getText().toString());
        tip.findViewById(R.id.xmw_go_install).performClick();
        assertFalse(tip.isShowing());
        // Install opens the store's details page for the wallet package and closes the tip.
        assertEquals("market://details?id=" + PayRoutes.walletPackage,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = PayRoutes.walletPackage;
        // Registering the package in the shadow package manager makes the second invokePay start
        // the wallet itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("1.99"));
        Intent intent = nextStarted();
        // The wallet's MainActivity receives the order's payload and sku, with isComeGame set to
        // "1".
        assertEquals(PayRoutes.walletPackage + ".MainActivity", intent.getComponent().getClassName());
        PayRoutes.Order made = PayRoutes.orders.get(intent.getStringExtra("payload"));
        assertEquals("walletpay", made.payment);
        assertEquals(made.productId, intent.getStringExtra("sku"));
        assertEquals("1", intent.getStringExtra("isComeGame"));
    }

    /**
     * The latest recorded request on the path.
     */
    static StandInServer.Call last(String path) {
        java.util.List<StandInServer.Call> calls = Game.server().callsTo(path);
        return calls.get(calls.size() - 1);
    }

    /**
     * Builds a fresh PayInfo on each call; nanoTime gives every purchase_serial a distinct value,
     * so repeated orders in one test don't share a serial.
     */
    static PayInfo order(String amount) {
        PayInfo info = new PayInfo();
        info.amount = amount;
        info.purchase_serial = "game-" + System.nanoTime();
        info.app_ext2 = "1";
        return info;
    }

    /** Waits for the activity the SDK asks Android to start next and returns its Intent (left in the queue). */
    static Intent nextStarted() {
        final Application app = RuntimeEnvironment.getApplication();
        // Peeks rather than polls, so later code such as Game.started can still read the same
        // Intent.
        Game.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    /** A tap on a pay type in the chooser's grid. */
    static void tap(GridView grid, int position) {
        // performItemClick goes through the grid's item-click listener, with the position also
        // passed as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** A tap on the chooser's Pay button, as a user makes it (not twice within its 800 ms guard). */
    static void payGo(PayActivity pay) {
        Game.tap(pay.findViewById(R.id.xmw_paygo));
    }

    /** The cashier, started by its Intent once invokePay has set payInfo. */
    static WFWebPayActivity webPay(Activity game) {
        // Started from the game activity rather than by invokePay, so each call opens a fresh
        // cashier.
        game.startActivity(new Intent(game, WFWebPayActivity.class));
        return Game.started(WFWebPayActivity.class);
    }

    static JsResult jsResult() {
        // A JsResult whose receiver does nothing, which is enough for onJsAlert to confirm or
        // cancel it.
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
    }
}
