package com.torrivo.app;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Host stand-in: plays the app's UI side (a Flutter engine, not rebuilt here). It starts
 * MainActivity under Robolectric, prints Android's log to standard output, reads standard input
 * a line at a time, and at end of input destroys the activity and exits. ./start runs it.
 */
public class Host {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws IOException {
            ShadowLog.stream = System.out;
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
            while (in.readLine() != null) {
                // The lines are the UI side's calls; nothing takes them yet.
            }
            app.destroy();
        }
    }
}
