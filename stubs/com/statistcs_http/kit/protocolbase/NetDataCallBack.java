/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: NetDataEngine's result, called on the main thread.
 */
package com.statistcs_http.kit.protocolbase;

public interface NetDataCallBack {
    /** The server answered with success. */
    void onResult(ResponseData response);

    /** Nothing to send, no connection, or an HTTP status other than 200. */
    void onError(ResponseErrorInfo error);

    /** The answer could not be decoded or its result code is not success. */
    void onProtocolError(ResponseData response);
}
