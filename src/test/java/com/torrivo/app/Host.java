package com.torrivo.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.alibaba.fastjson.JSON;
import com.volcengine.VolcApiEngine.VolcApiEngine;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Host stand-in: plays the app's UI side (a Flutter engine, not rebuilt here). It starts
 * MainActivity under Robolectric, prints Android's log to standard output, hands each line of
 * standard input (one call) to VolcApiEngine off the main thread and prints each return and each
 * event as one JSON line, and at end of input destroys the activity and exits. ./start runs it.
 * After each call it runs the main looper, and creates and starts the services a call started
 * (destroys those it stopped), which Robolectric leaves to it.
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
        public void run() throws Exception {
            ShadowLog.stream = System.out;
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowApplication shadowApp = shadowOf(app.get().getApplication());
            // The calls waiting for the host's answer (instance_event_result), by trace id.
            Map<String, Thread> awaiting = new ConcurrentHashMap<>();
            VolcApiEngine engine = new VolcApiEngine(app.get().getApplicationContext(), event -> {
                if (Boolean.TRUE.equals(event.waitResult)) {
                    awaiting.put(event._traceId, Thread.currentThread());
                }
                System.out.println(JSON.toJSONString(event));
            });
            ExecutorService callThreads = Executors.newCachedThreadPool();
            List<Future<?>> calls = new ArrayList<>();
            Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (JSON.isValidObject(line)) {
                    awaiting.remove(String.valueOf(JSON.parseObject(line).get("_traceId")));
                }
                String call = line;
                calls.add(callThreads.submit(() -> {
                    String ret = engine.callApiSync(call);
                    awaiting.values().remove(Thread.currentThread());
                    System.out.println(ret);
                }));
                // Until each call has returned or waits for an answer on a later line.
                do {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                    calls.removeIf(Future::isDone);
                } while (calls.size() > awaiting.size());
                for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
                    Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                    Intent intent = started;
                    services.computeIfAbsent(started.getComponent(), name -> Robolectric.buildService(type, intent).create())
                            .withIntent(started).startCommand(0, 1);
                }
                for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; ) {
                    ServiceController<? extends Service> service = services.remove(stopped.getComponent());
                    if (service != null) {
                        service.destroy();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            callThreads.shutdown();
            app.destroy();
        }
    }
}
