/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: posts a RequestData's encoded bytes to its URL off the main thread, then decodes and parses
 * the answer into the ResponseData and calls the NetDataCallBack on the main thread.
 */
package com.statistcs_http.kit.protocolbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetDataEngine {
    private static final int TIMEOUT_MS = 15000;

    private final NetDataCallBack callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RequestData request;
    private ResponseData response;

    public NetDataEngine(NetDataCallBack callBack, Context context) {
        this.callBack = callBack;
    }

    public void setmRequest(RequestData request) {
        this.request = request;
    }

    public void setmResponse(ResponseData response) {
        this.response = response;
    }

    /** Encodes the request on the calling thread (it may show a toast), then sends it on a worker. */
    public void connection() {
        final byte[] body = request.encode();
        if (body == null) {
            fail(new ResponseErrorInfo(-1, "nothing to send"));
            return;
        }
        final String url = request.getServerUrl();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        }, "NetDataEngine");
        worker.setDaemon(true);
        worker.start();
    }

    private void post(String url, byte[] body) {
        final byte[] raw;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(new ResponseErrorInfo(status, connection.getResponseMessage()));
                connection.disconnect();
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                raw = read(in);
            }
            connection.disconnect();
        } catch (Exception e) {
            fail(new ResponseErrorInfo(-1, String.valueOf(e)));
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                byte[] decoded = response.decode(raw);
                response.parse(decoded);
                if (decoded == null || response.code != 0) {
                    callBack.onProtocolError(response);
                } else {
                    callBack.onResult(response);
                }
            }
        });
    }

    private void fail(final ResponseErrorInfo error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error);
            }
        });
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
