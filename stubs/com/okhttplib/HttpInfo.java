/*
 * Replacement of outside code that no registry serves (the okhttplib wrapper over OkHttp), written from the SDK's
 * calls: one request (address, type, heads and parameters) and, once answered, its result.
 */
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    public static final int POST = 1;
    public static final int GET = 2;

    String url;
    int requestType = POST;
    final Map<String, String> heads = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();

    private String retDetail;
    private int retCode;
    private int netCode;

    private HttpInfo() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The reply body, or the text that stands for the result. */
    public String getRetDetail() {
        return retDetail;
    }

    public void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    /** 1 for an answered request, else the failure group (see OkHttpUtil). */
    public int getRetCode() {
        return retCode;
    }

    /** The reply's HTTP status, 0 when none came. */
    public int getNetCode() {
        return netCode;
    }

    void setResult(int retCode, int netCode, String retDetail) {
        this.retCode = retCode;
        this.netCode = netCode;
        this.retDetail = retDetail;
    }

    public static final class Builder {
        private final HttpInfo info = new HttpInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setRequestType(int requestType) {
            info.requestType = requestType;
            return this;
        }

        public Builder addHead(String name, String value) {
            info.heads.put(name, value);
            return this;
        }

        public Builder addParam(String name, String value) {
            info.params.put(name, value);
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            info.params.putAll(params);
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
