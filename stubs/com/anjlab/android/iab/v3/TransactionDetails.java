/*
 * Plain stand-in of a service (Google Play billing; not rebuilt), written from the SDK's calls: a purchase, which
 * GooglePayActivity saves (serialized) until its server has verified it. The stand-in makes none; a test builds
 * one to hand a purchase to GooglePayActivity.
 */
package com.anjlab.android.iab.v3;

import java.io.Serializable;

public class TransactionDetails implements Serializable {

    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
