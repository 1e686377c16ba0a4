package com.aldedex.example;

import android.app.Activity;
import android.os.Bundle;

import com.aldedex.control.WFMatrix;
import com.aldedex.inface.XmwIDispatcherCallback;

/**
 * The host game's part: it starts the SDK (InitXmw), asks for a login once the SDK is ready, and forwards its
 * lifecycle. Each SDK callback is written out as "name code message".
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WFMatrix.getInstance().InitXmw(this, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String message) {
                print("init", code, message);
                if (code == 0) {
                    WFMatrix.getInstance().invokeLogin(GameActivity.this, new XmwIDispatcherCallback() {
                        @Override
                        public void onFinished(int code, String message) {
                            print("login", code, message);
                        }
                    });
                }
            }
        }, false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WFMatrix.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        WFMatrix.getInstance().onPause(this);
        super.onPause();
    }

    private static void print(String name, int code, String message) {
        System.out.println(name + " " + code + " " + message);
    }
}
