package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.aldedex.application.WFApplication;
import com.aldedex.control.WFMatrix;
import com.aldedex.data.WFConfigData;
import com.aldedex.data.WFData;
import com.aldedex.inface.XmwIDispatcherCallback;
import com.aldedex.standin.StandInServer;
import com.aldedex.util.ToolUtil;
import com.aldedex.wonder.WFLoginActivity;
import com.okhttplib.OkHttpUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in server, a game's activity that started the SDK as a game does, the
 * answers the SDK gave the game's callbacks, and waiting for the SDK's HTTP answers (they come back on the
 * main looper after a worker thread).
 */
public final class Game {

    /** Every answer the game's callbacks got, as "name code message", oldest first. */
    public static final List<String> answers = new CopyOnWriteArrayList<>();

    private Game() {
    }

    /** The stand-in server; call it before any SDK class reads its address. */
    public static StandInServer server() {
        return StandInServer.get();
    }

    /** A game's activity after InitXmw, as a game starts the SDK; the init callback's answers go to answers. */
    public static Activity start() {
        server();
        newProcess();
        answers.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WFMatrix.getInstance().InitXmw(activity, callback("init"), false, null);
        idle();
        return activity;
    }

    /**
     * A new game process: the old one's requests on their way are answered to it first (else their answers
     * would reach the new process), then the SDK's facade, session, config and tap guard start anew (they are
     * static), the session with what the application's start sets in it.
     */
    public static void newProcess() {
        try {
            Field client = OkHttpUtil.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            final Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean answered = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
                    idle();
                    return answered && calls.runningCallsCount() + calls.queuedCallsCount() == 0
                            && shadowOf(Looper.getMainLooper()).isIdle();
                }
            });
            for (Class<?> type : new Class<?>[] {WFMatrix.class, WFData.class, WFConfigData.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // What the application's start gives the new process's session.
            ((WFApplication) RuntimeEnvironment.getApplication()).InitData();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetLastTap();
    }

    /**
     * A game's activity after InitXmw and a login through the SDK's login screen (on a first start, the guest
     * account the screen makes); returns the game's activity once the login callback answered 0.
     */
    public static Activity login() {
        Activity activity = start();
        WFMatrix.getInstance().invokeLogin(activity, callback("login"));
        started(WFLoginActivity.class);
        answer("login 0");
        return activity;
    }

    /** A game's callback that writes what it is told to answers under that name. */
    public static XmwIDispatcherCallback callback(final String name) {
        return new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String message) {
                answers.add(name + " " + code + " " + message);
            }
        };
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the SDK");
                }
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for an answer that starts with the given text and returns it. */
    public static String answer(final String start) {
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String answer : answers) {
                    if (answer.startsWith(start)) {
                        found[0] = answer;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The activity the SDK asked Android to start next, checked for its class, then created and resumed. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into a field of the screen, as a user does. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text a view of the screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view as a user does, a while after the last tap (the SDK ignores a second tap within 1 s); true when
     * the view is shown and had a click listener.
     */
    public static boolean tap(View view) {
        forgetLastTap();
        boolean heard = view.isShown() && view.performClick();
        idle();
        return heard;
    }

    /** A web view's request for the url, of the page itself (the main frame) or of a part of it. */
    public static WebResourceRequest request(final String url, final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(Game.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(url) : (Object) (mainFrame && "isForMainFrame".equals(method.getName())));
    }

    /** A web view's error: the page's host was not found. */
    public static final WebResourceError hostNotFound = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    /** The SDK's double-tap guard (ToolUtil.isFastClick) forgets the last tap, which it keeps by the wall clock. */
    private static void forgetLastTap() {
        try {
            Field lastClick = ToolUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
