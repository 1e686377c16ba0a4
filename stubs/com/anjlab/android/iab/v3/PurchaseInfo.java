/*
 * Plain stand-in of a service (Google Play billing; not rebuilt), written from the SDK's calls: the store's signed
 * purchase data, as GooglePayActivity sends it to its server for verification. The stand-in makes none; a test
 * builds one to hand a purchase to GooglePayActivity.
 */
package com.anjlab.android.iab.v3;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {

    public final String responseData;
    public final String signature;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
