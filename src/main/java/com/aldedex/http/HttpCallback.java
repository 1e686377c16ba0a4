/*
 * Callback pair that receives an HttpEntity on failure or success; either may throw IOException.
 */
package com.aldedex.http;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(HttpEntity entity) throws IOException;

    void onSuccess(HttpEntity entity) throws IOException;
}
