/*
 * Replacement of outside code that no registry serves (okhttplib), written from the SDK's calls: registered with
 * OkHttpUtil.setInterceptors, it sees every failed request (its retCode set) before its callback does.
 */
package com.okhttplib.interceptor;

import com.okhttplib.HttpInfo;

public interface ExceptionInterceptor {

    HttpInfo intercept(HttpInfo info) throws Exception;
}
