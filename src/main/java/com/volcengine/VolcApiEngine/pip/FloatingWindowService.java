package com.volcengine.VolcApiEngine.pip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.volcengine.VolcApiEngine.R;
import com.volcengine.VolcApiEngine.logger.VolcLogger;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Service that shows video in a system overlay window. The window can be dragged, pinch-zoomed,
 * double-tapped between two sizes, and tapped to show controls. All window geometry lives in
 * mLayoutParams and is clamped to the screen minus the MARGIN_* insets. View changes run on the
 * main looper.
 */
public class FloatingWindowService extends Service {
    private static final String TAG = FloatingWindowService.class.getSimpleName();
    private static final int LONGER_SIDE_MAX_LEN = 1000;
    /**
     * Insets in pixels kept between the window and the screen edges when clamping. During a drag
     * only the vertical ones apply; the horizontal ones come back with the edge snap on release.
     */
    private static final int MARGIN_TOP = 40;
    private static final int MARGIN_BOTTOM = 40;
    private static final int MARGIN_LEFT = 20;
    private static final int MARGIN_RIGHT = 20;
    /**
     * Milliseconds the controls stay visible after the last interaction.
     */
    private static final int AUTO_HIDE_DELAY = 3000;
    public static final String INTENT_EXTRA_KEY_START_SMALL = "start_small";
    public static final String INTENT_EXTRA_KEY_X_POS = "x_pos";
    public static final String INTENT_EXTRA_KEY_Y_POS = "y_pos";
    public static final String INTENT_EXTRA_KEY_ASPECT_RATIO = "aspect_ratio";
    public static final String INTENT_EXTRA_KEY_VIEW_TYPE = "view_type";
    public static final String INTENT_EXTRA_KEY_REMEMBER_STATE = "remember_state";
    public static final String ACTION_STOP_PIP_SERVICE = "com.volcengine.VolcApiEngine.pip.STOP_PIP_SERVICE";
    /**
     * Delay before checking whether the launched app reached the foreground. MAX_LAUNCH_RETRIES
     * caps the extra launch attempts at one.
     */
    private static final int LAUNCH_RETRY_DELAY_MS = 600;
    private static final int MAX_LAUNCH_RETRIES = 1;
    /**
     * Passed to registerReceiver on API 33+ only when the Context.RECEIVER_NOT_EXPORTED field
     * cannot be read reflectively.
     */
    private static final int FLAG_FALLBACK_RECEIVER_NOT_EXPORTED = 0x4;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mSmallWindowView;
    private TextureView mTextureView;  // TextureView for video rendering
    private SurfaceView mSurfaceView;  // SurfaceView for video rendering
    private View mVideoView;  // The video view in use: mTextureView or mSurfaceView
    private ActivityLaunchReceiver mActivityLaunchReceiver;

    // Control buttons
    private View mPlayBtn;
    private View mPauseBtn;
    private View mProgressContainer;
    private ProgressBar mProgressBar;
    private View mCloseBtn;
    private View mNewWindowBtn;
    private Handler mHandler;
    private Runnable mHideControlsRunnable;

    // FloatingWindowHelper instance
    private FloatingWindowHelper mFloatingWindowHelper;

    // State
    private boolean mIsPlaying = false;
    private int mCurrentTime = 0;
    private int mDuration = 0;
    /**
     * A window counts as small whenever its current width is below this base width.
     * getWindowState, updateWindowConfigInternal and applyUiScaleForWindowSize all rely on that
     * rule, so the base must always be the normal size, never the shrunken one.
     */
    private int mBaseWindowWidth = 0;  // Base (normal) window width for scaling
    private int mBaseWindowHeight = 0; // Base (normal) window height for scaling
    /**
     * Size last applied by updateControlSizes, compared so controls are only resized when the
     * small/normal state flips.
     */
    private boolean mSmallUi = false;  // Tracks whether current window size is small
    /**
     * Reset to 0 before each launch from the button so exactly one retry is available.
     */
    private int mLaunchRetryCount = 0;
    private Runnable mLaunchRetryRunnable;
    /**
     * While false, playback updates only record state and do not reveal the play/pause buttons.
     */
    private boolean mControlsVisible = false;

    private static final VolcLogger logger = VolcLogger.getInstance();
    /**
     * The handler is bound to the main looper so updates posted by the helper from any thread
     * touch views on the UI thread. If no helper instance exists, the service is never registered
     * with it.
     */
    @Override
    public void onCreate() {
        logger.debug("[PIP][%s] onCreate", TAG);
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        // Initialize auto-hide runnable
        mHideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
        mFloatingWindowHelper = FloatingWindowHelper.getInstance();
        if (null != mFloatingWindowHelper) {
            mFloatingWindowHelper.setService(this);
            mFloatingWindowHelper.onStartService();
        }
    }

