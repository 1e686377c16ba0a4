/*
 * Checks the text a caller receives from HttpInfo.getRetDetail when an asynchronous POST fails. A
 * server refusal passes the server's own message through, a route whose handler throws gives a
 * generic network error with code 1010, and an unreachable address gives the connection message
 * with code 1002.
 */
package com.aldedex.http;

import static org.junit.Assert.assertEquals;

import com.aldedex.Game;
import com.aldedex.standin.StandInServer.Reply;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The texts a failed request shows (C9), as the interceptor WFApplication registers maps them. */
@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorTest {

    @Test
    public void eachKindOfFailureShowsItsText() {
        // Routes are added at test time on the shared server, and the throwing handler makes the
        // server fail the request.
        Game.server().route("POST", "/test/refused", call -> Reply.refuse(403, "Not allowed here"));
        Game.server().route("POST", "/test/broken", call -> {
            throw new IllegalStateException("broken");
        });
        assertEquals("Not allowed here", failure(Game.server().base + "/test/refused"));
        assertEquals("Network error--1010", failure(Game.server().base + "/test/broken"));
        // Nothing answers at this address, so the connection itself fails.
        assertEquals("Network connection problem, please check your network--1002",
                failure("http://127.0.0.1:1/closed"));
    }

    /**
     * Posts asynchronously and waits until a callback adds a text; a success is recorded with a
     * prefix so that it fails the comparison instead of hanging.
     */
    private String failure(String url) {
        final List<String> shown = new ArrayList<>();
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(url).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        shown.add("success " + info.getRetDetail());
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        shown.add(info.getRetDetail());
                    }
                });
        Game.await(() -> !shown.isEmpty());
        return shown.get(0);
    }
}
