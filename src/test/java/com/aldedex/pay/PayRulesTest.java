/*
 * Drives the SDK's payment screens under Robolectric as a game would. Each test logs in through
 * Game, calls WFMatrix.invokePay with an order, and takes the screen Android was asked to start.
 * It then taps views or feeds bridge and billing callbacks, and checks the dialogs, toasts, saved
 * records and requests the server recorded. In these tests PayRoutes.paySort picks the screen
 * invokePay opens: 0 opens the chooser, 1 GooglePayActivity and 5 PayPalActivity.
 * PayRoutes.payTypes holds the entries the chooser lists. Both are static, so setUp resets them
 * before every test.
 */
package com.aldedex.pay;

import static com.aldedex.pay.PayJobsTest.nextStarted;
import static com.aldedex.pay.PayJobsTest.order;
import static com.aldedex.pay.PayJobsTest.payGo;
import static com.aldedex.pay.PayJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldedex.Game;
import com.aldedex.control.WFMatrix;
import com.aldedex.dialog.XmwTipDialog;
import com.aldedex.model.PayInfo;
import com.aldedex.standin.PayRoutes;
import com.aldedex.util.WKSPUtil;
import com.aldedex.webpay.WFWebPayActivity;
import com.aldedex.wonder.PayActivity;
import com.aldedex.wonder.PayPalActivity;
import com.aldedex.wonder.R;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.GooglePayActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the pay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Before
    public void setUp() {
        // A paySort set by googlePay or payPal would otherwise carry into the next test. The
        // chooser tests show each payTypes entry as an id, a shown name and a factor: paypal's
        // 0.80 turns 10.00 into 8.00, and coin's empty factor leaves the amount unchanged.
        PayRoutes.paySort = 0;
        PayRoutes.payTypes = new String[]{"paypal:PayPal:0.80", "google:Google:0.00", "coin:Coins:"};
    }

    // The chooser (PayActivity, MyPayAdapter)

    @Test
    public void chooserAppliesTheFirstTypesDiscountAtOpenAndOrdersTheDiscountedAmount() {
        // The first entry, paypal with factor 0.80, is applied when the screen opens, before any
        // tap: 10.00 × 0.80 shows as $ 8.00.
        PayActivity pay = chooser("10.00");
        assertEquals("$ 8.00", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Payment method", ((TextView) pay.findViewById(R.id.tv_pay_type)).getText().toString());
        payGo(pay);
        // The order_serial extra is the key PayRoutes stored the order under, so looking it up
        // shows the amount actually ordered.
        Intent intent = nextStarted();
        assertEquals("8.00", PayRoutes.orders.get(intent.getStringExtra("order_serial")).amount);
        assertEquals("paypal", intent.getStringExtra("payment"));
    }

    @Test
    public void chooserMarksOnlyThePickedTypeKeepsTheAmountForNoDiscountAndRefusesCoinWithoutAnOrder() {
        PayActivity pay = chooser("10.00");
        GridView grid = pay.findViewById(R.id.gv_pay);
        // Position 2 is the third payTypes entry, coin. Idling lets the grid redraw.
        tap(grid, 2); // Coins, no discount given
        Game.idle();
        assertEquals("$ 10.00", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        // Only the tapped cell's selection mark is VISIBLE; the other two are GONE.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE,
                    grid.getChildAt(i).findViewById(R.id.xmwpayt_slt).getVisibility());
        }
        // Counting order requests before and after payGo proves coin is refused without any order
        // reaching the server.
        int orders = Game.server().callsTo("/v2/orders").size();
        payGo(pay);
        Game.idle();
        assertEquals("Please Choose another payment method", tip());
        assertEquals(orders, Game.server().callsTo("/v2/orders").size());
        // The chooser's back view finishes it.
        pay.findViewById(R.id.pay_back).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anEmptyPayListGivesTheChooserThePayPalEntry() {
        // With no pay types at all, the adapter still lists exactly one entry, PayPal.
        PayRoutes.payTypes = new String[0];
        PayActivity pay = chooser("1.00");
        GridView grid = pay.findViewById(R.id.gv_pay);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("PayPal", ((TextView) grid.getChildAt(0).findViewById(R.id.xmwpayt_name)).getText().toString());
    }

    @Test
    public void anOrderWithoutSerialShowsTheServersReasonAndAWrongSignIsRefused() {
        // An amount of 0 makes the server answer with no serial. The tip shows its reason after
        // the "Payment error: " prefix, and no pay screen is started.
        PayActivity pay = chooser("0");
        payGo(pay);
        Game.await(() -> ShadowDialog.getLatestDialog() instanceof XmwTipDialog);
        assertEquals("Payment error: Wrong amount", tip());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The game gave no serial of its own: the sign holds "null", the request sends it empty.
        PayInfo unsigned = order("5.00");
        unsigned.purchase_serial = null;
        pay = chooser(unsigned);
        payGo(pay);
        // Both conditions are awaited because the earlier tip dialog may still be the latest one
        // when the wait begins.
        Game.await(() -> ShadowDialog.getLatestDialog() instanceof XmwTipDialog && "Wrong sign".equals(tip()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Google Play (GooglePayActivity and the billing stand-in)

    @Test
    public void aPaidPurchaseIsVerifiedForItsOrderThenTheScreenFinishesAndTheRecordIsCleared() throws Exception {
        // googlePay idles after the start, so the screen's first work has run before a purchase is
        // fed in.
        GooglePayActivity google = googlePay("4.99");
        Intent intent = google.getIntent();
        // The purchase is handed over as the billing library's callback would hand it, with
        // developerPayload set to the order serial.
        google.onProductPurchased(intent.getStringExtra("sku"), paid(intent));
        PayRoutes.Order made = PayRoutes.orders.get(intent.getStringExtra("payload"));
        Game.await(() -> google.isFinishing());
        assertTrue(made.paid);
        // paid() builds the signature as sig- plus the serial, so for serial S the notification
        // must carry sign=sig-S.
        assertEquals("sig-" + made.serial,
                Game.server().callsTo("/v2/notification/" + made.serial).get(0).param("sign"));
        // Once the purchase is verified, the saved purchase is gone and the saved order serial
        // reads back as empty.
        assertNull(WKSPUtil.getObject(google, google.WF_P_Record, null));
        assertEquals("", WKSPUtil.getString(google, google.WF_PF_Order));
    }

    @Test
    public void aPurchaseSavedBeforeItsVerificationIsVerifiedOnTheNextStart() throws Exception {
        GooglePayActivity first = googlePay("4.99");
        Intent intent = first.getIntent();
        // Saved as onProductPurchased saves it, then the app died before the server answered.
        first.SaveOrderInfo(paid(intent), intent.getStringExtra("payload"));
        first.finish();
        PayRoutes.Order made = PayRoutes.orders.get(intent.getStringExtra("payload"));

        // A new screen for another order first verifies the purchase left saved by the earlier
        // one. The record vanishing marks that step done.
        GooglePayActivity next = googlePay("6.00");
        Game.await(() -> WKSPUtil.getObject(next, next.WF_P_Record, null) == null);
        Game.idle();
        assertTrue(made.paid);
        // It then carries on with its own order: the confirm dialog names 6.00USD and the screen
        // stays open.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm payment of 6.00USD",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertFalse(next.isFinishing());
    }

    @Test
    public void aPurchaseForAnotherOrderIsRefusedAndTheRecordKept() throws Exception {
        GooglePayActivity google = googlePay("4.99");
        Intent intent = google.getIntent();
        // A serial for which no order was made, used as the purchase's payload.
        String other = "WF-none";
        google.onProductPurchased(intent.getStringExtra("sku"), new TransactionDetails(new PurchaseInfo(
                new JSONObject().put("productId", intent.getStringExtra("sku")).put("developerPayload", other)
                        .toString(), "sig")));
        Game.await(() -> google.isFinishing());
        // The notification still goes to the started order's serial path, once. The purchase
        // record stays saved because it was not verified.
        assertEquals(1, Game.server().callsTo("/v2/notification/" + intent.getStringExtra("payload")).size());
        assertTrue(WKSPUtil.getObject(google, google.WF_P_Record, null) instanceof TransactionDetails);
    }

    @Test
    public void googlePayForAnOrderTheServerDidNotMakeSaysTheOrderIsMissingAndOkCloses() {
        // An order of 0 gets no serial, so the payload extra is empty and the missing-order error
        // replaces the purchase.
        GooglePayActivity google = googlePay("0");
        assertEquals("", google.getIntent().getStringExtra("payload"));
        android.support.v7.app.AlertDialog error = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The order is missing, please try again",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // OK on that error finishes the screen.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(google.isFinishing());
    }

    // The PayPal page (PayPalActivity)

    @Test
    public void payPalPagesFailedAndCancelledAlertsToastAndCloseAndConfirmedCloseFinishes() {
        Activity game = Game.login();
        // Each pair is an alert text the page may raise and the toast expected for it. Each pass
        // opens a new page because the previous one finishes.
        String[][] alerts = {{"支付失败", "Payment failed"}, {"支付取消", "Payment cancelled"}};
        for (String[] alert : alerts) {
            PayPalActivity page = payPal(game);
            WebView web = page.findViewById(R.id.webview);
            // The alert goes straight to the page's WebChromeClient, as the page's script would
            // raise it.
            shadowOf(web).getWebChromeClient().onJsAlert(web, "", alert[0], PayJobsTest.jsResult());
            assertEquals(alert[1], ShadowToast.getTextOfLatestToast());
            // The main looper is run 500 ms forward before checking that the page has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(page.isFinishing());
        }
        PayPalActivity page = payPal(game);
        // Close first asks for confirmation. Only the positive button leads to finishing.
        page.findViewById(R.id.tv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(page.isFinishing());
    }

    // The cashier page (WFWebPayActivity)

    @Test
    public void cashierIgnoresOnPayGoFromAnotherPageRefusesCoinAndItsCloseReports99() {
        Activity game = Game.login();
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("3.00"));
        nextStarted();
        // Clearing the queue of started screens leaves only what webPay opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        WFWebPayActivity cashier = PayJobsTest.webPay(game);
        WebView web = cashier.findViewById(R.id.webview);
        // The cashier's JavaScript bridge, as the WebView registered it.
        WFWebPayActivity.OnPayGo bridge = (WFWebPayActivity.OnPayGo) shadowOf(web).getJavascriptInterface("OnPayGo");
        int orders = Game.server().callsTo("/v2/orders").size();
        // While a page of another host is loading, OnPayGo is ignored. Back on the loaded cashier
        // URL, the coin call gets through and is refused with a toast.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/pay", null);
        bridge.OnPayGo("google", "3.00");
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        bridge.OnPayGo("coin", "3.00");
        Game.idle();
        assertEquals("Please Choose another payment method", ShadowToast.getTextOfLatestToast());
        // Neither call produced an order request.
        assertEquals(orders, Game.server().callsTo("/v2/orders").size());
        // Closing reports code 99 and its text to the game's pay callback and finishes the page.
        bridge.OnPayClose();
        assertEquals("pay 99 支付失败", Game.answer("pay"));
        assertTrue(cashier.isFinishing());
    }

    private static PayActivity chooser(String amount) {
        return chooser(order(amount));
    }

    /**
     * Logs in, asks for payment and returns the PayActivity that invokePay started, keeping
     * paySort from setUp.
     */
    private static PayActivity chooser(PayInfo info) {
        Activity game = Game.login();
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), info);
        nextStarted();
        return Game.started(PayActivity.class);
    }

    private static GooglePayActivity googlePay(String amount) {
        // paySort 1 routes invokePay to GooglePayActivity for these tests.
        PayRoutes.paySort = 1;
        WFMatrix.getInstance().invokePay(Game.login(), Game.callback("pay"), order(amount));
        nextStarted();
        GooglePayActivity google = Game.started(GooglePayActivity.class);
        Game.idle();
        return google;
    }

    private static PayPalActivity payPal(Activity game) {
        // paySort 5 routes to PayPalActivity. The game activity is passed in so one login serves
        // every page in the loop.
        PayRoutes.paySort = 5;
        WFMatrix.getInstance().invokePay(game, Game.callback("pay"), order("2.50"));
        nextStarted();
        return Game.started(PayPalActivity.class);
    }

    /** The store's purchase for the order GooglePayActivity was started with, as the billing service hands it. */
    private static TransactionDetails paid(Intent intent) throws Exception {
        String serial = intent.getStringExtra("payload");
        // Every field derives from the serial, so checks can rebuild what was sent. For serial S:
        // orderId GPA.S, token token-S, signature sig-S.
        return new TransactionDetails(new PurchaseInfo(new JSONObject().put("orderId", "GPA." + serial)
                .put("productId", intent.getStringExtra("sku")).put("developerPayload", serial)
                .put("purchaseToken", "token-" + serial).toString(), "sig-" + serial));
    }

    private static String tip() {
        // The latest dialog must be an XmwTipDialog, or the cast fails the test.
        return ((XmwTipDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}
