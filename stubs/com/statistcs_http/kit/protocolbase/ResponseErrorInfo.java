/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: why a request failed before the server could answer it.
 */
package com.statistcs_http.kit.protocolbase;

public class ResponseErrorInfo {
    /** The HTTP status, or -1 when there was none. */
    public final int code;
    public final String message;

    public ResponseErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
