/*
 * Drives the floating video overlay end to end under Robolectric. Each test opens it through the
 * helper and turns the service start that the helper requested into a real service lifecycle. It
 * then reads the window manager's views, the overlay's layout params and controls, and the calls
 * recorded by the host listener. open(), idle() and touch() are the shared steps, and idle() also
 * destroys the service once it has been asked to stop, so a null service field means the window
 * really shut down. The checks cover result codes, the permission flow, sizing from aspect ratio
 * and orientation, controls, gestures with edge snapping, remembered state and config changes
 * while open.
 */
package com.volcengine.VolcApiEngine.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.volcengine.VolcApiEngine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The floating window as the app joins it: FloatingWindowHelper starts the real
 * FloatingWindowService, which the test creates and destroys the way Android would. The default
 * screen is 320x470 px, so the drawable area is 280x390 and a 16:9 window opens at 280x157.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained through getInstance rather than built per test, so setUp and tearDown call
     * destroy() to clear whatever another test may have left in it.
     */
    private final FloatingWindowHelper helper = FloatingWindowHelper.getInstance();
    private final HostListener host = new HostListener();
    /**
     * Set by open() only when the helper asked for a service start, and set back to null by idle()
     * once that service was told to stop.
     */
    private ServiceController<FloatingWindowService> service;

    /** The host's listener: each call becomes one line. */
    static class HostListener implements IFloatingWindowHelper.Listener {
        final List<String> calls = new ArrayList<>();
        /**
         * The answer given to the permission question; left false, the host declines and the
         * helper reports code 2 without opening any settings screen.
         */
        boolean grant;

        public void onOpenFloatingWindowResult(int code, Map<String, Object> extraData) {
            // The map prints through its toString, so a null extra gives "result 2 null" and
            // Map.of("id", 7) gives "result 0 {id=7}".
            calls.add("result " + code + " " + extraData);
        }

        public boolean onRequestOverlayPermission() {
            calls.add("ask");
            return grant;
        }

        public void onWindowViewUpdate(View view) {
            calls.add("view " + view.getClass().getSimpleName());
        }

        public void onCustomBtnClick(Context context, String btnType, Map<String, Object> extra) {
            calls.add("button " + btnType);
        }

        public void onClickFloatingWindowCloseBtn(Context context) {
            calls.add("close button");
        }

        public void onClickFloatingWindowRestoreBtn(Context context) {
            calls.add("restore button");
        }

        public void onClickFloatingWindow(Context context) {
            calls.add("tap");
        }

        public void onFloatingWindowScale(Context context, boolean isScaleUp, int rawWidth, int rawHeight,
                                          int scaledWidth, int scaledHeight) {
            calls.add("scale " + isScaleUp + " " + rawWidth + "x" + rawHeight + " " + scaledWidth + "x" + scaledHeight);
        }

        public void onCloseFloatingWindow(Map<String, Object> extraData) {
            calls.add("closed " + extraData);
        }

        /**
         * Copies and then clears, so each assertion sees only the calls made since the previous
         * take().
         */
        List<String> take() {
            List<String> taken = new ArrayList<>(calls);
            calls.clear();
            return taken;
        }
    }

    @Before
    public void setUp() {
        helper.destroy();
        helper.setEventListener(host);
        // Overlay permission starts granted; only the permission test turns it off to reach the
        // request flow.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Null when no service was ever started or idle() already destroyed a stopped one, so it
        // is never destroyed twice.
        if (service != null) {
            service.destroy();
        }
        helper.destroy();
    }

    /**
     * Only ratio and position are set; viewType left at its default yields a SurfaceView, as the
     * closing test's "view SurfaceView" shows.
     */
    private static IFloatingWindowHelper.Config config(float aspectRatio, int x, int y) {
        IFloatingWindowHelper.Config config = new IFloatingWindowHelper.Config();
        config.aspectRatio = aspectRatio;
        config.x = x;
        config.y = y;
        return config;
    }

    /** Opens as the host does; Android would then create and start the service the helper asked for. */
    private void open(IFloatingWindowHelper.Config config, Map<String, Object> extra) {
        helper.openFloatingWindow(app, config, extra);
        // Null when the helper refused to open (for example ratio 0 or no permission), so no
        // service is built and any earlier one stays in the field.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            // create() before startCommand() follows the system's order: onCreate, then
            // onStartCommand with the helper's own intent and start id 1.
            service = Robolectric.buildService(FloatingWindowService.class, started).create().startCommand(0, 1);
        }
        // Runs the main-thread work the start posted, such as adding the overlay and the listener
        // calls that the assertions read.
        idle(0);
    }

    /** Runs the main looper for the given time; a service asked to stop is then destroyed. */
    private void idle(long millis) {
        // Advancing the looper clock is what lets the tests wait out the 3 s control timeout and
        // the 300 ms they idle after gestures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Covers both ways a stop can be asked for: stopService from outside, or stopSelf from
        // inside the service.
        if (service != null && (shadowOf(app).getNextStoppedService() != null || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
        }
    }

    private View video() {
        return helper.getCurrentView();
    }

    private View control(int id) {
        // Looked up from the overlay's root rather than from the video view, because the buttons
        // and progress bar sit beside the video in that root.
        return video().getRootView().findViewById(id);
    }

    private List<View> windows() {
        // Every view added through the window manager, used to check that exactly one overlay
        // exists while open and none after closing.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** The overlay window's x, y, width and height. */
    private String window() {
        // The root is the view handed to the window manager, which is why its params can be cast
        // to WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) video().getRootView().getLayoutParams();
        return params.x + "," + params.y + " " + params.width + "x" + params.height;
    }

    /** One touch event with a pointer at each (x, y) pair, dispatched to the video view. */
    private void touch(int action, float... xy) {
        // The floats come in x,y pairs, so four floats give a two-pointer event and two give a
        // single pointer.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the pinch's second finger is id 1 at index 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta state, button state, device id, edge
        // flags, source and flags are 0, with x and y precision 1.
        video().dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap() {
        // A down and an up at the same point with no move in between, in the video view's own
        // coordinates.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
    }

    @Test
    public void opensTheOverlayWithTheChosenVideoViewSizedFromTheAspectRatio() {
        // Ratio 0 is refused with code 2 and nothing opens.
        open(config(0, 300, 300), null);
        assertEquals(List.of("result 2 null"), host.take());
        assertFalse(helper.isOpen());

        IFloatingWindowHelper.Config portrait = config(9f / 16f, 300, 100);
        // viewType 1 asks for a TextureView; the listener hears the result first and the new view
        // second.
        portrait.viewType = 1;
        open(portrait, Map.of("id", 7));

        assertEquals(List.of("result 0 {id=7}", "view TextureView"), host.take());
        assertTrue(video() instanceof TextureView);
        assertSame(control(R.id.surface_container), video().getParent());
        // Height 140 × 16/9 = 248.9 truncates to 248, and the requested x 300 is pulled back to
        // 160 so the right edge sits at 300, the drawable area's right side (20 + 280).
        assertEquals(List.of(video().getRootView()), windows());
        // A portrait video on a portrait screen takes half the drawable width.
        assertEquals("160,100 140x248", window());
        // Key input stays with the app below.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) video().getRootView().getLayoutParams();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
    }

    @Test
    public void aRepeatedStartKeepsOneWindowAndARestartWithoutIntentStops() {
        open(config(16f / 9f, 300, 300), null);
        // A second start of the same running service must not add a second overlay view.
        service.startCommand(0, 2);
        assertEquals(List.of(video().getRootView()), windows());

        // Built without an intent, as the system does when it recreates a service after killing
        // its process.
        ServiceController<FloatingWindowService> restarted = Robolectric.buildService(FloatingWindowService.class).create();
        // With a null intent the service answers START_NOT_STICKY, so the system does not recreate
        // it again, and it stops itself instead of showing an empty window.
        assertEquals(Service.START_NOT_STICKY, restarted.get().onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
        restarted.destroy();
    }

    @Test
    public void aScaledIconReportsTheBoundsItWasGiven() {
        // Only checks that the drawable reports exactly the bounds set on it.
        Drawable icon = new ScaledIconDrawable(null, 40, new ColorDrawable(Color.WHITE));
        icon.setBounds(0, 0, 100, 80);
        assertEquals(new Rect(0, 0, 100, 80), icon.getBounds());
    }

    @Test
    public void withoutPermissionTheHostIsAskedAndTheSettingsScreenAnswers() {
        // With no permission and host.grant false, the host is asked, declines, and gets code 2.
        ShadowSettings.setCanDrawOverlays(false);
        open(config(16f / 9f, 300, 300), null);
        assertEquals(List.of("ask", "result 2 null"), host.take());

        host.grant = true;
        // The same request flow runs twice, once ending in a denial and once in a grant.
        for (boolean granted : new boolean[] {false, true}) {
            ShadowSettings.setCanDrawOverlays(false);
            open(config(16f / 9f, 300, 300), null);
            assertEquals(List.of("ask"), host.take());
            assertFalse(helper.isOpen());
            // The helper starts its own AssistantActivity so there is an activity to call
            // startActivityForResult on the overlay settings screen.
            Intent assistant = shadowOf(app).getNextStartedActivity();
            ActivityController<FloatingWindowHelper.AssistantActivity> activity =
                    Robolectric.buildActivity(FloatingWindowHelper.AssistantActivity.class, assistant).create();
            Intent settings = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

            // Both passes hand back result code 0, so the helper's 2 or 4 must come from the
            // permission state set here before the result is delivered.
            ShadowSettings.setCanDrawOverlays(granted);
            shadowOf(activity.get()).receiveResult(settings, 0, null);
            assertEquals(List.of(granted ? "result 4 null" : "result 2 null"), host.take());
            assertTrue(activity.get().isFinishing());
        }

        // The last pass left the permission granted, so this call reports 4 at once without asking
        // the host.
        helper.requestOverlayPermission(app);
        assertEquals(List.of("result 4 null"), host.take());
    }

    @Test
    public void whileOpenTheWindowFollowsConfigAndPlayback() {
        Map<String, Object> first = Map.of("id", 1);
        open(config(16f / 9f, 300, 300), first);
        host.take();

        // The same config while already open gives code 3 and keeps the extra data from the first
        // open.
        helper.openFloatingWindow(app, config(16f / 9f, 300, 300), Map.of("id", 2));
        assertEquals(List.of("result 3 {id=2}"), host.take());
        assertSame(first, helper.getExtraData());

        // Ratio 1 is limited by the 280 width, giving 280x280, and x 0 is pulled in to the left
        // edge at 20.
        IFloatingWindowHelper.Config square = config(1, 0, 60);
        helper.openFloatingWindow(app, square, Map.of("id", 3));
        idle(0);
        assertEquals(List.of("result 0 {id=3}"), host.take());
        assertEquals("20,60 280x280", window());
        assertSame(square, helper.getConfig());
        assertEquals(Map.of("id", 3), helper.getExtraData());

        // Ratio 2 gives 280x140; y 1000 is held so the bottom sits at 430 (290 + 140), and x 0
        // again becomes 20.
        assertTrue(helper.updateConfig(config(2, 0, 1000)));
        idle(0);
        assertEquals("20,290 280x140", window());
        assertTrue(helper.isOpen());

        // While playing, the pause button shows and play hides; 45 of 180 is the 25 percent read
        // from the progress bar.
        helper.updatePlaybackState(true);
        helper.updateProgress(45, 180);
        // The controls start hidden, so a tap shows them before their visibility is read.
        tap();
        idle(0);
        assertEquals(View.VISIBLE, control(R.id.pause_btn).getVisibility());
        assertEquals(View.GONE, control(R.id.play_btn).getVisibility());
        assertEquals(25, ((ProgressBar) control(R.id.progress_bar)).getProgress());
    }

    @Test
    public void controlsShowOnTapHideAfterThreeSecondsAndAnswerClicks() {
        open(config(16f / 9f, 300, 300), null);
        host.take();
        assertEquals(View.GONE, control(R.id.close_btn).getVisibility());

        tap();
        assertEquals(List.of("tap"), host.take());
        assertEquals(View.VISIBLE, control(R.id.close_btn).getVisibility());
        assertEquals(View.VISIBLE, control(R.id.play_btn).getVisibility());
        // At 2900 ms the controls still show; the further 200 ms passes 3 s and hides them.
        idle(2900);
        assertEquals(View.VISIBLE, control(R.id.new_window_btn).getVisibility());
        idle(200);
        assertEquals(View.GONE, control(R.id.new_window_btn).getVisibility());

        control(R.id.play_btn).performClick();
        control(R.id.pause_btn).performClick();
        // Play and pause clicks reach the host as custom button types "play" and "pause".
        assertEquals(List.of("button play", "button pause"), host.take());

        // The app is in the background: the new-window button brings it back and closes the window.
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // An empty process list is how the app is put in the background for this check.
        shadowOf(activityManager).setProcesses(Collections.emptyList());
        control(R.id.new_window_btn).performClick();
        idle(0);
        assertEquals(List.of("restore button", "closed null"), host.take());
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The activity started is the package's own launch intent, which brings the app back.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());
        assertFalse(helper.isOpen());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void gesturesDoubleTapPinchAndDragWithSnap() throws InterruptedException {
        IFloatingWindowHelper.Config small = config(16f / 9f, 300, 300);
        small.startSmall = true;
        open(small, null);
        host.take();
        // startSmall gives half the width, 140, and 140 × 9/16 = 78.75 truncates to 78; x 300 is
        // again pulled back to 160.
        assertEquals("160,300 140x78", window());

        // The second down within 200 ms is the double tap; the nearest corner (bottom right) stays.
        tap();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        idle(300);
        // A double tap doubles the small size, so 78 becomes 156 rather than the 157 that a fresh
        // 16:9 window gets.
        assertEquals(List.of("tap", "scale true 140x78 280x156"), host.take());
        // The bottom-right corner stays at (300, 378): 20 + 280 and 222 + 156.
        assertEquals("20,222 280x156", window());

        // Spreading the fingers from 100 to 75 apart scales by 0.75: 280x156 becomes 210x117.
        pinch(100, 75);
        assertEquals("39,232 210x117", window());
        // The action carries no index bits, so pointer index 0 lifts, leaving the second finger to
        // end the gesture.
        touch(MotionEvent.ACTION_POINTER_UP, 40, 40, 115, 40);
        touch(MotionEvent.ACTION_UP, 115, 40);
        idle(300);
        // On release x 39 snaps to the left edge 20, which is nearer than the right-edge position
        // 90 (300 − 210); y stays 232.
        assertEquals("20,232 210x117", window());

        // Double taps are timed by the wall clock: the next down must not make one with the pinch's.
        Thread.sleep(200);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        // The drag moves the window by (150 − 100, 50 − 100) = (+50, −50), from 20,232 to 70,182.
        assertEquals("70,182 210x117", window());
        touch(MotionEvent.ACTION_UP, 150, 50);
        idle(300);
        // 70 is 50 from the left edge position 20 but only 20 from the right one at 90, so it
        // snaps right.
        assertEquals("90,182 210x117", window());
        // No gesture after the double tap produces any listener call, not even a tap.
        assertEquals(List.of(), host.take());
    }

    /** Two fingers on the video view, first the given distance apart, then moved to the second. */
    private void pinch(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        // POINTER_DOWN with index 1 in the pointer-index bits adds the second finger at (40 +
        // from, 40).
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 40 + from, 40);
        // The change in distance sets the scale, so from 100 to 75 gives 0.75.
        touch(MotionEvent.ACTION_MOVE, 40, 40, 40 + to, 40);
    }

    @Test
    public void closingStopsTheServiceAndRememberedStateComesBack() {
        IFloatingWindowHelper.Config remembered = config(16f / 9f, 300, 300);
        remembered.rememberState = true;
        open(remembered, Map.of("id", 1));
        pinch(100, 75);
        // The pinched geometry, kept to compare with the window that comes back.
        String closedWindow = window();
        host.take();

        control(R.id.close_btn).performClick();
        idle(0);
        // The close-button click is reported first, then the close with the extra data given when
        // the window opened.
        assertEquals(List.of("close button", "closed {id=1}"), host.take());
        assertFalse(helper.isOpen());
        // idle() found the service stopped and destroyed it, leaving the field null.
        assertNull(service);
        assertTrue(windows().isEmpty());

        IFloatingWindowHelper.Config again = config(16f / 9f, 300, 300);
        again.rememberState = true;
        open(again, null);
        // With rememberState the reopened window takes the pinched geometry, not the default one.
        assertEquals(closedWindow, window());

        helper.closeFloatingWindow(app);
        idle(0);
        // The reopen's result and view calls were never taken, so they precede the close; a close
        // through the helper gives no "close button" line.
        assertEquals(List.of("result 0 null", "view SurfaceView", "closed null"), host.take());
        assertNull(service);
    }

    @Test
    public void anyChangedConfigFieldIsAppliedButATinyRatioDifferenceIsNot() {
        // updateConfig reports false while nothing is open.
        assertFalse(helper.updateConfig(config(1, 0, 0)));
        open(config(16f / 9f, 300, 300), null);
        host.take();
        // Each lambda changes exactly one Config field away from the default 16:9 config at
        // 300,300.
        List<Consumer<IFloatingWindowHelper.Config>> changes = List.of(c -> c.aspectRatio += 0.01f, c -> c.x++,
                c -> c.y++, c -> c.viewType = 1, c -> c.startSmall = true, c -> c.rememberState = true);
        for (Consumer<IFloatingWindowHelper.Config> change : changes) {
            IFloatingWindowHelper.Config changed = config(16f / 9f, 300, 300);
            change.accept(changed);
            // Both the change and the return to defaults count as new configs, so each pair gives
            // two code-0 results: 6 × 2 = 12.
            helper.openFloatingWindow(app, changed, null);
            helper.openFloatingWindow(app, config(16f / 9f, 300, 300), null);
        }
        assertEquals(Collections.nCopies(12, "result 0 null"), host.take());

        // A ratio difference of 0.0005 counts as the same config and gives code 3, while the 0.01
        // step above counted as a change.
        helper.openFloatingWindow(app, config(16f / 9f + 0.0005f, 300, 300), null);
        // A null config is refused with code 2.
        helper.openFloatingWindow(app, null, null);
        assertEquals(List.of("result 3 null", "result 2 null"), host.take());
    }

    @Test
    public void aRememberedSizeNeedsTheSameRatioAndAWindowAtTheRightEdgeStaysThere() {
        IFloatingWindowHelper.Config portrait = config(9f / 16f, 0, 0);
        portrait.rememberState = true;
        open(portrait, null);
        // Open writes saved values back into the config it was handed; with nothing saved yet x
        // stays 0.
        assertEquals(0, portrait.x);
        helper.closeFloatingWindow(app);
        idle(0);

        // Saved: a small 16:9 window at the right edge.
        app.getSharedPreferences("floating_window_state", Context.MODE_PRIVATE).edit().putInt("saved_x", 160)
                .putInt("saved_y", 50).putInt("saved_width", 140).putInt("saved_height", 78)
                .putFloat("saved_aspect_ratio", 16f / 9f).putBoolean("saved_start_small", true).commit();
        portrait = config(9f / 16f, 0, 0);
        portrait.rememberState = true;
        open(portrait, null);
        // The saved x and startSmall were copied into the passed config, even though the saved
        // ratio was 16:9 and this one is 9:16.
        assertEquals(160, portrait.x);
        assertTrue(portrait.startSmall);
        // The small 9:16 size, not the saved 16:9 one, at the right edge.
        assertEquals("230,50 70x124", window());
    }

    @Test
    public void theWindowSizeFollowsTheAspectRatioAndTheScreen() {
        // Ratio 3 is width-bound: 280 / 3 = 93.3 gives 93; ratio 0.2 is height-bound: 390 × 0.2 =
        // 78; small 9:16 is 70x124.
        assertEquals("280x93", sizeFor(3, false));
        assertEquals("78x390", sizeFor(0.2f, false));
        assertEquals("70x124", sizeFor(9f / 16f, true));

        // In landscape, ratio 5 giving 430x86 (86 × 5 = 430) shows the drawable width there is
        // 430.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("213x120", sizeFor(16f / 9f, false));
        assertEquals("135x240", sizeFor(9f / 16f, false));
        assertEquals("430x86", sizeFor(5, false));
        assertEquals("106x60", sizeFor(16f / 9f, true));
        assertEquals("67x120", sizeFor(9f / 16f, true));
    }

    private String sizeFor(float aspectRatio, boolean startSmall) {
        IFloatingWindowHelper.Config config = config(aspectRatio, 0, 0);
        config.startSmall = startSmall;
        open(config, null);
        // Keeps only the "WxH" part after the space.
        String size = window().split(" ")[1];
        // Closing and idling after each size lets the next call open a fresh window.
        helper.closeFloatingWindow(app);
        idle(0);
        return size;
    }
}
