/*
 * Plain stand-in of a service (Facebook's sign-in, share and app events; not rebuilt), written from the SDK's calls:
 * nothing to set up, as the stand-in sends nothing anywhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
