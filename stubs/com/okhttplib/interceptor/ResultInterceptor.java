/*
 * Replacement of outside code that no registry serves (okhttplib), written from the SDK's calls: registered with
 * OkHttpUtil.setInterceptors, it sees every answered request before its callback does.
 */
package com.okhttplib.interceptor;

import com.okhttplib.HttpInfo;

public interface ResultInterceptor {

    HttpInfo intercept(HttpInfo info) throws Exception;
}