    /**
     * Missing extras fall back to 16:9, position (300, 300), a SurfaceView (any view type other
     * than 1), normal size and no restore. initUI must run first: mVideoView stays null when
     * overlay permission is missing, and that null is what the helper then receives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("[PIP][%s] onStartCommand", TAG);
        // A restart after the process died brings no intent and no open request: nothing to show.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        int viewType = intent.getIntExtra(INTENT_EXTRA_KEY_VIEW_TYPE, 0);
        boolean startSmall = intent.getBooleanExtra(INTENT_EXTRA_KEY_START_SMALL, false);
        boolean rememberState = intent.getBooleanExtra(INTENT_EXTRA_KEY_REMEMBER_STATE, false);
        initUI(intent.getFloatExtra(INTENT_EXTRA_KEY_ASPECT_RATIO, 16.0f / 9.0f),
                intent.getIntExtra(INTENT_EXTRA_KEY_X_POS, 300),
                intent.getIntExtra(INTENT_EXTRA_KEY_Y_POS, 300),
                viewType,
                startSmall,
                rememberState
        );
        mFloatingWindowHelper.setWindowView(mVideoView);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Pending auto-hide and launch-retry runnables are removed so they cannot touch views or
     * relaunch the app after the service is gone. A failing removeView is only logged, so the
     * helper still receives onStopService.
     */
    @Override
    public void onDestroy() {
        logger.debug("[PIP][%s] onDestroy", TAG);
        super.onDestroy();
        
        // Unregister BroadcastReceiver
        unregisterActivityLaunchReceiver();

        
        if (mHandler != null && mHideControlsRunnable != null) {
            mHandler.removeCallbacks(mHideControlsRunnable);
        }
        if (mHandler != null && mLaunchRetryRunnable != null) {
            mHandler.removeCallbacks(mLaunchRetryRunnable);
            mLaunchRetryRunnable = null;
        }
        if (mSmallWindowView != null) {
            try {
                mWindowManager.removeView(mSmallWindowView);
            } catch (Exception e) {
                logger.error("[PIP][%s] Error removing view: %s", TAG, e.getMessage());
            }
        }
        mFloatingWindowHelper.onStopService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Get screen dimensions in a way compatible with all Android versions.
     * 
     * @return Array containing [screenWidth, screenHeight]
     */
    private int[] getScreenDimensions() {
        int screenWidth, screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = mWindowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            screenWidth = bounds.width();
            screenHeight = bounds.height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
        return new int[]{screenWidth, screenHeight};
    }
    
    /**
     * Builds the overlay params, sizes and positions the window, then inflates and attaches the
     * view only if overlay permission is granted. Order matters: the base size comes from the
     * normal-size calculation before startSmall or a restored size is applied.
     */
    private void initUI(float aspectRatio, int x_pos, int y_pos, int viewType, boolean startSmall, boolean rememberState) {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // When creating the small window, the window must be somewhere on the screen
        // bounded by the screen's edges with margins
        mLayoutParams = new WindowManager.LayoutParams();

        // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_NOT_FOCUSABLE leaves key input (back, keyboard) to them.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Calc initial size for the window
        int[] dimensions = getScreenDimensions();
        int screenWidth = dimensions[0];
        int screenHeight = dimensions[1];

        // Calculate drawable area size
        int drawableWidth = screenWidth - MARGIN_LEFT - MARGIN_RIGHT;
        // Example: a 1080x2340 portrait screen gives a drawable area of 1040x2260.
        int drawableHeight = screenHeight - MARGIN_TOP - MARGIN_BOTTOM;

        // Determine if screen is portrait
        boolean isPortraitScreen = screenHeight > screenWidth;
        boolean actualStartSmall = startSmall;
        
        // If rememberState is enabled, try to restore saved startSmall state
        if (rememberState) {
            SharedPreferences prefs = getSharedPreferences("floating_window_state", MODE_PRIVATE);
            // The saved flag replaces the caller's startSmall completely; with nothing saved it is
            // false.
            actualStartSmall = prefs.getBoolean("saved_start_small", false);
            logger.debug("[PIP][%s] rememberState enabled, using saved startSmall=%b instead of passed startSmall=%b", 
                TAG, actualStartSmall, startSmall);
        }

        // Calculate default window size based on new logic
        int[] windowDimensions = calculateWindowDimensionsWithNewLogic(aspectRatio, drawableWidth, drawableHeight, isPortraitScreen);
        int calculatedWindowWidth = windowDimensions[0];
        int calculatedWindowHeight = windowDimensions[1];
        
        // Store the base (normal) window size before applying startSmall scaling
        // This represents the window's normal size, ignoring startSmall
        // (will be used to determine if window is in small state based on current size)
        int baseWindowWidth = calculatedWindowWidth;
        // Example with a 1040x2260 drawable area and 16:9 content: the base is 1040x585, and the
        // small size below becomes 520x292.
        int baseWindowHeight = calculatedWindowHeight;

        // If startSmall is true, calculate a smaller initial view
        int windowWidth, windowHeight;
        // Small sizes are a quarter or half of a drawable side, then clamped so neither side
        // exceeds the drawable area. The same table is repeated in updateWindowConfigInternal and
        // the two must stay in step.
        if (actualStartSmall) {
            // For small initial view, use a reduced size while preserving aspect ratio
            if (aspectRatio < 1.0f) {
                // Portrait video
                if (isPortraitScreen) {
                    windowWidth = drawableWidth / 4;
                    windowHeight = (int) (windowWidth / aspectRatio);
                } else {
                    windowHeight = drawableHeight / 2;
                    windowWidth = (int) (windowHeight * aspectRatio);
                }
            } else {
                // Landscape video or square
                if (isPortraitScreen) {
                    windowWidth = drawableWidth / 2;
                    windowHeight = (int) (windowWidth / aspectRatio);
                } else {
                    windowHeight = drawableHeight / 4;
                    windowWidth = (int) (windowHeight * aspectRatio);
                }
            }

            // Ensure small view doesn't exceed limits
            if (windowWidth > drawableWidth) {
                windowWidth = drawableWidth;
                windowHeight = (int) (windowWidth / aspectRatio);
            }
            if (windowHeight > drawableHeight) {
                windowHeight = drawableHeight;
                windowWidth = (int) (windowHeight * aspectRatio);
            }
        } else {
            // Use normal calculated size
            windowWidth = calculatedWindowWidth;
            windowHeight = calculatedWindowHeight;
        }
        
        // If rememberState is enabled, try to restore saved state
        if (rememberState) {
            SharedPreferences prefs = getSharedPreferences("floating_window_state", MODE_PRIVATE);
            int savedWidth = prefs.getInt("saved_width", -1);
            int savedHeight = prefs.getInt("saved_height", -1);
            float savedAspectRatio = prefs.getFloat("saved_aspect_ratio", -1.0f);
            
            // Only restore if saved aspect ratio matches the new one
            if (savedWidth > 0 && savedHeight > 0 && savedAspectRatio > 0 && 
                Math.abs(savedAspectRatio - aspectRatio) < 0.001f) {
                // Reached only when width, height and ratio were all saved and the ratios agree
                // within 0.001. The saved size then overrides both the normal and the small size.
                windowWidth = savedWidth;
                windowHeight = savedHeight;
                logger.debug("[PIP][%s] Restored saved window size: width=%d, height=%d", 
                    TAG, windowWidth, windowHeight);
            }
        }

        // Math.max keeps the size positive, since negative LayoutParams sizes are read as
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        mLayoutParams.width = Math.max(1, windowWidth);
        mLayoutParams.height = Math.max(1, windowHeight);
        
        // Store the base (normal) window size for later use (scaling calculations)
        // This represents the window's normal size, ignoring startSmall
        mBaseWindowWidth = baseWindowWidth;
        mBaseWindowHeight = baseWindowHeight;
        
        // If rememberState is enabled and the aspect ratio changed, adjust position
        boolean positionAdjusted = false;
        // This block acts only when a ratio was saved and differs from the new one. Otherwise
        // positionAdjusted stays false and the plain clamp below applies.
        if (rememberState) {
            SharedPreferences prefs = getSharedPreferences("floating_window_state", MODE_PRIVATE);
            float savedAspectRatio = prefs.getFloat("saved_aspect_ratio", -1.0f);
            // If aspect ratio changed, check if window was at edge
            if (savedAspectRatio > 0 && Math.abs(savedAspectRatio - aspectRatio) > 0.001f) {
                int savedWidth = prefs.getInt("saved_width", -1);
                int savedHeight = prefs.getInt("saved_height", -1);
                int savedX = prefs.getInt("saved_x", -1);
                
                // Check if window was at left or right edge
                boolean atLeftEdge = false;
                boolean atRightEdge = false;
                // Edge tests use the saved width because the old window's right edge depends on
                // it. Example: screen 1080 wide, saved width 520: the right-edge x is 540, so a
                // saved x of 537 counts as right-aligned. The left test is one-sided, so any x at
                // or left of MARGIN_LEFT + 5 counts as left.
                if (savedWidth > 0 && savedX >= 0) {
                    int savedLeftEdge = MARGIN_LEFT;
                    int savedRightEdge = screenWidth - savedWidth - MARGIN_RIGHT;
                    int edgeTolerance = 5; // pixels
                    
                    if (savedX - savedLeftEdge <= edgeTolerance) {
                        atLeftEdge = true;
                    }
                    if (Math.abs(savedX - savedRightEdge) <= edgeTolerance) {
                        atRightEdge = true;
                    }
                }
                
                if (atLeftEdge) {
                    // Window was at left edge, keep it at left edge
                    mLayoutParams.x = MARGIN_LEFT;
                    logger.debug("[PIP][%s] Aspect ratio changed, window was at left edge, snapping to left: x=%d", TAG, mLayoutParams.x);
                    positionAdjusted = true;
                } else if (atRightEdge) {
                    // Window was at right edge, keep it at right edge with new width
                    mLayoutParams.x = screenWidth - mLayoutParams.width - MARGIN_RIGHT;
                    logger.debug("[PIP][%s] Aspect ratio changed, window was at right edge, snapping to right: x=%d", TAG, mLayoutParams.x);
                    positionAdjusted = true;
                } else {
                    // Window was not at edge, but check if it needs to snap to edge after resize
                    // If the new window width causes it to exceed bounds, snap to nearest edge
                    int adjustedX = Math.max(MARGIN_LEFT, Math.min(x_pos, screenWidth - mLayoutParams.width - MARGIN_RIGHT));
                    if (adjustedX != x_pos) {
                        // Window would be out of bounds, snap to nearest edge
                        int distanceToLeft = x_pos - MARGIN_LEFT;
                        int distanceToRight = (screenWidth - MARGIN_RIGHT) - (x_pos + mLayoutParams.width);
                        
                        // Ties go to the left edge.
                        if (distanceToLeft <= distanceToRight) {
                            mLayoutParams.x = MARGIN_LEFT;
                        } else {
                            mLayoutParams.x = screenWidth - mLayoutParams.width - MARGIN_RIGHT;
                        }
                        positionAdjusted = true;
                        logger.debug("[PIP][%s] Aspect ratio changed, snapped window to horizontal edge: x=%d", TAG, mLayoutParams.x);
                    } else {
                        mLayoutParams.x = adjustedX;
                    }
                }
                // The vertical position is clamped here too, because positionAdjusted may be true
                // and then the clamp below is skipped.
                int adjustedY = Math.max(MARGIN_TOP, Math.min(y_pos, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
                mLayoutParams.y = adjustedY;
            }
        }
        
        if (!positionAdjusted) {
            // Math.max is applied last, so when the window is larger than the drawable area the
            // left and top margins win over the right and bottom ones.
            mLayoutParams.x = Math.max(MARGIN_LEFT, Math.min(x_pos, screenWidth - mLayoutParams.width - MARGIN_RIGHT));
            mLayoutParams.y = Math.max(MARGIN_TOP, Math.min(y_pos, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
        }

        // Without overlay permission nothing is inflated or attached. mSmallWindowView and
        // mVideoView stay null, and later calls that check them do nothing.
        if (Settings.canDrawOverlays(this)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // A second start replaces the window rather than adding another.
            if (mSmallWindowView != null) {
                mWindowManager.removeView(mSmallWindowView);
            }
            mSmallWindowView = inflater.inflate(R.layout.floating_window_layout, null);

            mWindowManager.addView(mSmallWindowView, mLayoutParams);

            // Apply rounded corners to the root view using clipToOutline with a custom ViewOutlineProvider
            final float cornerRadius = 12;
            final float cornerRadiusPx = cornerRadius * getResources().getDisplayMetrics().density;
            // The outline is set on a later main-loop pass, after addView; the radius is 12 dp
            // converted to pixels.
            mSmallWindowView.post(new Runnable() {
                @Override
                public void run() {
                    mSmallWindowView.setClipToOutline(true);
                    mSmallWindowView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadiusPx);
                        }
                    });
                }
            });

            // Create and add video view (SurfaceView or TextureView) to replace the placeholder
            FrameLayout surfaceContainer = (FrameLayout) mSmallWindowView.findViewById(R.id.surface_container);
            if (surfaceContainer != null) {
                // Remove the default surface view if exists
                View oldSurface = surfaceContainer.findViewById(R.id.surface_view);
                if (oldSurface != null) {
                    surfaceContainer.removeView(oldSurface);
                }

                // Create the specified view type
                if (viewType == 1) {
                    mTextureView = new TextureView(this);
                    mTextureView.setId(R.id.surface_view);  // Use same ID for compatibility
                    mVideoView = mTextureView;
                    logger.debug("[PIP][%s] Created TextureView", TAG);
                } else {
                    mSurfaceView = new SurfaceView(this);
                    mSurfaceView.setId(R.id.surface_view);  // Use same ID
                    mVideoView = mSurfaceView;
                    // Do not force Z ordering; keep buttons above the surface
                    try {
                        mSurfaceView.setZOrderOnTop(false);
                        mSurfaceView.setZOrderMediaOverlay(false);
                    } catch (Throwable t) {
                        logger.warn("[PIP][%s] setZOrder calls failed: %s", TAG, t.getMessage());
                    }
                    logger.debug("[PIP][%s] Created SurfaceView", TAG);
                }

                // Set layout params to match parent
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT is only the starting size. Later resizes overwrite these params
                // with the window's exact pixel size.
                mVideoView.setLayoutParams(videoParams);

                // Make video view clickable so it can receive touch events
                mVideoView.setClickable(true);
                mVideoView.setFocusableInTouchMode(true);

                // Add video view to container
                surfaceContainer.addView(mVideoView);

                // Apply precise rounded corners to the surface
                final float containerCornerRadius = 12; // dp
                final float containerCornerRadiusPx = containerCornerRadius * getResources().getDisplayMetrics().density;
                
                // Apply the clipping once the container has been laid out
                ViewTreeObserver vto = surfaceContainer.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout so the clipping setup
                        // runs once.
                        surfaceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        
                        // Use clipChildren for better clipping
                        surfaceContainer.setClipChildren(true);
                        surfaceContainer.setClipToPadding(true);
                        
                        // Apply outline clipping
                        surfaceContainer.setClipToOutline(true);
                        surfaceContainer.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                // Before the container has a size, the outline is left empty.
                                if (view.getWidth() > 0 && view.getHeight() > 0) {
                                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), containerCornerRadiusPx);
                                }
                            }
                        });
                        
                        // Force refresh
                        surfaceContainer.invalidate();
                        surfaceContainer.requestLayout();
                    }
                });

                // Set touch listener for dragging and zooming
                mVideoView.setOnTouchListener(new FloatingOnTouchListener());
            }

            // Initialize buttons
            mPlayBtn = mSmallWindowView.findViewById(R.id.play_btn);
            mPauseBtn = mSmallWindowView.findViewById(R.id.pause_btn);
            mProgressContainer = mSmallWindowView.findViewById(R.id.progress_container);
            mProgressBar = (ProgressBar) mSmallWindowView.findViewById(R.id.progress_bar);
            mCloseBtn = mSmallWindowView.findViewById(R.id.close_btn);
            mNewWindowBtn = mSmallWindowView.findViewById(R.id.new_window_btn);

            // Initially hide all control buttons so the video takes center stage
            hideControls();
            // Initialize button sizes to match startSmall
            updateControlSizes(actualStartSmall);

            // Set button listeners
            mCloseBtn.setOnClickListener(view -> {
                // Closing unregisters the receiver first. onDestroy calls unregister again, which
                // does nothing once the field is null.
                logger.debug("[PIP][%s] Close button clicked", TAG);
                // Unregister BroadcastReceiver when user closes PIP
                unregisterActivityLaunchReceiver();
                if (mFloatingWindowHelper != null) {
                    mFloatingWindowHelper.closeFloatingWindow(this);
                    mFloatingWindowHelper.onClickFloatingWindowCloseBtn(this);
                }
                stopSelf();
            });

            mPlayBtn.setOnClickListener(view -> {
                logger.debug("[PIP][%s] Play button clicked", TAG);
                mFloatingWindowHelper.triggerCustomBtnClickEvent(
                this, "play", null);
                // Each button press restarts the three-second hide timer.
                scheduleAutoHide();
            });

            mPauseBtn.setOnClickListener(view -> {
                logger.debug("[PIP][%s] Pause button clicked", TAG);
                mFloatingWindowHelper.triggerCustomBtnClickEvent(
                this, "pause", null);
                scheduleAutoHide();
            });

            mNewWindowBtn.setOnClickListener(view -> {
                logger.debug("[PIP][%s] New window button clicked", TAG);
                mFloatingWindowHelper.onClickFloatingWindowRestoreBtn(this);
                // Restore the app when new window button is clicked
                try {
                    // If the app is already in the foreground the service just closes. Otherwise
                    // the app is launched, and only if that launch succeeded is one delayed retry
                    // scheduled.
                    if (handleForegroundRestore()) {
                        return;
                    }
                    String packageName = getPackageName();
                    mLaunchRetryCount = 0;
                    if (performLaunchIntent(packageName)) {
                        scheduleLaunchRetryIfNeeded(packageName);
                    }
                } catch (Exception e) {
                    logger.error("[PIP][%s] Error launching app: %s", TAG, e.getMessage());
                }
                scheduleAutoHide();
            });
        }
    }

    /**
     * Registers at most once. Later calls while a receiver exists, such as from the launch retry,
     * do nothing.
     */
    private void registerActivityLaunchReceiver() {
        if (mActivityLaunchReceiver == null) {
            mActivityLaunchReceiver = new ActivityLaunchReceiver();
            
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_STOP_PIP_SERVICE);
            
            registerReceiverCompat(filter);
            
            logger.debug("[PIP][%s] ActivityLaunchReceiver registered", TAG);
        }
    }

    private void registerReceiverCompat(IntentFilter filter) {
        // From API 33 the flag-taking overload marks the receiver not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int flags = 0;
            Integer exportedFlag = getContextFlagSafely("RECEIVER_NOT_EXPORTED");
            if (exportedFlag != null) {
                flags |= exportedFlag;
            } else {
                flags |= FLAG_FALLBACK_RECEIVER_NOT_EXPORTED;
            }
            registerReceiver(mActivityLaunchReceiver, filter, flags);
        } else {
            registerReceiver(mActivityLaunchReceiver, filter);
        }
    }

    private void unregisterReceiverCompat() {
        // unregisterReceiver's signature is stable across versions, just use it directly
        unregisterReceiver(mActivityLaunchReceiver);
    }

    /**
     * Reads a static int constant from Context by name. Returns null when the field is missing,
     * not an Integer or not accessible, and the caller then falls back.
     */
    private Integer getContextFlagSafely(String flagName) {
        try {
            Field field = Context.class.getField(flagName);
            Object value = field.get(null);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        } catch (NoSuchFieldException e) {
            // Field not found in this API level - this is expected for older versions
        } catch (IllegalAccessException e) {
            // Field access not allowed - extremely rare
        }
        return null;
    }

    /**
     * The field is cleared only after a successful unregister. If the receiver was not registered,
     * the exception is logged and the field keeps its value.
     */
    private void unregisterActivityLaunchReceiver() {
        if (mActivityLaunchReceiver != null) {
            try {
                unregisterReceiverCompat();
                mActivityLaunchReceiver = null;
                logger.debug("[PIP][%s] ActivityLaunchReceiver unregistered", TAG);
            } catch (IllegalArgumentException e) {
                logger.error("[PIP][%s] Receiver not registered: %s", TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true when it has closed the window and stopped the service, telling the caller to
     * skip launching.
     */
    private boolean handleForegroundRestore() {
        if (!isAppRunningInForeground()) {
            return false;
        }

        logger.debug("[PIP][%s] App is already running in foreground, stopping service", TAG);
        unregisterActivityLaunchReceiver();
        if (mFloatingWindowHelper != null) {
            mFloatingWindowHelper.closeFloatingWindow(this);
        }
        mLaunchRetryCount = 0;
        stopSelf();
        return true;
    }

    /**
     * Returns true only when startActivity did not throw; a false result means no retry is
     * scheduled.
     */
    private boolean performLaunchIntent(String packageName) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            logger.error("[PIP][%s] Could not create launch intent for package: %s", TAG, packageName);
            return false;
        }

        logger.debug("[PIP][%s] Launching app with intent: %s", TAG, launchIntent);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context. CLEAR_TOP
        // brings an existing instance of the target activity to the top.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Register BroadcastReceiver when launching app
        registerActivityLaunchReceiver();
        
        // The receiver is registered before startActivity so a stop broadcast sent as the app
        // comes up can already be received. It stays registered even if the launch throws.
        try {
            startActivity(launchIntent);
            // Close the floating window when new window is clicked
            if (mFloatingWindowHelper != null) {
                mFloatingWindowHelper.closeFloatingWindow(this);
            }
            return true;
        } catch (Exception e) {
            logger.error("[PIP][%s] Error launching app: %s", TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Only one retry runnable is ever pending: an earlier one is cancelled before a new one is
     * posted.
     */
    private void scheduleLaunchRetryIfNeeded(final String packageName) {
        if (mHandler == null) {
            return;
        }

        if (mLaunchRetryRunnable != null) {
            mHandler.removeCallbacks(mLaunchRetryRunnable);
        }

        mLaunchRetryRunnable = () -> {

            // The retry calls performLaunchIntent directly and schedules nothing further. With
            // MAX_LAUNCH_RETRIES = 1 there are at most two launches per button press.
            if (!isAppRunningInForeground() && mLaunchRetryCount < MAX_LAUNCH_RETRIES) {
                mLaunchRetryCount++;
                logger.debug("[PIP][%s] App still in background after launch attempt, retrying (%d/%d)", TAG, mLaunchRetryCount, MAX_LAUNCH_RETRIES);
                performLaunchIntent(packageName);
            } else {
                // Reaching the foreground, or using up the retries, resets the count.
                mLaunchRetryCount = 0;
            }
        };

        mHandler.postDelayed(mLaunchRetryRunnable, LAUNCH_RETRY_DELAY_MS);
    }


    /**
     * Update playback state from helper
     */
    public void updatePlaybackState(boolean isPlaying) {
        // Posted to the main thread because the helper may call from another thread. The state is
        // stored even while controls are hidden and applied on the next showControls.
        mHandler.post(() -> {
            mIsPlaying = isPlaying;
            updatePlaybackButtonVisibility();
        });
    }


    /**
     * Update progress from helper
     */
    public void updateProgress(int currentTime, int duration) {
        // Posted for the same reason; the stored values are read by the no-argument
        // updateProgress.
        mHandler.post(() -> {
            mCurrentTime = currentTime;
            mDuration = duration;
            updateProgress();
        });
    }

    /**
     * Get the current SurfaceView
     * This method is kept for backward compatibility.
     * If a TextureView is being used, this will return null.
     * Use getCurrentView() instead to get the generic view.
     * @deprecated Use getCurrentView() for generic view access
     */
    @Deprecated
    public SurfaceView getCurrentSurfaceView() {
        if (mVideoView instanceof SurfaceView) {
            return (SurfaceView) mVideoView;
        }
        return null;
    }
    
    /**
     * Get the current video view (SurfaceView or TextureView)
     * @return The current video view, or null if not initialized
     */
    public View getCurrentView() {
        return mVideoView;
    }

    /**
     * Get the window state for helper to save
     */
    public int[] getWindowState() {
        // Null until initUI has built the layout params.
        if (mLayoutParams == null) {
            return null;
        }

        // Calculate current aspect ratio
        float aspectRatio = 0.0f;
        if (mBaseWindowWidth > 0 && mBaseWindowHeight > 0) {
            // The ratio comes from the base size, not the current one, so a small window reports
            // the same ratio as a normal one.
            aspectRatio = (float) mBaseWindowWidth / (float) mBaseWindowHeight;
        }

        // Layout: [x, y, width, height, ratio as float bits, small flag]. The ratio must be
        // decoded with Float.intBitsToFloat, and it is 0 when no base size exists.
        boolean startSmall = (mBaseWindowWidth > 0) && (mLayoutParams.width < mBaseWindowWidth);
        return new int[]{
                mLayoutParams.x,
                mLayoutParams.y,
                mLayoutParams.width,
                mLayoutParams.height,
                Float.floatToIntBits(aspectRatio), // Store as int
                startSmall ? 1 : 0  // Store startSmall state as 1 or 0
        };
    }

    private void updateProgress() {
        if (mDuration > 0) {
            // Percent on a 0..100 scale, computed in float so large millisecond values cannot
            // overflow an int multiplication. Example: 45 of 180 gives 25. A zero or negative
            // duration leaves the bar unchanged.
            int progress = (int) (mCurrentTime * 100.0f / mDuration);
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
        }
    }

    private void toggleControlsVisibility() {
        if (mControlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        mControlsVisible = true;
        logger.debug("[PIP][%s] Showing controls", TAG);
        // bringToFront keeps each control above the video view within its parent. Play/pause
        // visibility follows mIsPlaying.
        updatePlaybackButtonVisibility();
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mCloseBtn.bringToFront();
        }
        if (mNewWindowBtn != null) {
            mNewWindowBtn.setVisibility(View.VISIBLE);
            mNewWindowBtn.bringToFront();
        }
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.VISIBLE);
            mProgressContainer.bringToFront();
        }
        if (mPlayBtn != null) {
            mPlayBtn.bringToFront();
        }
        if (mPauseBtn != null) {
            mPauseBtn.bringToFront();
        }
        scheduleAutoHide();
    }

    private void hideControls() {
        mControlsVisible = false;
        logger.debug("[PIP][%s] Hiding controls", TAG);
        if (mPlayBtn != null) {
            mPlayBtn.setVisibility(View.GONE);
        }
        if (mPauseBtn != null) {
            mPauseBtn.setVisibility(View.GONE);
        }
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.GONE);
        }
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
        if (mNewWindowBtn != null) {
            mNewWindowBtn.setVisibility(View.GONE);
        }
        // Hiding also cancels any pending hide, so a stale timer cannot fire later.
        cancelAutoHide();
    }

    private void updatePlaybackButtonVisibility() {
        // Returns early while hidden so playback changes never reveal the buttons on their own.
        if (!mControlsVisible) {
            return;
        }
        if (mIsPlaying) {
            if (mPlayBtn != null) {
                mPlayBtn.setVisibility(View.GONE);
            }
            if (mPauseBtn != null) {
                mPauseBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlayBtn != null) {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
            if (mPauseBtn != null) {
                mPauseBtn.setVisibility(View.GONE);
            }
        }
    }

    private void scheduleAutoHide() {
        // Cancelling first means only one hide is pending, and each call restarts the full delay.
        cancelAutoHide();
        if (mHandler != null && mHideControlsRunnable != null) {
            mHandler.postDelayed(mHideControlsRunnable, AUTO_HIDE_DELAY);
        }
    }

    private void cancelAutoHide() {
        if (mHandler != null && mHideControlsRunnable != null) {
            mHandler.removeCallbacks(mHideControlsRunnable);
        }
    }

    /**
     * Check if the app is running in foreground
     * 
     * @return true if app is in foreground, false otherwise
     */
    private boolean isAppRunningInForeground() {
        // Only the process named exactly like the package counts, and only at
        // IMPORTANCE_FOREGROUND. A missing service or process list means not in the foreground.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        String packageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    // IMPORTANCE_FOREGROUND means the app is running in foreground
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        logger.debug("[PIP][%s] App is running in foreground: %s", TAG, packageName);
                        return true;
                    }
                }
            }
        }
        logger.debug("[PIP][%s] App is not running in foreground: %s", TAG, packageName);
        return false;
    }

    /**
     * Update window configuration (aspectRatio) and recalculate the window size.
     * This method updates the base window size, and if the window is currently in small state,
     * it keeps the window small using the small size for the new aspect ratio.
     * 
     * @param aspectRatio New aspect ratio for the window
     */
    public void updateWindowConfig(float aspectRatio) {
        updateWindowConfigInternal(aspectRatio, null, null);
    }
    
    /**
     * Update window configuration (aspectRatio and position) and recalculate the window size.
     * This method updates the base window size, and if the window is currently in small state,
     * it keeps the window small using the small size for the new aspect ratio.
     * 
     * @param aspectRatio New aspect ratio for the window
     * @param x Target X position (will be adjusted to ensure window fits on screen)
     * @param y Target Y position (will be adjusted to ensure window fits on screen)
     */
    public void updateWindowConfig(float aspectRatio, int x, int y) {
        updateWindowConfigInternal(aspectRatio, x, y);
    }
    
    /**
     * Internal method to update window configuration.
     * 
     * @param aspectRatio New aspect ratio for the window
     * @param x Target X position, or null to use current position
     * @param y Target Y position, or null to use current position
     */
    private void updateWindowConfigInternal(float aspectRatio, Integer x, Integer y) {
        // Checked before posting, so calls made before initUI, or without overlay permission, only
        // log.
        if (mWindowManager == null || mLayoutParams == null || mSmallWindowView == null) {
            logger.error("[PIP][%s] updateWindowConfig: Window not initialized", TAG);
            return;
        }

        mHandler.post(() -> {
            try {
                // Get screen dimensions
                int[] dimensions = getScreenDimensions();
                int screenWidth = dimensions[0];
                int screenHeight = dimensions[1];

                // Calculate drawable area size
                int drawableWidth = screenWidth - MARGIN_LEFT - MARGIN_RIGHT;
                int drawableHeight = screenHeight - MARGIN_TOP - MARGIN_BOTTOM;

                // Determine if screen is portrait
                boolean isPortraitScreen = screenHeight > screenWidth;

                // Calculate base (normal) window size based on new aspectRatio using the new logic
                int[] baseDimensions = calculateWindowDimensionsWithNewLogic(aspectRatio, drawableWidth, drawableHeight, isPortraitScreen);
                int baseWindowWidth = baseDimensions[0];
                int baseWindowHeight = baseDimensions[1];

                int finalWindowWidth, finalWindowHeight;
                
                // Determine current window state: small if current size < base size
                boolean isCurrentlySmall = (mBaseWindowWidth > 0) && (mLayoutParams.width < mBaseWindowWidth);
                
                // Same small-size table as initUI, so a small window stays small after a ratio
                // change.
                if (isCurrentlySmall) {
                    // Window is in small state, calculate the small window size for the new aspect ratio
                    int smallWindowWidth, smallWindowHeight;
                    if (aspectRatio < 1.0f) {
                        // Portrait video
                        if (isPortraitScreen) {
                            smallWindowWidth = drawableWidth / 4;
                            smallWindowHeight = (int) (smallWindowWidth / aspectRatio);
                        } else {
                            smallWindowHeight = drawableHeight / 2;
                            smallWindowWidth = (int) (smallWindowHeight * aspectRatio);
                        }
                    } else {
                        // Landscape video or square
                        if (isPortraitScreen) {
                            smallWindowWidth = drawableWidth / 2;
                            smallWindowHeight = (int) (smallWindowWidth / aspectRatio);
                        } else {
                            smallWindowHeight = drawableHeight / 4;
                            smallWindowWidth = (int) (smallWindowHeight * aspectRatio);
                        }
                    }
                    // Ensure small window doesn't exceed limits
                    if (smallWindowWidth > drawableWidth) {
                        smallWindowWidth = drawableWidth;
                        smallWindowHeight = (int) (smallWindowWidth / aspectRatio);
                    }
                    if (smallWindowHeight > drawableHeight) {
                        smallWindowHeight = drawableHeight;
                        smallWindowWidth = (int) (smallWindowHeight * aspectRatio);
                    }
                    finalWindowWidth = smallWindowWidth;
                    finalWindowHeight = smallWindowHeight;
                    logger.debug("[PIP][%s] Window is in small state, keeping small size: width=%d, height=%d", TAG, finalWindowWidth, finalWindowHeight);
                } else {
                    // Window is in normal state, use new base size
                    finalWindowWidth = baseWindowWidth;
                    finalWindowHeight = baseWindowHeight;
                }

                // Update base window size for scaling calculations
                mBaseWindowWidth = baseWindowWidth;
                // The base is replaced only after isCurrentlySmall has been taken. The size must
                // be set before the position is clamped, because the bounds depend on it.
                mBaseWindowHeight = baseWindowHeight;

                // Update layout params with final size
                mLayoutParams.width = Math.max(1, finalWindowWidth);
                mLayoutParams.height = Math.max(1, finalWindowHeight);

                // Update position: if target coordinates are provided, use them; otherwise keep current position
                updateWindowPosition(screenWidth, screenHeight, x, y);

                // Update window layout
                mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);

                // Update surface view layout
                updateSurfaceViewLayout();

                // Update control button sizes based on new state
                updateControlSizes(isCurrentlySmall);

                // Apply UI scaling for current window size
                applyUiScaleForWindowSize();

                String logType = (x != null && y != null) ? "config" : "aspect ratio";
                logger.debug("[PIP][%s] Window %s updated: aspectRatio=%f, x=%d, y=%d, width=%d, height=%d", 
                    TAG, logType, aspectRatio, mLayoutParams.x, mLayoutParams.y, mLayoutParams.width, mLayoutParams.height);
            } catch (Exception e) {
                // Errors are logged rather than rethrown, so a failed update cannot crash the main
                // thread.
                logger.error("[PIP][%s] Error updating window config: %s", TAG, e.getMessage());
            }
        });
    }

    // --- UI scaling for control buttons ---
    private int dp(int v) {
        // Rounds to the nearest pixel. Example: at density 2.75, dp(20) is 55.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * Corner buttons get fixed layout sizes; play/pause only get minimum sizes. Icon size is box
     * minus both paddings: 40-2*10 = 20 dp normal and 20-2*5 = 10 dp small for the corners, and
     * 50-2*10 = 30 dp and 28-2*6 = 16 dp for play/pause.
     */
    private void updateControlSizes(boolean small) {
        mSmallUi = small;
        // Sizes: small=20dp(corner)/28dp(play), normal=40dp(corner)/50dp(play)
        int cornerSize = dp(small ? 20 : 40); // container size for close/expand
        int cornerPadding = small ? dp(5) : dp(10); // inner padding for corner icons
        int centerMin = dp(small ? 28 : 50); // play/pause box
        int centerPadding = dp(small ? 6 : 10);
        int progressH = dp(small ? 2 : 4);
        
        // Calculate desired icon sizes
        int cornerIconSize = cornerSize - cornerPadding * 2;  // Icon size for close/expand buttons
        int centerIconSize = centerMin - centerPadding * 2;   // Icon size for play/pause buttons

        // Close button: corner icon - scale the icon size, not the background
        if (mCloseBtn != null) {
            ViewGroup.LayoutParams lp = mCloseBtn.getLayoutParams();
            if (lp != null) {
                lp.width = cornerSize;
                lp.height = cornerSize;
                mCloseBtn.setLayoutParams(lp);
            }
            mCloseBtn.setPadding(cornerPadding, cornerPadding, cornerPadding, cornerPadding);
            scaleButtonIcon(mCloseBtn, cornerIconSize);
        }
        // New window button: corner icon - scale the icon size, not the background
        if (mNewWindowBtn != null) {
            ViewGroup.LayoutParams lp = mNewWindowBtn.getLayoutParams();
            if (lp != null) {
                lp.width = cornerSize;
                lp.height = cornerSize;
                mNewWindowBtn.setLayoutParams(lp);
            }
            mNewWindowBtn.setPadding(cornerPadding, cornerPadding, cornerPadding, cornerPadding);
            scaleButtonIcon(mNewWindowBtn, cornerIconSize);
        }
        // Play/pause: center icon - scale the icon size, not the background
        if (mPlayBtn != null) {
            mPlayBtn.setMinimumWidth(centerMin);
            mPlayBtn.setMinimumHeight(centerMin);
            mPlayBtn.setPadding(centerPadding, centerPadding, centerPadding, centerPadding);
            scaleButtonIcon(mPlayBtn, centerIconSize);
        }
        if (mPauseBtn != null) {
            mPauseBtn.setMinimumWidth(centerMin);
            mPauseBtn.setMinimumHeight(centerMin);
            mPauseBtn.setPadding(centerPadding, centerPadding, centerPadding, centerPadding);
            scaleButtonIcon(mPauseBtn, centerIconSize);
        }
        // Progress bar height
        View bar = null;
        if (mProgressContainer != null) {
            // The bar is looked up again inside the progress container; only its height changes.
            bar = mProgressContainer.findViewById(R.id.progress_bar);
        }
        if (bar != null) {
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null) {
                lp.height = progressH;
                bar.setLayoutParams(lp);
            }
        }
    }

    /**
     * Apply current window-size-based UI scaling if needed.
     * Call this after any window resize operation (drag/zoom/double-tap animation).
     * This method updates control button sizes based on whether the window is in small or normal state,
     * without changing the window size itself.
     */
    private void applyUiScaleForWindowSize() {
        // Does nothing until a base width exists.
        if (mBaseWindowWidth <= 0) {
            return;
        }
        boolean smallNow = mLayoutParams.width < mBaseWindowWidth;
        // Controls are resized only when the state flips, so zoom and animation frames do not
        // relayout them every time.
        if (smallNow != mSmallUi) {
            updateControlSizes(smallNow);
        }
    }


    /**
     * Calculate window dimensions based on aspect ratio and screen size.
     * The calculation prioritizes the long side filling the available screen space,
     * and the short side is adjusted by aspect ratio.
     * 
     * @param aspectRatio The width/height aspect ratio of the content
     * @param drawableWidth The available drawable width (screen width minus margins)
     * @param drawableHeight The available drawable height (screen height minus margins)
     * @param isPortraitScreen True if screen is in portrait orientation
     * @return Array containing [windowWidth, windowHeight]
     */
    private int[] calculateWindowDimensions(float aspectRatio, int drawableWidth, int drawableHeight, boolean isPortraitScreen) {
        // Determine the longer side
        int longerSide = isPortraitScreen ? drawableWidth : drawableHeight;
        int windowWidth, windowHeight;

        // Consider all three cases for aspect ratios
        if (aspectRatio >= 1) {
            // Horizontal video or square (aspectRatio = 1)
            // Long side is width
            windowWidth = longerSide;
            windowHeight = (int)(windowWidth / aspectRatio);

            // Check if the window fits in the drawable area
            if (isPortraitScreen && windowWidth > drawableWidth) {
                // Adjust if width doesn't fit
                windowWidth = drawableWidth;
                windowHeight = (int)(windowWidth / aspectRatio);
            }
            if (!isPortraitScreen && windowHeight > drawableHeight) {
                // Adjust if height doesn't fit
                windowHeight = drawableHeight;
                windowWidth = (int)(windowHeight * aspectRatio);
            }
        } else {
            // Vertical video (aspectRatio < 1)
            // Long side is height
            windowHeight = longerSide;
            windowWidth = (int)(windowHeight * aspectRatio);

            // Check if the window fits in the drawable area
            if (!isPortraitScreen && windowHeight > drawableHeight) {
                // Adjust if height doesn't fit
                windowHeight = drawableHeight;
                windowWidth = (int)(windowHeight * aspectRatio);
            }
            if (isPortraitScreen && windowWidth > drawableWidth) {
                // Adjust if width doesn't fit
                windowWidth = drawableWidth;
                windowHeight = (int)(windowWidth / aspectRatio);
            }
        }

        logger.debug("[PIP][%s] calculateWindowDimensionsWithNewLogic result: width=%d, height=%d", TAG, windowWidth, windowHeight);
        return new int[]{windowWidth, windowHeight};
    }

    /**
     * Calculate window dimensions with new logic:
     * - If aspectRatio < 1 (portrait video): 
     *   - Portrait screen: width half drawableWidth, height adjusted by aspectRatio
     *   - Landscape screen: height drawableHeight, width adjusted by aspectRatio
     * - If aspectRatio >= 1 (landscape video or square):
     *   - Portrait screen: width drawableWidth, height adjusted by aspectRatio
     *   - Landscape screen: height half drawableHeight, width adjusted by aspectRatio
     * 
     * @param aspectRatio The width/height aspect ratio of the content
     * @param drawableWidth The available drawable width (screen width minus margins)
     * @param drawableHeight The available drawable height (screen height minus margins)
     * @param isPortraitScreen True if screen is in portrait orientation
     * @return Array containing [windowWidth, windowHeight]
     */
    private int[] calculateWindowDimensionsWithNewLogic(float aspectRatio, int drawableWidth, int drawableHeight, boolean isPortraitScreen) {
        // Examples: a 1040x2260 drawable area with a 9:16 video gives 520x924; a 2300x1000 area
        // with 16:9 gives 888x500. Sizes are truncated to int, so the result's ratio is only close
        // to aspectRatio. A ratio of 0 ends with width 0, which callers lift to 1.
        logger.debug("[PIP][%s] calculateWindowDimensionsWithNewLogic: aspectRatio=%f, isPortrait=%b", TAG, aspectRatio, isPortraitScreen);

        int windowWidth, windowHeight;

        if (aspectRatio < 1.0f) {
            // Portrait video (aspectRatio < 1)
            if (isPortraitScreen) {
                // Portrait screen: width half drawableWidth, height adjusted by aspectRatio
                windowWidth = drawableWidth / 2;
                windowHeight = (int) (windowWidth / aspectRatio);
                
                // Check if height exceeds drawableHeight, adjust if needed
                if (windowHeight > drawableHeight) {
                    windowHeight = drawableHeight;
                    windowWidth = (int) (windowHeight * aspectRatio);
                }
            } else {
                // Landscape screen: height drawableHeight, width adjusted by aspectRatio
                windowHeight = drawableHeight;
                windowWidth = (int) (windowHeight * aspectRatio);
                
                // Check if width exceeds drawableWidth, adjust if needed
                if (windowWidth > drawableWidth) {
                    windowWidth = drawableWidth;
                    windowHeight = (int) (windowWidth / aspectRatio);
                }
            }
        } else {
            // Landscape video or square (aspectRatio >= 1)
            if (isPortraitScreen) {
                // Portrait screen: width drawableWidth, height adjusted by aspectRatio
                windowWidth = drawableWidth;
                windowHeight = (int) (windowWidth / aspectRatio);
                
                // Check if height exceeds drawableHeight, adjust if needed
                if (windowHeight > drawableHeight) {
                    windowHeight = drawableHeight;
                    windowWidth = (int) (windowHeight * aspectRatio);
                }
            } else {
                // Landscape screen: height half drawableHeight, width adjusted by aspectRatio
                windowHeight = drawableHeight / 2;
                windowWidth = (int) (windowHeight * aspectRatio);

                // Check if width exceeds drawableWidth, adjust if needed
                if (windowWidth > drawableWidth) {
                    windowWidth = drawableWidth;
                    windowHeight = (int) (windowWidth / aspectRatio);
                }
            }
        }

        return new int[]{windowWidth, windowHeight};
    }

    /**
     * Update window position, ensuring it fits within screen bounds.
     * If target coordinates are provided, try to use them; otherwise keep current position.
     * 
     * @param screenWidth Screen width
     * @param screenHeight Screen height
     * @param targetX Target X coordinate, or null to use current position
     * @param targetY Target Y coordinate, or null to use current position
     */
    private void updateWindowPosition(int screenWidth, int screenHeight, Integer targetX, Integer targetY) {
        // Both coordinates must be given; if either is null the current position is kept and only
        // re-clamped for the new size. The left and top margins win when the window is larger than
        // the drawable area.
        if (targetX != null && targetY != null) {
            // Use target coordinates, but ensure window fits within screen bounds
            // If out of bounds, adjust as little as possible
            int adjustedX = Math.max(MARGIN_LEFT, Math.min(targetX, screenWidth - mLayoutParams.width - MARGIN_RIGHT));
            int adjustedY = Math.max(MARGIN_TOP, Math.min(targetY, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
            mLayoutParams.x = adjustedX;
            mLayoutParams.y = adjustedY;
        } else {
            // Keep current position, but ensure it fits within screen bounds after size change
            mLayoutParams.x = Math.max(MARGIN_LEFT,
                    Math.min(mLayoutParams.x, screenWidth - mLayoutParams.width - MARGIN_RIGHT));
            mLayoutParams.y = Math.max(MARGIN_TOP,
                    Math.min(mLayoutParams.y, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
        }
    }

    /**
     * Update surface view layout params to match window size
     */
    private void updateSurfaceViewLayout() {
        // Replaces the initial MATCH_PARENT with the window's exact pixel size.
        if (mVideoView != null) {
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = mLayoutParams.width;
                layoutParams.height = mLayoutParams.height;
                mVideoView.setLayoutParams(layoutParams);
                mVideoView.requestLayout();
            }
        }
    }
    
    /**
     * Scale the icon drawable of an ImageButton to a specific size
     * This scales only the icon, not the button background
     * The icon is centered within the button
     * @param buttonView The button to modify; ignored unless it is an ImageButton
     * @param iconSize The desired icon size in pixels
     */
    private void scaleButtonIcon(View buttonView, int iconSize) {
        // Views that are not ImageButtons, and buttons without an image, are left unchanged.
        if (buttonView == null || !(buttonView instanceof ImageButton)) {
            return;
        }
        ImageButton button = (ImageButton) buttonView;
        
        // Get the original drawable
        Drawable originalDrawable = button.getDrawable();
        if (originalDrawable == null) {
            return;
        }
        
        // Mutate the drawable before wrapping it
        Drawable mutatedDrawable = originalDrawable.mutate();
        
        // Wrap the icon so it reports the desired intrinsic size
        Drawable centeredDrawable = new DrawableWrapper(mutatedDrawable) {
            // On repeated calls the current drawable is already a wrapper and gets wrapped again;
            // the outermost intrinsic size wins.
            @Override
            public int getIntrinsicWidth() {
                return iconSize;
            }

            @Override
            public int getIntrinsicHeight() {
                return iconSize;
            }

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                super.setBounds(left, top, right, bottom);
            }
        };
        
        // Apply the centered drawable with scale type
        button.setImageDrawable(centeredDrawable);
        // CENTER draws the drawable at its intrinsic size without scaling, so the icon appears
        // iconSize pixels square in the middle of the button.
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setAdjustViewBounds(false);
    }
    
    // Custom touch listener for dragging and zooming
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * One finger drags after passing touch slop. Two fingers farther than 10 px apart zoom.
         * Two downs within 200 ms toggle the size. A short still tap toggles the controls. Every
         * event is consumed.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;

        // State for dragging
        private int downX;
        private int downY;
        private int x;
        private int y;
        private boolean isDragging;
        private boolean isDoubleClickAnimating = false;
        private final int touchSlop = ViewConfiguration.get(FloatingWindowService.this.getApplicationContext()).getScaledTouchSlop();

        // State for zooming
        private int mode = MODE_NONE;
        private float oldDist = 1f;
        /**
         * Width/height ratio of the window at the last ACTION_DOWN; zoom and double-tap sizes keep
         * this ratio.
         */
        private float initialAspectRatio;
        private int initialWidth;
        private int initialHeight;
        private int drawableWidth;
        private int drawableHeight;
        private int screenWidth;
        private int screenHeight;
        private boolean isPortraitScreen;  // Track screen orientation for zoom

        // State for double-click
        private long lastClickTime = 0;
        private boolean justHandledDoubleClick = false;
        /**
         * Maximum time between two ACTION_DOWN events for them to count as a double tap.
         */
        private static final long DOUBLE_CLICK_TIME_DELTA = 200; // ms

        // Track previous control visibility during gestures
        private boolean controlsVisibleBeforeGesture = false;

        /**
         * Update the cached screen metrics and derived drawable area.
         */
        private void updateScreenMetrics() {
            // Called on every ACTION_DOWN so a rotation between gestures is picked up. The cached
            // values are used until the next down.
            int[] dimensions = getScreenDimensions();
            screenWidth = dimensions[0];
            screenHeight = dimensions[1];

            drawableWidth = screenWidth - MARGIN_LEFT - MARGIN_RIGHT;
            drawableHeight = screenHeight - MARGIN_TOP - MARGIN_BOTTOM;
            isPortraitScreen = screenHeight > screenWidth;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                updateScreenMetrics();
                logger.debug("[PIP][%s] Touch DOWN at (%f, %f)", TAG, event.getX(), event.getY());
            }

            // While the double-tap animation runs, all events are consumed and a new down resets
            // the mode. Moves therefore cannot drag a window whose size is still changing.
            if (isDoubleClickAnimating) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mode = MODE_NONE;
                    logger.debug("[PIP][%s] Touch consumed during double click animation", TAG);
                }
                return true;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Start touch
                    downX = x = (int) event.getRawX();
                    downY = y = (int) event.getRawY();
                    mode = MODE_DRAG;
                    
                    // Update cached aspect ratio in case controls might have changed it
                    initialAspectRatio = (float) mLayoutParams.width / mLayoutParams.height;
                    initialWidth = mLayoutParams.width;
                    initialHeight = mLayoutParams.height;

                    // Don't hide controls immediately, let tap detection work first
                    cancelAutoHide();
                    logger.debug("[PIP][%s] ACTION_DOWN: mode=%d, aspectRatio=%f, size=%dx%d",
                            TAG,
                            mode,
                            initialAspectRatio,
                            initialWidth,
                            initialHeight);
                    this.justHandledDoubleClick = false;
                    long clickTime = System.currentTimeMillis();
                    // Resetting lastClickTime afterwards means a third quick tap starts a new pair
                    // instead of firing again. justHandledDoubleClick stops the following UP from
                    // also counting as a single tap.
                    if (clickTime - this.lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                        logger.debug("[PIP][%s] Double tap detected! Time delta: %d ms", TAG, clickTime - this.lastClickTime);
                        handleDoubleClick(view);
                        this.justHandledDoubleClick = true;
                        this.lastClickTime = 0;
                    } else {
                        this.lastClickTime = clickTime;
                        logger.debug("[PIP][%s] Single tap recorded, waiting for potential double tap", TAG);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    this.justHandledDoubleClick = false;
                    oldDist = spacing(event);
                    // Fingers closer than 10 px do not start a zoom, which keeps the first scale
                    // ratio away from a tiny divisor.
                    if (oldDist > 10f) {
                        mode = MODE_ZOOM;
                        logger.debug("[PIP][%s] ACTION_POINTER_DOWN: mode=%d, oldDist=%f", TAG, mode, oldDist);
                        // Hide controls when zoom gesture starts
                        if (mControlsVisible) {
                            controlsVisibleBeforeGesture = true;
                            hideControls();
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // POINTER_UP and UP share this path. Mode returns to NONE even when one finger
                    // remains, so that finger does not drag until the next down.
                    boolean wasZooming = (mode == MODE_ZOOM);
                    mode = MODE_NONE;
                    // Restore controls visibility if they were visible before gesture
                    if (controlsVisibleBeforeGesture) {
                        controlsVisibleBeforeGesture = false;
                        showControls();
                    }
                    // isDragging is also set by zoom moves, so the end of a pinch snaps to an edge
                    // as well.
                    if (isDragging) {
                        isDragging = false;
                        logger.debug("[PIP][%s] Stopped dragging", TAG);
                        if (event.getPointerCount() == 1 || wasZooming) {
                            animateSnapToEdge(view);
                            if (mControlsVisible) {
                                scheduleAutoHide();
                            }
                        }
                    } else {
                        // A tap counts only on the final UP, and only when the finger stayed
                        // within touch slop of the down point.
                        if (event.getPointerCount() == 1 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            // Single tap
                            if (!justHandledDoubleClick &&
                                Math.abs(event.getRawX() - downX) < touchSlop &&
                                Math.abs(event.getRawY() - downY) < touchSlop) {
                                logger.debug("[PIP][%s] Single tap detected, toggling controls", TAG);
                                toggleControlsVisibility();
                                mFloatingWindowHelper.onClickFloatingWindow(FloatingWindowService.this);
                                if (mControlsVisible) {
                                    scheduleAutoHide();
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored unless the pointer count matches the current mode.
                    if (mode == MODE_DRAG && event.getPointerCount() == 1) {
                        handleDragMove(view, event);
                    } else if (mode == MODE_ZOOM && event.getPointerCount() == 2) {
                        handleZoomMove(view, event);
                    }
                    break;
            }
            return true;
        }

        private void handleDragMove(View view, MotionEvent event) {
            // Cancel pending auto-hide while dragging
            cancelAutoHide();
            
            int movedX = (int) event.getRawX();
            int movedY = (int) event.getRawY();

            // Dragging begins only after the finger leaves the touch slop around the down point;
            // until then the controls stay as they are.
            if (!isDragging && (Math.abs(movedX - downX) > touchSlop || Math.abs(movedY - downY) > touchSlop)) {
                this.isDragging = true;
                this.justHandledDoubleClick = false;
                logger.debug("[PIP][%s] Started dragging", TAG);
                // Hide controls when drag gesture starts
                if (mControlsVisible) {
                    controlsVisibleBeforeGesture = true;
                    hideControls();
                }
            }

            if (isDragging) {
                // Deltas are taken from the previous move. x/y are updated even before dragging
                // starts, so the window does not jump by the slop distance when the drag begins.
                int deltaX = movedX - this.x;
                int deltaY = movedY - this.y;

                // Update layout params first
                mLayoutParams.x += deltaX;
                mLayoutParams.y += deltaY;
                
                // Enforce boundaries with proper size constraints
                // Apply top margin regardless
                mLayoutParams.y = Math.max(MARGIN_TOP, Math.min(mLayoutParams.y, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
                
                // Keep the window horizontally on screen
                mLayoutParams.x = Math.max(0, Math.min(mLayoutParams.x, screenWidth - mLayoutParams.width));
                
                // Horizontally the window may touch the screen edge during a drag; the snap on
                // release moves it back inside the side margins.
                try {
                    if (mSmallWindowView != null && mSmallWindowView.getWindowToken() != null) {
                        mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);
                    }
                } catch (Exception e) {
                    logger.error("[PIP][%s] Error updating view layout during drag: %s", TAG, e.getMessage());
                }
            }

            this.x = movedX;
            this.y = movedY;
        }

        private void handleZoomMove(View view, MotionEvent event) {
            // Cancel pending auto-hide while zooming
            cancelAutoHide();
            
            float newDist = spacing(event);
            // When the fingers come too close the move is skipped but marked as dragging, so
            // release still snaps.
            if (newDist <= 10f) {
                this.isDragging = true;
                return;
            }

            // Calculate the center of the two fingers in screen coordinates
            float midX = (event.getX(0) + event.getX(1)) / 2;
            float midY = (event.getY(0) + event.getY(1)) / 2;

            // Convert to absolute position on screen
            float absoluteMidX = mLayoutParams.x + midX;
            // getX is relative to the video view, so adding the window origin gives the pinch
            // centre in screen terms.
            float absoluteMidY = mLayoutParams.y + midY;

            // Calculate scale factor
            float scale = newDist / oldDist;
            
            // Calculate new dimensions based on current size to maintain continuity
            int currentWidth = mLayoutParams.width;
            int currentHeight = mLayoutParams.height;
            // Scale is relative to the previous move because oldDist is updated at the end.
            // Example: spacing 200 to 220 px gives 1.1, turning a 520 px width into 572.
            int newWidth = (int) (currentWidth * scale);
            int newHeight = (int) (currentHeight * scale);
            
            // Calculate min and max dimensions
            int smallWidth, smallHeight, largeWidth, largeHeight;
            
            // The shrink limit for a portrait video on a landscape screen is a third of the
            // drawable height. The other cases use a quarter or half of a drawable side.
            if (initialAspectRatio < 1.0f) {
                // Portrait video
                if (isPortraitScreen) {
                    // Portrait screen: use new logic
                    // normal = drawableWidth/2, small = drawableWidth/4
                    smallWidth = drawableWidth / 4;
                    smallHeight = (int) (smallWidth / initialAspectRatio);
                    largeWidth = drawableWidth / 2;
                    largeHeight = (int) (largeWidth / initialAspectRatio);
                    if (largeHeight > drawableHeight) {
                        largeHeight = drawableHeight;
                        largeWidth = (int) (largeHeight * initialAspectRatio);
                    }
                } else {
                    // Landscape screen: use new logic
                    // normal = drawableHeight, small = drawableHeight/3
                    smallHeight = drawableHeight / 3;
                    smallWidth = (int) (smallHeight * initialAspectRatio);
                    largeHeight = drawableHeight;
                    largeWidth = (int) (largeHeight * initialAspectRatio);
                    if (largeWidth > drawableWidth) {
                        largeWidth = drawableWidth;
                        largeHeight = (int) (largeWidth / initialAspectRatio);
                    }
                }
            } else {
                // Landscape video or square
                if (isPortraitScreen) {
                    // Portrait screen: use new logic
                    // normal = drawableWidth, small = drawableWidth/2
                    smallWidth = drawableWidth / 2;
                    smallHeight = (int) (smallWidth / initialAspectRatio);
                    largeWidth = drawableWidth;
                    largeHeight = (int) (largeWidth / initialAspectRatio);
                    
                } else {
                    // Landscape screen: use new logic
                    // normal = drawableWidth/2, small = drawableWidth/4
                    smallWidth = drawableWidth / 4;
                    smallHeight = (int) (smallWidth / initialAspectRatio);
                    largeWidth = drawableWidth / 2;
                    largeHeight = (int) (largeWidth / initialAspectRatio);
                    if (largeHeight > drawableHeight) {
                        largeHeight = drawableHeight;
                        largeWidth = (int) (largeHeight * initialAspectRatio);
                    }
                }
            }
            
            // Apply minimum size limits
            smallWidth = Math.max(1, smallWidth);
            smallHeight = Math.max(1, smallHeight);

            // Apply dimension limits based on zoom direction
            if (scale < 1) {
                // Shrinking - apply minimum limits
                newWidth = Math.max(smallWidth, newWidth);
                newHeight = (int) (newWidth / initialAspectRatio);
                // Ensure height doesn't go below minimum
                if (newHeight < smallHeight) {
                    newHeight = smallHeight;
                    newWidth = (int) (newHeight * initialAspectRatio);
                }
            } else {
                // Growing - apply maximum limits
                newWidth = Math.min(largeWidth, newWidth);
                newHeight = (int) (newWidth / initialAspectRatio);
                // Ensure height doesn't exceed maximum
                if (newHeight > largeHeight) {
                    newHeight = largeHeight;
                    newWidth = (int) (newHeight * initialAspectRatio);
                }
            }
            
            // Ensure final dimensions are within bounds
            newWidth = Math.max(smallWidth, Math.min(newWidth, largeWidth));
            // Width is clamped last and height is always recomputed from it, so the aspect ratio
            // holds even if a limit was hit on height above.
            newHeight = (int) (newWidth / initialAspectRatio);
            
            // Recalculate new position to keep the zoom center at the finger position
            mLayoutParams.x = (int) (absoluteMidX - newWidth * midX / currentWidth);
            // Keeps the pinch point over the same content. Example: window x=100, width 500, pinch
            // at 250 in the view (screen 350); at width 600, x becomes 350 - 600*250/500 = 50.
            mLayoutParams.y = (int) (absoluteMidY - newHeight * midY / currentHeight);

            mLayoutParams.width = newWidth;
            mLayoutParams.height = newHeight;

            // Enforce boundaries with proper size constraints
            // Apply top margin regardless
            mLayoutParams.y = Math.max(MARGIN_TOP, Math.min(mLayoutParams.y, screenHeight - mLayoutParams.height - MARGIN_BOTTOM));
            
            // Keep the window horizontally on screen
            mLayoutParams.x = Math.max(0, Math.min(mLayoutParams.x, screenWidth - mLayoutParams.width));

            // The video view gets the new size first, then the window itself.
            if (mVideoView != null) {
                ViewGroup.LayoutParams videoLayoutParams = mVideoView.getLayoutParams();
                if (videoLayoutParams != null) {
                    videoLayoutParams.width = mLayoutParams.width;
                    videoLayoutParams.height = mLayoutParams.height;
                    mVideoView.setLayoutParams(videoLayoutParams);
                }
            }
            if (mSmallWindowView != null && mSmallWindowView.getWindowToken() != null) {
                mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);
            }

            this.oldDist = newDist;
            // Adjust button sizes according to new window size
            applyUiScaleForWindowSize();
            this.isDragging = true;
        }

        private float spacing(MotionEvent event) {
            // Returns 0 with fewer than two pointers, which the 10 px checks reject.
            if (event.getPointerCount() < 2) return 0;
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Toggles between the normal (max) and small sizes for the current ratio, keeping the
         * nearest corner fixed, over a 200 ms animation. Example with a 1040-wide portrait
         * drawable and 16:9: max 1040x585, small 520x292, threshold 780x438, so a 520x292 window
         * grows to 1040x585.
         */
        private void handleDoubleClick(View view) {
            logger.debug("[PIP][%s] Double tap detected, resizing window", TAG);
            this.isDoubleClickAnimating = true;
            cancelAutoHide();

            int startX = FloatingWindowService.this.mLayoutParams.x;
            int startY = FloatingWindowService.this.mLayoutParams.y;
            int startWidth = FloatingWindowService.this.mLayoutParams.width;
            int startHeight = FloatingWindowService.this.mLayoutParams.height;

            // Calculate target size based on current window size
            int maxWidth, maxHeight, smallWidth, smallHeight;
            
            // Calculate max and small window sizes
            if (initialAspectRatio < 1.0f) {
                if (isPortraitScreen) {
                    maxWidth = drawableWidth / 2;
                    maxHeight = (int) (maxWidth / initialAspectRatio);
                    smallWidth = drawableWidth / 4;
                    smallHeight = (int) (smallWidth / initialAspectRatio);
                } else {
                    maxHeight = drawableHeight;
                    maxWidth = (int) (maxHeight * initialAspectRatio);
                    smallHeight = drawableHeight / 2;
                    smallWidth = (int) (smallHeight * initialAspectRatio);
                }
            } else {
                // Landscape video or square
                if (isPortraitScreen) {
                    maxWidth = drawableWidth ;
                    maxHeight = (int) (maxWidth / initialAspectRatio);
                    smallWidth = drawableWidth / 2;
                    smallHeight = (int) (smallWidth / initialAspectRatio);
                } else {
                    maxHeight = drawableHeight / 2;
                    maxWidth = (int) (maxHeight * initialAspectRatio);
                    smallHeight = drawableHeight / 4;
                    smallWidth = (int) (smallHeight * initialAspectRatio);
                }
            }
            
            // Ensure max dimensions don't exceed drawable area
            if (maxWidth > drawableWidth) {
                maxWidth = drawableWidth;
                maxHeight = (int) (maxWidth / initialAspectRatio);
            }
            if (maxHeight > drawableHeight) {
                maxHeight = drawableHeight;
                maxWidth = (int) (maxHeight * initialAspectRatio);
            }
            
            // Ensure small dimensions don't exceed drawable area
            if (smallWidth > drawableWidth) {
                smallWidth = drawableWidth;
                smallHeight = (int) (smallWidth / initialAspectRatio);
            }
            if (smallHeight > drawableHeight) {
                smallHeight = drawableHeight;
                smallWidth = (int) (smallHeight * initialAspectRatio);
            }
            
            // Determine target size by comparing current size with threshold
            // Threshold is the midpoint between max and small size (both width and height must be <= threshold)
            int thresholdWidth = (maxWidth + smallWidth) / 2;
            int thresholdHeight = (maxHeight + smallHeight) / 2;
            
            int targetWidth, targetHeight;
            // Only a window at or under the threshold on both sides grows; anything larger
            // shrinks.
            if (startWidth <= thresholdWidth && startHeight <= thresholdHeight) {
                // Current size is small, jump to max size
                targetWidth = maxWidth;
                targetHeight = maxHeight;
            } else {
                // Current size is large, jump to small size
                targetWidth = smallWidth;
                targetHeight = smallHeight;
            }

            // Ensure target dimensions don't exceed drawable area
            if (targetWidth > drawableWidth) {
                targetWidth = drawableWidth;
                targetHeight = (int) (targetWidth / initialAspectRatio);
            }
            if (targetHeight > drawableHeight) {
                targetHeight = drawableHeight;
                targetWidth = (int) (targetHeight * initialAspectRatio);
            }

            // Ensure minimum dimensions
            targetWidth = Math.max(1, targetWidth);
            targetHeight = Math.max(1, targetHeight);

            logger.debug("[PIP][%s] handleDoubleClick: aspectRatio=%f, isPortrait=%b, currentSize=%dx%d, maxSize=%dx%d, smallSize=%dx%d, targetSize=%dx%d",
                    TAG, initialAspectRatio, isPortraitScreen, startWidth, startHeight, maxWidth, maxHeight, smallWidth, smallHeight, targetWidth, targetHeight);

            // Determine the closest edges for anchoring
            int distToLeft = startX - MARGIN_LEFT;
            int distToRight = screenWidth - MARGIN_RIGHT - (startX + startWidth);
            int distToTop = startY - MARGIN_TOP;
            int distToBottom = screenHeight - MARGIN_BOTTOM - (startY + startHeight);

            // Ties go to the left and top. The chosen corner keeps its screen position while the
            // opposite sides move.
            boolean anchorLeft = distToLeft <= distToRight;
            boolean anchorTop = distToTop <= distToBottom;

            // The other anchor is calculated based on the target size and current position
            int targetX, targetY;
            if (anchorLeft && anchorTop) { // Top-Left anchor
                targetX = startX;
                targetY = startY;
            } else if (!anchorLeft && anchorTop) { // Top-Right anchor
                targetX = startX + startWidth - targetWidth;
                targetY = startY;
            } else if (anchorLeft && !anchorTop) { // Bottom-Left anchor
                targetX = startX;
                targetY = startY + startHeight - targetHeight;
            } else { // Bottom-Right anchor
                targetX = startX + startWidth - targetWidth;
                targetY = startY + startHeight - targetHeight;
            }

            // Ensure the final target position is within screen bounds
            targetX = Math.max(MARGIN_LEFT, Math.min(targetX, screenWidth - targetWidth - MARGIN_RIGHT));
            targetY = Math.max(MARGIN_TOP, Math.min(targetY, screenHeight - targetHeight - MARGIN_BOTTOM));

            final int finalX = targetX;
            final int finalY = targetY;
            final int finalWidth = targetWidth;
            final int finalHeight = targetHeight;

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();

                // Interpolated values are truncated to int, so onAnimationEnd writes the exact
                // target again.
                mLayoutParams.x = (int) ((finalX - startX) * fraction) + startX;
                mLayoutParams.y = (int) ((finalY - startY) * fraction) + startY;
                mLayoutParams.width = (int) ((finalWidth - startWidth) * fraction) + startWidth;
                mLayoutParams.height = (int) ((finalHeight - startHeight) * fraction) + startHeight;

                if (mSmallWindowView != null && mSmallWindowView.getWindowToken() != null) {
                    mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);

                    if (mVideoView != null) {
                        ViewGroup.LayoutParams videoLayoutParams = mVideoView.getLayoutParams();
                        if (videoLayoutParams != null) {
                            videoLayoutParams.width = mLayoutParams.width;
                            videoLayoutParams.height = mLayoutParams.height;
                            mVideoView.setLayoutParams(videoLayoutParams);
                        }
                    }
                }
                // Adjust UI scale during animation
                applyUiScaleForWindowSize();
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Already set on entry to handleDoubleClick; it is cleared only when the
                    // animation ends.
                    FloatingOnTouchListener.this.isDoubleClickAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    FloatingOnTouchListener.this.isDoubleClickAnimating = false;

                    // Final update to ensure correctness
                    mLayoutParams.x = finalX;
                    mLayoutParams.y = finalY;
                    mLayoutParams.width = finalWidth;
                    mLayoutParams.height = finalHeight;

                    if (mSmallWindowView != null && mSmallWindowView.getWindowToken() != null) {
                        mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);
                        if (mVideoView != null) {
                            ViewGroup.LayoutParams videoLayoutParams = mVideoView.getLayoutParams();
                            if (videoLayoutParams != null) {
                                videoLayoutParams.width = finalWidth;
                                videoLayoutParams.height = finalHeight;
                                mVideoView.setLayoutParams(videoLayoutParams);
                                mVideoView.requestLayout();
                            }
                        }
                    }
                    
                    // Call onScale callback after scaling is complete
                    if (mFloatingWindowHelper != null) {
                        // Counts as enlarged if either side grew.
                        boolean enlarged = finalWidth > startWidth || finalHeight > startHeight;
                        mFloatingWindowHelper.onFloatingWindowScale(FloatingWindowService.this,
                            enlarged,
                            startWidth,
                            startHeight,
                            finalWidth,
                            finalHeight
                        );
                    }

                    if (mControlsVisible) {
                        scheduleAutoHide();
                    }
                }
            });
            animator.start();
        }

        /**
         * Animate the window to snap to the nearest edge of the screen.
         */
        private void animateSnapToEdge(View view) {
            // The side is chosen by the window centre against the screen centre. Example: screen
            // 1080, width 520, x 300: centre 560 is right of 540, so the target x is 1080 - 520 -
            // 20 = 540. Only x moves; y stays where the drag left it.
            final int currentWidthAtDrag = FloatingWindowService.this.mLayoutParams.width;
            final int startX = FloatingWindowService.this.mLayoutParams.x;
            int targetX;

            // Determine whether to go to the left or right edge
            if ((startX + currentWidthAtDrag / 2) < (this.screenWidth / 2)) {
                targetX = MARGIN_LEFT;
            } else {
                targetX = this.screenWidth - currentWidthAtDrag - MARGIN_RIGHT;
            }

            // Already at the target: no animation.
            if (startX == targetX) {
                return;
            }

            ValueAnimator xAnimator = ValueAnimator.ofInt(startX, targetX);
            xAnimator.setDuration(200);
            xAnimator.addUpdateListener(animation -> {
                FloatingWindowService.this.mLayoutParams.x = (int) animation.getAnimatedValue();

                // Constrain x to the screen before updating view
                if (FloatingWindowService.this.mLayoutParams.x < 0) {
                    FloatingWindowService.this.mLayoutParams.x = 0;
                }
                if (FloatingWindowService.this.mLayoutParams.x + currentWidthAtDrag > screenWidth) {
                    FloatingWindowService.this.mLayoutParams.x = screenWidth - currentWidthAtDrag;
                }

                try {
                    if (mSmallWindowView != null && mSmallWindowView.getWindowToken() != null) {
                        mWindowManager.updateViewLayout(mSmallWindowView, mLayoutParams);
                    }
                } catch (IllegalArgumentException e) {
                    // updateViewLayout throws IllegalArgumentException when the view is no longer
                    // attached, for example after removal in onDestroy. The animation is then
                    // stopped.
                    logger.warn("[PIP][%s] animateSnapToEdge: View not attached? %s", TAG, e.getMessage());
                    if (animation.isRunning()) {
                        animation.cancel();
                    }
                }
            });
            xAnimator.start();
        }
    }

    /**
     * Registered only by performLaunchIntent, and marked not exported on API 33+.
     */
    private class ActivityLaunchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("[PIP][%s] Received broadcast to stop PIP service", TAG);
            // Other actions are ignored.
            if (ACTION_STOP_PIP_SERVICE.equals(intent.getAction())) {
                // Stop the service
                stopSelf();
                // Unregister the receiver
                unregisterActivityLaunchReceiver();
            }
        }
    }
}
