package com.aldedex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldedex.data.WFData;
import com.aldedex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the stand-in server, then the game's activity under Robolectric with the manifest's WFApplication,
 * then each screen the SDK opens, until the login answered. Not a test: README's Start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        System.out.println("server " + StandInServer.get().base);
        Robolectric.buildActivity(GameActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (!WFData.getInstance().isLogin) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no login answer");
            }
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (screen != null) {
                System.out.println("screen " + screen.getComponent().getClassName());
                Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                        .asSubclass(Activity.class), screen).setup();
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
