/*
 * Plain stand-in of a service (Google Play billing; not rebuilt), written from the SDK's calls. It answers unpaid:
 * the service is there and gets ready, but a purchase ends in onBillingError and nothing is ever owned. Handlers
 * are called on the main thread.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    /** The error every purchase ends in: nothing is charged. */
    private static final int BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;
    private volatile boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    public void purchase(Activity activity, final String productId) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(BILLING_UNAVAILABLE,
                        new IllegalStateException("Billing stand-in: " + productId + " is not paid"));
            }
        });
    }

    /** Nothing is ever owned here, so a consume always leaves the product consumed. */
    public boolean consumePurchase(String productId) {
        return true;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    /** The stand-in starts no purchase screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** After this the handler hears nothing more. */
    public void release() {
        released = true;
    }

    private void post(final Runnable call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    call.run();
                }
            }
        });
    }
}
