/*
 * Replacement of outside code that no registry serves (okhttplib), written from the SDK's calls, over the real
 * OkHttp: doPostAsync sends the parameters as a form, doGetAsync as the query string, the heads as headers. The
 * callback runs on the main thread with the HttpInfo it was given: onSuccess for a 2xx reply (its body in
 * retDetail), else onFailure with retDetail the reply body (when there is one) and retCode in the groups the
 * SDK's HttpInterceptor maps. The interceptors registered once with setInterceptors run just before.
 */
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.Callback;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    /** An answered request. An empty reply body is given as this text (the SDK compares against it). */
    static final int SUCCESS = 1;
    static final String EMPTY_REPLY = "发送请求成功";
    /** No connection to the host. */
    static final int NO_CONNECTION = 2;
    /** The host did not answer in time. */
    static final int TIMEOUT = 6;
    /** The connection broke off. */
    static final int INTERRUPTED = 8;
    /** A reply the server gave as an error (a 5xx, or a 4xx that is not JSON). */
    static final int SERVER_ERROR = 10;
    /** A 4xx whose JSON body says what was refused (its error_description). */
    static final int REFUSED = 15;

    private static final String TAG = "okhttplib";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile ResultInterceptor resultInterceptor;
    private static volatile ExceptionInterceptor exceptionInterceptor;

    private final Object tag;

    private OkHttpUtil(Object tag) {
        this.tag = tag;
    }

    public static OkHttpUtil getDefault(Object tag) {
        return new OkHttpUtil(tag);
    }

    /** Registers the interceptors every later request goes through (the SDK calls it once where it starts). */
    public static void setInterceptors(ResultInterceptor result, ExceptionInterceptor exception) {
        resultInterceptor = result;
        exceptionInterceptor = exception;
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : info.params.entrySet()) {
            form.add(param.getKey(), text(param.getValue()));
        }
        send(info, request(info, HttpUrl.get(info.url)).post(form.build()), callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        HttpUrl.Builder url = HttpUrl.get(info.url).newBuilder();
        for (Map.Entry<String, String> param : info.params.entrySet()) {
            url.addQueryParameter(param.getKey(), text(param.getValue()));
        }
        send(info, request(info, url.build()).get(), callback);
    }

    private Request.Builder request(HttpInfo info, HttpUrl url) {
        Request.Builder request = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> head : info.heads.entrySet()) {
            request.header(head.getKey(), text(head.getValue()));
        }
        return request;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static void send(final HttpInfo info, Request.Builder request, final Callback callback) {
        CLIENT.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                int status = response.code();
                if (response.isSuccessful()) {
                    info.setResult(SUCCESS, status, body.isEmpty() ? EMPTY_REPLY : body);
                } else {
                    int code = status < 500 && isJson(body) ? REFUSED : SERVER_ERROR;
                    info.setResult(code, status, body.isEmpty() ? null : body);
                }
                answer(info, callback);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                int code = INTERRUPTED;
                if (e instanceof ConnectException || e instanceof UnknownHostException
                        || e instanceof NoRouteToHostException) {
                    code = NO_CONNECTION;
                } else if (e instanceof InterruptedIOException) {
                    code = TIMEOUT;
                }
                info.setResult(code, 0, null);
                answer(info, callback);
            }
        });
    }

    private static boolean isJson(String body) {
        try {
            new JSONObject(body);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** On the main thread: the registered interceptor changes the info in place, then the callback gets it. */
    private static void answer(final HttpInfo info, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean success = info.getRetCode() == SUCCESS;
                try {
                    if (success && resultInterceptor != null) {
                        resultInterceptor.intercept(info);
                    } else if (!success && exceptionInterceptor != null) {
                        exceptionInterceptor.intercept(info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "interceptor on " + info.url, e);
                }
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "callback on " + info.url, e);
                }
            }
        });
    }
}
