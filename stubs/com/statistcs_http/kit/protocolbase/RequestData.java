/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: a request that NetDataEngine posts to getServerUrl() with encode() as the body.
 */
package com.statistcs_http.kit.protocolbase;

public abstract class RequestData {
    protected String mUrl;
    /** The command sent in the body, for example "statistics/log". */
    protected String mAction;

    public void setmUrl(String url) {
        mUrl = url;
    }

    public String getServerUrl() {
        return mUrl;
    }

    /** The POST body; null when there is nothing to send. */
    public byte[] encode() {
        return getDataBytes();
    }

    public abstract byte[] getDataBytes();
}
