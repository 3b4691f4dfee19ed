/*
 * Launches the app's main activity under Robolectric and plays the UI side, invoking three methods
 * on two of the app's channels through the activity's messenger and printing each outcome.
 */
package me.weldalor.xcsq_app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import unnamed.Channel;
import unnamed.Codecs;
import unnamed.MethodResult;

/**
 * The start: runs MainActivity and plays the UI side, sending calls on the app's channels
 * through the activity's Messenger and printing each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // setup() takes the activity through its launch lifecycle before its messenger is used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        call(activity, "xcsq/app_update", "canInstallPackages");
        call(activity, "xcsq/push", "initialize");
        call(activity, "xcsq/push", "getToken");
    }

    static void call(MainActivity activity, String channel, String method) {
        // A fresh Channel with the standard codec is made for each call and sent a null argument;
        // the callback only prints, so no outcome fails the test.
        new Channel(activity.messenger, channel, Codecs.STANDARD, null, 10).invoke(method, null, new MethodResult() {
            public void success(Object result) {
                System.out.println(channel + " " + method + " -> " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println(channel + " " + method + " -> error " + code + ": " + message);
            }

            public void notImplemented() {
                System.out.println(channel + " " + method + " -> not implemented");
            }
        });
    }
}
