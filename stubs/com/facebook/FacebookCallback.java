/*
 * Plain stand-in of a service (Facebook), written from the SDK's calls: how a result comes back.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
