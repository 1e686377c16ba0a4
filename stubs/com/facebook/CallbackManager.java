/*
 * Plain stand-in of a service (Facebook), written from the SDK's calls: the share stand-in answers its callback
 * itself (see ShareDialog), so no activity result is ever its own.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
