/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: the answer NetDataEngine fills with decode() then parse(); code 0 means success.
 */
package com.statistcs_http.kit.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class ResponseData {
    public String command;
    /** The result code the server gave; -1 until one is read, 0 is success. */
    public int code = -1;
    public String tips;
    /** The raw bytes of the last answer. */
    protected byte[] cache;

    protected void storeCache(byte[] raw) {
        cache = raw;
    }

    public byte[] decode(byte[] raw) {
        return raw;
    }

    public abstract void parse(byte[] decoded);

    /** The UTF-8 JSON object in the bytes, or null when they hold none. */
    protected JSONObject initJsonObject(byte[] bytes) {
        try {
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
