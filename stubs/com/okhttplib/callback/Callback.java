/*
 * Replacement of outside code that no registry serves (okhttplib), written from the SDK's calls: the answer to one
 * request, given on the main thread with the HttpInfo the request was made with.
 */
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface Callback {

    void onSuccess(HttpInfo info) throws IOException;

    void onFailure(HttpInfo info) throws IOException;
}
