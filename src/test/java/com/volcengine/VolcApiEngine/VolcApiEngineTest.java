/*
 * Drives the VolcApiEngine JSON bridge end to end under Robolectric. Each test writes call
 * envelopes with single quotes, which are swapped for double quotes, sends them through
 * callApiSync or callApi on a worker thread while the test thread idles the main looper, and then
 * checks the returned status/msg envelope and the events the engine hands to its callback.
 * Instances created under a client id live in the engine across the calls of one test. Callbacks
 * that wait for the host are answered by an instance_event_result call that carries the event's
 * trace id. After each test the static record of destroyed ids, the floating window helper and the
 * worker pool are cleared.
 */
package com.volcengine.VolcApiEngine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import cn.rongcloud.im.wrapper.settings.RCIMIWGroupReadReceiptVersion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.volcengine.VolcApiEngine.pip.FloatingWindowHelper;
import com.volcengine.VolcApiEngine.pip.FloatingWindowService;
import com.volcengine.VolcApiEngine.runtime.MessageConsumer;
import com.volcengine.VolcApiEngine.runtime.NativeVariableManager;
import com.volcengine.VolcApiEngine.runtime.ProtoImpl;
import com.volcengine.VolcApiEngine.runtime.Spec;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolcApiEngineTest {
    /**
     * The binary name, with '$', so that it can go straight into a serviceName.
     */
    private static final String LISTENER = "com.volcengine.VolcApiEngine.pip.IFloatingWindowHelper$Listener";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events arrive on worker or main threads while the test thread reads the size and elements,
     * hence a copy-on-write list.
     */
    private final List<Spec.CallParams> events = new CopyOnWriteArrayList<>();
    /**
     * Every event the engine raises is appended here in the order it arrives.
     */
    private final VolcApiEngine engine = new VolcApiEngine(app, events::add);
    /**
     * A cached pool, because a call blocked on a host answer holds its thread while later calls
     * still need threads of their own.
     */
    private final ExecutorService callThreads = Executors.newCachedThreadPool();

    @After
    public void forgetDestroyedIds() {
        new ProtoImpl().dispose(); // the record of destroyed ids is static
        // The helper reached through getInstance keeps its listener and window between tests
        // unless it is destroyed here.
        FloatingWindowHelper.getInstance().destroy();
        // shutdownNow interrupts any call still left waiting.
        callThreads.shutdownNow();
    }

    /** As the host calls: off the main thread, running the main looper until the call returns. */
    private JSONObject call(String json) throws Exception {
        // The quote swap lets the tests write JSON inside Java strings, so a text argument in
        // these tests cannot contain an apostrophe.
        return await(callThreads.submit(() -> engine.callApiSync(json.replace('\'', '"'))));
    }

    private JSONObject await(Future<String> ret) throws Exception {
        while (!ret.isDone()) {
            // The test thread is the main looper's thread, so calls with runOnMainThread or
            // main-thread tasks finish only while it keeps idling.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get() rethrows a failure on the worker thread as an ExecutionException.
        return JSON.parseObject(ret.get());
    }

    private Object msg(String json) throws Exception {
        JSONObject ret = call(json);
        // The whole envelope is the assertion message, so a failed call shows its error text.
        assertEquals(ret.toJSONString(), "success", ret.getString("status"));
        return ret.get("msg");
    }

    @Test
    public void plainApiCallDecodesArgumentsAndSendsLongAsText() throws Exception {
        // 1 + 9007199254740992 = 9007199254740993, which is past 2^53, where doubles stop holding
        // every integer; the long comes back as its decimal text.
        assertEquals("9007199254740993",
                msg("{'callType':'plain_api_call','serviceName':'java.lang.Long','methodName':'sum','args':[1,9007199254740992]}"));
    }

    @Test
    public void newInstanceWithMembersThenMethodsAndMembers() throws Exception {
        // The same Point, id p1, is addressed by every call below.
        String point = "'serviceName':'android.graphics.Point','_instanceId':'p1'";
        // new Point(1, 2), then members sets y to 5, giving (1, 5); the answer is an instance
        // reference that carries the client's id.
        assertEquals("p1", ((JSONObject) msg("{'callType':'new_instance'," + point + ",'args':[1,2],'members':{'y':5}}")).get("_instanceId"));
        // offset(10, 0) makes x 11; the member set then makes y 7.
        msg("{'callType':'instance_method_invoke'," + point + ",'methodName':'offset','args':[10,0]}");
        msg("{'callType':'instance_member_set'," + point + ",'memberName':'y','args':[7]}");
        assertEquals(11, msg("{'callType':'instance_member_get'," + point + ",'memberName':'x','args':[]}"));
        // The properties come back as one JSON object of the public fields.
        JSONObject properties = (JSONObject) msg("{'callType':'instance_properties_get'," + point + ",'args':[]}");
        assertEquals(List.of(11, 7), List.of(properties.get("x"), properties.get("y")));
        // A null argument fits a constructor's reference parameter.
        assertEquals("r1", ((JSONObject) msg("{'callType':'new_instance','serviceName':'android.graphics.Rect','_instanceId':'r1','args':[null]}")).get("_instanceId"));
    }

    @Test
    public void interfaceInstanceSendsListenedCallbacksAsEvents() throws Exception {
        // For an interface, the single argument lists the method names to forward as events; here
        // only onClick.
        msg("{'callType':'new_instance','serviceName':'android.view.View$OnClickListener','_instanceId':'c1','args':[['onClick']]}");
        // A variable argument resolves the native variable appContext as the View's constructor
        // argument.
        msg("{'callType':'new_instance','serviceName':'android.view.View','_instanceId':'v1','args':[{'_type':'variable','_varName':'appContext'}]}");
        msg("{'callType':'instance_method_invoke','serviceName':'android.view.View','_instanceId':'v1','methodName':'setOnClickListener','args':[{'_type':'instance','_instanceId':'c1'}]}");
        // performClick runs on the main looper and calls c1's onClick, which produces exactly one
        // event.
        msg("{'callType':'instance_method_invoke','serviceName':'android.view.View','_instanceId':'v1','methodName':'performClick','args':[],'runOnMainThread':true}");
        assertEquals(1, events.size());
        Spec.CallParams event = events.get(0);
        assertEquals("c1", event._instanceId);
        // An event names the listener in _instanceId and the method in serviceName.
        assertEquals("onClick", event.serviceName);
        // The clicked View goes back under its existing id v1, not a newly made one.
        assertEquals("v1", ((Spec.ArgInstance) event.args[0])._instanceId);
    }

    @Test
    public void floatingWindowListenerReturnsTheHostsAnswer() throws Exception {
        String listener = "'serviceName':'" + LISTENER + "','_instanceId':'l1'";
        // No method list is given, yet its callbacks still come out as events below.
        msg("{'callType':'new_instance'," + listener + ",'args':[]}");
        // Calling the proxy's method directly raises an event with the arguments as passed, 4 and
        // null.
        msg("{'callType':'instance_method_invoke'," + listener + ",'methodName':'onOpenFloatingWindowResult','args':[4,null]}");
        assertEquals("onOpenFloatingWindowResult", events.get(0).serviceName);
        assertEquals(4, events.get(0).args[0]);

        // This callback waits for the host, so callApiSync blocks; it runs unawaited on its own
        // thread.
        Future<String> asking = callThreads.submit(() -> engine.callApiSync(
                ("{'callType':'instance_method_invoke'," + listener + ",'methodName':'onRequestOverlayPermission','args':[]}").replace('\'', '"')));
        // Polls for the question event without idling the looper.
        while (events.size() < 2) {
            Thread.sleep(5);
        }
        Spec.CallParams question = events.get(1);
        // waitResult TRUE marks an event that the host has to answer with its _traceId.
        assertEquals(Boolean.TRUE, question.waitResult);
        // Calls go on while the callback waits.
        assertEquals(3, msg("{'callType':'plain_api_call','serviceName':'java.lang.Math','methodName':'abs','args':[-3]}"));
        // The answer true is matched to the waiting call by trace id, and that call then returns
        // true as its msg.
        msg("{'callType':'instance_event_result'," + listener + ",'_traceId':'" + question._traceId + "','args':[true]}");
        assertEquals(true, await(asking).get("msg"));
    }

    @Test
    public void varGetReadsNativeVariableElseStaticField() throws Exception {
        // A var_get whose memberName is a native variable returns it as an instance reference with
        // an id assigned by the engine.
        JSONObject context = (JSONObject) msg("{'callType':'var_get','serviceName':'android.content.Context','memberName':'appContext','args':[]}");
        assertEquals("com.torrivo.app", msg("{'callType':'instance_method_invoke','serviceName':'android.content.Context','_instanceId':'"
                + context.getString("_instanceId") + "','methodName':'getPackageName','args':[]}"));
        // Build.VERSION has no native variable named SDK_INT, so the static field is read; 35 is
        // the SDK level that Robolectric emulates here.
        assertEquals(35, msg("{'callType':'var_get','serviceName':'android.os.Build$VERSION','memberName':'SDK_INT','args':[]}"));
    }

    @Test
    public void proxiesAnswerPrimitivesDefaultMethodsAndHashCodes() throws Exception {
        String predicate = "'serviceName':'java.util.function.Predicate','_instanceId':'p1'";
        // A Predicate proxy that forwards no methods, so its methods answer by themselves.
        msg("{'callType':'new_instance'," + predicate + ",'args':[[]]}");
        msg("{'callType':'new_instance','serviceName':'java.util.ArrayList','_instanceId':'a1','args':[]}");
        msg("{'callType':'instance_method_invoke','serviceName':'java.util.ArrayList','_instanceId':'a1','methodName':'add','args':[1]}");
        // removeIf calls the proxy's test for element 1, which answers false for the boolean, so
        // nothing is removed.
        assertEquals(false, msg("{'callType':'instance_method_invoke','serviceName':'java.util.ArrayList','_instanceId':'a1','methodName':'removeIf','args':[{'_type':'instance','_instanceId':'p1'}]}"));
        // negate, a default method, comes back as an instance reference rather than an empty
        // answer.
        assertEquals("instance", ((JSONObject) msg("{'callType':'instance_method_invoke'," + predicate + ",'methodName':'negate','args':[]}")).get("_type"));
        String hashCode = "{'callType':'plain_api_call','serviceName':'java.util.Objects','methodName':'hashCode','args':[{'_type':'instance','_instanceId':'p1'}]}";
        // Two hashCode calls on the same proxy give the same number.
        assertEquals(msg(hashCode), msg(hashCode));
    }

    @Test
    public void asyncVarGetAnswersWithTheVariableManagersLaterValue() {
        // MessageConsumer is used directly, so its proto's variable manager can be replaced.
        MessageConsumer consumer = new MessageConsumer(events::add);
        consumer.proto.variableManager = new NativeVariableManager() {
            @Override
            public void getVar(String name, Object[] args, VarCallback callback) {
                // The value arrives only through the callback, here called at once with "later "
                // plus the name.
                callback.onResult(null, "later " + name);
            }
        };
        List<Spec.Return> returns = new ArrayList<>();
        // fromMap builds the CallParams from parsed JSON; each Return is collected.
        consumer.handleApiCall(Spec.CallParams.fromMap(JSON.parseObject(
                "{'callType':'var_get','serviceName':'host','memberName':'token','args':[]}".replace('\'', '"'))), returns::add);
        // Exactly one success, and its msg is the manager's value, "later token".
        assertEquals(List.of("success later token"), returns.stream().map(ret -> ret.status + " " + ret.msg).toList());
    }

    @Test
    public void destroyInstanceCascadesAndDestroyedIdsFail() throws Exception {
        // Rebuilds the click setup inside this test: c1 set as v1's listener, and one event.
        interfaceInstanceSendsListenedCallbacksAsEvents();
        // Destroying v1 also destroys c1, which was created automatically and set on it.
        msg("{'callType':'destroy_instance','serviceName':'android.view.View','_instanceId':'v1','args':[]}");
        JSONObject root = call("{'callType':'instance_method_invoke','serviceName':'android.view.View','_instanceId':'v1','methodName':'performClick','args':[]}");
        // The destroyed root fails with a "destroyed" message that names its id.
        assertEquals(JSON.parseObject("{'status':'failed','msg':'error:Instance with ID v1 has been destroyed.'}"), root);
        JSONObject dependency = call("{'callType':'instance_method_invoke','serviceName':'android.view.View$OnClickListener','_instanceId':'c1','methodName':'toString','args':[]}");
        // The cascaded listener fails as simply not found.
        assertEquals("error:can't find instance c1", dependency.get("msg"));
    }

    @Test
    public void runOnMainThreadRunsOnTheMainLooperInBothForms() throws Exception {
        // Thread.currentThread with runOnMainThread gives back a Thread instance reference.
        String currentThread = "{'callType':'plain_api_call','serviceName':'java.lang.Thread','methodName':'currentThread','args':[],'runOnMainThread':true}".replace('\'', '"');
        CompletableFuture<Spec.Return> async = new CompletableFuture<>();
        // The callback form is also started from a worker thread; it finishes while the loop below
        // idles.
        callThreads.submit(() -> engine.callApi(currentThread, async::complete));
        while (!async.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject sync = (JSONObject) msg(currentThread);
        // Both references resolve to a thread with the main looper thread's name.
        for (Object thread : List.of(async.get().msg, sync)) {
            assertEquals(Looper.getMainLooper().getThread().getName(), msg("{'callType':'instance_method_invoke','serviceName':'java.lang.Thread','_instanceId':'"
                    + JSON.parseObject(JSON.toJSONString(thread)).getString("_instanceId") + "','methodName':'getName','args':[]}"));
        }
    }

    @Test
    public void mistakesComeBackAsFailedEnvelopes() throws Exception {
        // An unknown class, an unknown method and an unknown instance id each give a failed
        // envelope whose msg starts with "error:".
        assertEquals("error:invalid class name:no.Such",
                call("{'callType':'plain_api_call','serviceName':'no.Such','methodName':'x','args':[]}").get("msg"));
        assertEquals("error:Can't find method for class java.lang.Math and method nope",
                call("{'callType':'plain_api_call','serviceName':'java.lang.Math','methodName':'nope','args':[]}").get("msg"));
        assertEquals("error:can't find instance x9",
                call("{'callType':'instance_member_get','serviceName':'android.graphics.Point','_instanceId':'x9','memberName':'x','args':[]}").get("msg"));
    }

    @Test
    public void argumentsAreDecodedAndAdaptedToParameterTypes() throws Exception {
        String call = "{'callType':'plain_api_call','serviceName':";
        // Float.sum takes floats, so the integer 2 is adapted: 1.5 + 2 = 3.5.
        assertEquals(3.5, ((Number) msg(call + "'java.lang.Float','methodName':'sum','args':[1.5,2]}")).doubleValue(), 0);
        // [0,0,1] becomes a float[] HSV: saturation 0 and value 1 give white, 0xFFFFFFFF, which is
        // -1 as an int.
        assertEquals(-1, msg(call + "'android.graphics.Color','methodName':'HSVToColor','args':[[0,0,1]]}"));
        // A base64-tagged value becomes a byte[]; with flag 2 (NO_WRAP) encodeToString returns the
        // same text.
        assertEquals("aGk=", msg(call + "'android.util.Base64','methodName':'encodeToString','args':[{'_type':'base64','_value':'aGk='},2]}"));
        // The string fits the CharSequence parameter: " ab " trims to length 2.
        assertEquals(2, msg(call + "'android.text.TextUtils','methodName':'getTrimmedLength','args':[' ab ']}"));
    }

    @Test
    public void primitiveArraysComeBackAsListsAndBytesAsBase64() throws Exception {
        String call = "{'callType':'plain_api_call','serviceName':";
        // The int[] result comes back as a JSON list: the first 2 of [1,2,3].
        assertEquals(List.of(1, 2), msg(call + "'android.util.StateSet','methodName':'trimStateSet','args':[[1,2,3],2]}"));
        // A byte[] result comes back as a base64-tagged value; here it holds the encoded text's
        // own bytes.
        assertEquals(JSON.parseObject("{'_type':'base64','_value':'YUdrPQ=='}".replace('\'', '"')),
                msg(call + "'android.util.Base64','methodName':'encode','args':[{'_type':'base64','_value':'aGk='},2]}"));
    }

    @Test
    public void enumsDecodeByNameThenValue() throws Exception {
        String timeUnitOf = "{'callType':'plain_api_call','serviceName':'java.util.concurrent.TimeUnit','methodName':'of','args':";
        // "SECONDS" decodes to ChronoUnit.SECONDS by name; the TimeUnit result comes back as its
        // ordinal, SECONDS = 3.
        assertEquals(3, msg(timeUnitOf + "['SECONDS']}"));
        // The value 2 decodes to ChronoUnit.MILLIS, giving MILLISECONDS, ordinal 2.
        assertEquals(2, msg(timeUnitOf + "[2]}"));
        // %s fills _name, and _value 2 is the fallback.
        String enumArg = "{'_type':'enum','_enumName':'java.time.temporal.ChronoUnit','_name':%s,'_value':2}";
        String toString = "{'callType':'plain_api_call','serviceName':'java.util.Objects','methodName':'toString','args':[" + enumArg + "]}";
        // The name is tried first: SECONDS prints as "Seconds".
        assertEquals("Seconds", msg(String.format(toString, "'SECONDS'")));
        // An unknown name falls back to _value 2, which is MILLIS, printed "Millis".
        assertEquals("Millis", msg(String.format(toString, "'NOPE'")));
        // A matching value field wins over an earlier constant's ordinal (UNKNOWN is -1, VERSION_1 is 0).
        assertEquals("VERSION_1", msg("{'callType':'plain_api_call','serviceName':'java.util.Objects','methodName':'toString','args':[{'_type':'enum','_enumName':'"
                + RCIMIWGroupReadReceiptVersion.class.getName() + "','_value':0}]}"));
    }

    @Test
    public void destroyCascadesOnlyToAutomaticDependencies() throws Exception {
        // c2 takes the default instance type, while m2 is marked manual.
        msg("{'callType':'new_instance','serviceName':'android.view.View$OnClickListener','_instanceId':'c2','args':[[]]}");
        msg("{'callType':'new_instance','serviceName':'android.view.View$OnLongClickListener','_instanceId':'m2','_instanceType':'manual','args':[[]]}");
        msg("{'callType':'new_instance','serviceName':'android.view.View','_instanceId':'v2','args':[{'_type':'variable','_varName':'appContext'}]}");
        msg("{'callType':'instance_method_invoke','serviceName':'android.view.View','_instanceId':'v2','methodName':'setOnClickListener','args':[{'_type':'instance','_instanceId':'c2'}]}");
        msg("{'callType':'instance_method_invoke','serviceName':'android.view.View','_instanceId':'v2','methodName':'setOnLongClickListener','args':[{'_type':'instance','_instanceId':'m2'}]}");
        // The destroy cascades to c2, which is automatic, and spares m2, which is manual.
        msg("{'callType':'destroy_instance','serviceName':'android.view.View','_instanceId':'v2','args':[]}");
        assertEquals("failed", call("{'callType':'instance_method_invoke','serviceName':'x','_instanceId':'c2','methodName':'toString','args':[]}").get("status"));
        // serviceName 'x' still works: an existing id is found without the right class name.
        assertEquals("android.view.View$OnLongClickListener",
                msg("{'callType':'instance_method_invoke','serviceName':'x','_instanceId':'m2','methodName':'toString','args':[]}"));
        // Destroying an id a second time fails.
        assertEquals("failed", call("{'callType':'destroy_instance','serviceName':'x','_instanceId':'v2','args':[]}").get("status"));
    }

    @Test
    public void asyncTasksRunInOrderOnTheMainThread() throws Exception {
        // A 3 by 2 PNG, so that width and height show which bitmap got loaded.
        File png = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        msg("{'callType':'new_instance','serviceName':'android.widget.ImageView','_instanceId':'i1','args':[{'_type':'variable','_varName':'appContext'}]}");
        // Main thread, then the image load, then the call with the loaded bitmap.
        CompletableFuture<Spec.Return> ret = new CompletableFuture<>();
        // The {'uri': path} argument is loaded into the Bitmap that setImageBitmap receives.
        String setImage = "{'callType':'instance_method_invoke','serviceName':'$View','_instanceId':'i1','methodName':'setImageBitmap','args':[{'uri':'" + png + "'}]}";
        callThreads.submit(() -> engine.callApi(setImage.replace('\'', '"'), ret::complete));
        // The async call only completes while the main looper is idled.
        while (!ret.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success", ret.get().status);
        JSONObject drawable = (JSONObject) msg("{'callType':'instance_method_invoke','serviceName':'$View','_instanceId':'i1','methodName':'getDrawable','args':[]}");
        // Width 3 shows the loaded bitmap was set.
        assertEquals(3, msg("{'callType':'instance_method_invoke','serviceName':'x','_instanceId':'" + drawable.get("_instanceId") + "','methodName':'getIntrinsicWidth','args':[]}"));

        // A synchronous call loads the image before it calls.
        msg(setImage);
        JSONObject again = (JSONObject) msg("{'callType':'instance_method_invoke','serviceName':'$View','_instanceId':'i1','methodName':'getDrawable','args':[]}");
        // Height 2 shows the synchronous form loaded it as well.
        assertEquals(2, msg("{'callType':'instance_method_invoke','serviceName':'x','_instanceId':'" + again.get("_instanceId") + "','methodName':'getIntrinsicHeight','args':[]}"));
    }

    @Test
    public void destroyingAListenerReleasesItsWaitingCallback() throws Exception {
        String listener = "'serviceName':'" + LISTENER + "','_instanceId':'l2'";
        msg("{'callType':'new_instance'," + listener + ",'args':[]}");
        // Blocks waiting on the host, as in the earlier listener test.
        Future<String> asking = callThreads.submit(() -> engine.callApiSync(
                ("{'callType':'instance_method_invoke'," + listener + ",'methodName':'onRequestOverlayPermission','args':[]}").replace('\'', '"')));
        while (events.isEmpty()) {
            Thread.sleep(5);
        }
        // Destroying l2 while the callback waits releases it.
        msg("{'callType':'destroy_instance'," + listener + ",'args':[]}");
        // The released call returns false.
        assertEquals(false, await(asking).get("msg"));
    }

    @Test
    public void hostDrivesTheFloatingWindowThroughTheBridge() throws Exception {
        // The helper comes back as an instance reference; its id is then used with a dummy
        // serviceName.
        String helper = "'serviceName':'x','_instanceId':'" + ((JSONObject) msg("{'callType':'plain_api_call','serviceName':'"
                + FloatingWindowHelper.class.getName() + "','methodName':'getInstance','args':[]}")).get("_instanceId") + "'";
        msg("{'callType':'new_instance','serviceName':'" + LISTENER + "','_instanceId':'l3','args':[]}");
        msg("{'callType':'instance_method_invoke'," + helper + ",'methodName':'setEventListener','args':[{'_type':'instance','_instanceId':'l3'}]}");
        msg("{'callType':'new_instance','serviceName':'com.volcengine.VolcApiEngine.pip.IFloatingWindowHelper$Config','_instanceId':'c3','args':[]}");
        // The third argument, the plain object {'id':7}, is passed through and comes back in the
        // result events.
        String open = "{'callType':'instance_method_invoke'," + helper + ",'methodName':'openFloatingWindow','args':[{'_type':'variable','_varName':'appContext'},{'_type':'instance','_instanceId':'c3'},{'id':7}]}";
        // With no overlay permission, opening first asks the host through
        // onRequestOverlayPermission and blocks.
        Future<String> opening = callThreads.submit(() -> engine.callApiSync(open.replace('\'', '"')));
        while (events.isEmpty()) {
            Thread.sleep(5);
        }
        // Answering false makes the open report result 2.
        msg("{'callType':'instance_event_result','serviceName':'x','_instanceId':'l3','_traceId':'" + events.get(0)._traceId + "','args':[false]}");
        await(opening);
        // The permission is granted through the bridge itself, so the second open reports 0
        // without asking.
        msg("{'callType':'plain_api_call','serviceName':'org.robolectric.shadows.ShadowSettings','methodName':'setCanDrawOverlays','args':[true]}");
        msg(open);
        // Android would now create and start the service the helper asked for.
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the intent the helper started; idling lets it put up the view
        // that onWindowViewUpdate reports.
        var service = Robolectric.buildService(FloatingWindowService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Its id matches the one in the onWindowViewUpdate event.
        JSONObject view = (JSONObject) msg("{'callType':'instance_method_invoke'," + helper + ",'methodName':'getCurrentView','args':[]}");
        msg("{'callType':'instance_method_invoke'," + helper + ",'methodName':'closeFloatingWindow','args':[{'_type':'variable','_varName':'appContext'}]}");
        service.destroy();
        // The five events in order, with their arguments printed in single quotes for comparison.
        assertEquals(List.of("onRequestOverlayPermission[]", "onOpenFloatingWindowResult[2,{'id':7}]", "onOpenFloatingWindowResult[0,{'id':7}]",
                "onWindowViewUpdate[{'_instanceId':'" + view.get("_instanceId") + "','_type':'instance'}]", "onCloseFloatingWindow[{'id':7}]"),
                events.stream().map(event -> event.serviceName + JSON.toJSONString(event.args).replace('"', '\'')).toList());
    }
}
