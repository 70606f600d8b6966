package com.volcengine.VolcApiEngine.pip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;

import com.volcengine.VolcApiEngine.logger.VolcLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for managing floating window operations.
 * This class operates as a singleton to ensure consistency across the SDK.
 */
public class FloatingWindowHelper implements IFloatingWindowHelper {

    private static final String TAG = "FloatingWindowHelper";
    private static final VolcLogger logger = VolcLogger.getInstance();

    private static volatile FloatingWindowHelper sInstance;

    private IFloatingWindowHelper.Listener mListener;
    private Config mConfig;
    private boolean isRunning;
    private FloatingWindowService mService;

    private Map<String, Object> mExtraDataMap;

    private FloatingWindowHelper() {
        logger.debug("[PIP][%s] Created FloatingWindowHelper singleton instance", TAG);
    }

    public static FloatingWindowHelper getInstance() {
        // The volatile field together with the second check under the lock ensures only one
        // instance is ever created and that other threads see it fully built.
        if (sInstance == null) {
            synchronized (FloatingWindowHelper.class) {
                if (sInstance == null) {
                    sInstance = new FloatingWindowHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * This clears the state of the shared instance; the singleton itself stays. It does not stop a
     * running service.
     */
    public void destroy() {
        mListener = null;
        mConfig = null;
        mExtraDataMap = null;
        isRunning = false;
        mService = null;
        logger.debug("[PIP][%s] Destroyed FloatingWindowHelper singleton instance", TAG);
    }

    public static boolean isPictureInPictureSupported(){
        return true;
    }

    /**
     * Sets the callback listener for floating window events.
     *
     * @param listener The listener to handle floating window events.
     */
    @Override
    public void setEventListener(Listener listener) {
        mListener = listener;
    }

    public Listener getEventListener() {
        return mListener;
    }


    /**
     * Opens a floating window with the specified configuration.
     *
     * @param context The context used to start the service.
     * @param config The configuration for the floating window, including aspect ratio and position.
     * @param extraData An optional map of extra data that can be used to pass additional information.
     */
    @Override
    public void openFloatingWindow(Context context, IFloatingWindowHelper.Config config, Map<String, Object> extraData) {
        // When already running, the window is not restarted. A changed config is applied live:
        // code 0 on success, with extraData replaced only then, or code 2 on failure. An identical
        // config reports code 3. With no listener, none of these results is reported.
        if (isRunning) {
            // If this open call passes a null config, it counts as changed, and updateConfig then
            // rejects it with code 2.
            if (hasConfigChanged(config)) {
                boolean success = updateConfig(config);
                if(mListener != null){
                    if (success) {
                        mExtraDataMap = extraData;
                        mListener.onOpenFloatingWindowResult(0, extraData);
                    } else {
                        mListener.onOpenFloatingWindowResult(2, extraData);
                    }
                }
            } else {
                if(mListener != null){
                    mListener.onOpenFloatingWindowResult(3, extraData);
                }
            }
            return;
        }

        // Validation happens only after the running check, so a running window never reaches this
        // branch.
        if (context == null || config == null || config.aspectRatio <= 0) {
            if (mListener != null) {
                mListener.onOpenFloatingWindowResult(2, extraData);
            }
            return;
        }

        // Update internal state with the new configuration and data
        mConfig = config;
        mExtraDataMap = extraData;

        // If remember_state is enabled, restore saved window state
        if (mConfig.rememberState) {
            // This writes saved position and startSmall into the caller's config object, so the
            // caller sees those values change.
            restoreWindowState(context, config);
        }

        // Without overlay permission the service is never started here. If the listener asks for
        // the permission, the user is sent to settings, and the caller must call open again after
        // code 4. Without a listener, the call returns with no result at all.
        if (!Settings.canDrawOverlays(context)) {
            if(mListener != null){
                if (mListener.onRequestOverlayPermission()) {
                    requestOverlayPermission(context);
                } else {
                    mListener.onOpenFloatingWindowResult(2, extraData);
                }
            }
            return;
        }
        Intent intent = new Intent(context, FloatingWindowService.class);
        intent.putExtra("aspect_ratio", mConfig.aspectRatio);
        intent.putExtra("x_pos", mConfig.x);
        intent.putExtra("y_pos", mConfig.y);
        intent.putExtra("view_type", mConfig.viewType);
        intent.putExtra("start_small", mConfig.startSmall);
        intent.putExtra("remember_state", mConfig.rememberState);
        context.startService(intent);
        // This is set as soon as the start is requested. The success result (code 0) comes later,
        // from onStartService, and mService only exists after setService is called.
        isRunning = true;
    }

    /**
     * Closes the floating window by stopping its service.
     * This method does nothing if the window is not open.
     *
     * @param context The context used to stop the service.
     */
    @Override
    public void closeFloatingWindow(Context context) {
        if (!isRunning) {
            return;
        }

        // If remember_state is enabled, save current window state before closing
        if (mConfig != null && mConfig.rememberState && mService != null) {
            saveWindowState(context);
        }

        Intent intent = new Intent(context, FloatingWindowService.class);
        context.stopService(intent);
        isRunning = false;
    }
    
    /**
     * Requests the overlay permission from the user.
     *
     * <p>This method checks if the app already has the "draw over other apps" permission.
     * If not, it opens the system settings page to allow the user to grant this permission.
     * Even in cases of failure, the listener's onOpenFloatingWindowResult method will be called.</p>
     *
     * @param context The context used to start the settings activity.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        if (context == null) {
            logger.error("[PIP][%s] Context is null, cannot request overlay permission.", TAG);
            if (mListener != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("error", "Context is null.");
                mListener.onOpenFloatingWindowResult(2, extra);
            }
            return;
        }

        if (!Settings.canDrawOverlays(context)) {
            try {
                // The settings screen is opened through AssistantActivity so that its result can
                // be observed and reported to the listener. A context that is not an Activity
                // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent intent = new Intent(context, AssistantActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                logger.error("[PIP][%s] Could not open overlay settings: %s", TAG, e.getMessage());
                if (mListener != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("error", "Could not open overlay settings: " + e.getMessage());
                    // Code 1 is used only here, when the permission screen could not be launched.
                    mListener.onOpenFloatingWindowResult(1, extra);
                }
            }
        } else {
            // If permission is already granted, provide feedback to the developer.
            if (mListener != null) {
                logger.info("[PIP][%s] Overlay permission already granted.", TAG);
                // Code 4 with null extra data means the permission is present. The same code comes
                // from AssistantActivity after the user grants it.
                mListener.onOpenFloatingWindowResult(4, null); // Using code 4 for "already granted"
            }
        }
    }

    /**
     * An Activity that is used to request the overlay permission.
     * Once the permission request is handled, this Activity finishes itself immediately.
     * It listens for the activity result and notifies the listener accordingly.
     */
    public static class AssistantActivity extends Activity {

        private Listener mListener;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Get the singleton instance of the listener to report back the result.
            mListener = FloatingWindowHelper.getInstance().getEventListener();

            // Launch the settings screen to grant permission.
            Intent settingsIntent;
            int overlayRequestCode = 1001;// Using a custom request code
            // Both branches use the same action. Only the pre-O branch adds the package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(settingsIntent, overlayRequestCode);
            } else {
                settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(settingsIntent, overlayRequestCode);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // We ignore the custom request code here and just check the outcome.
            if (!Settings.canDrawOverlays(this)) {
                // User did not grant permission.
                if (mListener != null) {
                    mListener.onOpenFloatingWindowResult(2, null); // Permission denied
                }
            } else {
                // User granted permission.
                if (mListener != null) {
                    mListener.onOpenFloatingWindowResult(4, null); // Permission granted
                }
            }
            // Finish immediately after handling the result.
            finish();
        }
    }

    /**
     * Returns the current floating window configuration.
     *
     * @return The current configuration, or null if not set.
     */
    @Override
    public Config getConfig() {
        return mConfig;
    }

    /**
     * Updates the aspect ratio of the floating window while preserving the current position.
     *
     * @param aspectRatio The new aspect ratio (must be greater than 0).
     * @return true if the aspect ratio was successfully updated, false otherwise.
     */
    public boolean updateConfig(float aspectRatio) {
        if (aspectRatio <= 0) {
            logger.error("[PIP][%s] updateConfig: Invalid aspect ratio: %f", TAG, aspectRatio);
            return false;
        }

        if (isRunning && mService != null) {
            try {
                // Update the local config first
                if (mConfig != null) {
                    // mConfig is changed in place before the service call. If the service throws,
                    // the local aspect ratio already holds the new value.
                    mConfig.aspectRatio = aspectRatio;
                }
                
                mService.updateWindowConfig(aspectRatio);
                logger.debug("[PIP][%s] Aspect ratio updated successfully: aspectRatio=%f", TAG, aspectRatio);
                return true;
            } catch (Exception e) {
                logger.error("[PIP][%s] Error updating aspect ratio: %s", TAG, e.getMessage());
                return false;
            }
        } else {
            logger.error("[PIP][%s] updateConfig: Floating window is not running", TAG);
            return false;
        }
    }

    /**
     * Updates the floating window configuration dynamically.
     * This method allows adjusting window position and aspect ratio while the window is running.
     *
     * @param newConfig The new configuration to apply. Must not be null.
     * @return true if the configuration was successfully updated, false otherwise.
     */
    @Override
    public boolean updateConfig(Config newConfig) {
        if (newConfig == null || newConfig.aspectRatio <= 0) {
            logger.error("[PIP][%s] updateConfig: Invalid config parameters", TAG);
            return false;
        }

        if (!isRunning || mService == null) {
            logger.error("[PIP][%s] updateConfig: Floating window is not running", TAG);
            return false;
        }

        try {
            // Update the local config first
            mConfig = newConfig;
            
            // Only aspect ratio and position reach the running service. viewType, startSmall and
            // rememberState are just stored in mConfig.
            mService.updateWindowConfig(
                newConfig.aspectRatio, 
                newConfig.x, 
                newConfig.y
            );
            logger.debug("[PIP][%s] Config updated successfully: aspectRatio=%f, x=%d, y=%d", 
                TAG, newConfig.aspectRatio, newConfig.x, newConfig.y);
            return true;
        } catch (Exception e) {
            logger.error("[PIP][%s] Error updating config: %s", TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Updates the floating window configuration dynamically.
     * This method allows adjusting window position and aspect ratio while the window is running.
     *
     * @param aspectRatio The new aspect ratio to apply.
     * @return true if the configuration was successfully updated, false otherwise.
     */
    public boolean updateConfig(float aspectRatio, int x, int y) {
        // Only ratio and position are set here. The other fields keep whatever the Config
        // constructor gives, and this object replaces mConfig entirely.
        IFloatingWindowHelper.Config newConfig = new IFloatingWindowHelper.Config();
        newConfig.aspectRatio = aspectRatio;
        newConfig.x = x;
        newConfig.y = y;

        return updateConfig(newConfig);
    }

    /**
     * Checks if the new configuration differs from the current configuration.
     *
     * @param newConfig The new configuration to compare.
     * @return True if the configuration has changed, false otherwise.
     */
    private boolean hasConfigChanged(IFloatingWindowHelper.Config newConfig) {
        if (mConfig == null || newConfig == null) {
            return true;
        }

        // Compare aspect ratio (with small tolerance for floating point precision)
        if (Math.abs(mConfig.aspectRatio - newConfig.aspectRatio) > 0.001f) {
            return true;
        }

        // Compare position
        if (mConfig.x != newConfig.x || mConfig.y != newConfig.y) {
            return true;
        }

        // Compare other configuration parameters
        if (mConfig.viewType != newConfig.viewType) {
            return true;
        }

        if (mConfig.startSmall != newConfig.startSmall) {
            return true;
        }

        if (mConfig.rememberState != newConfig.rememberState) {
            return true;
        }

        return false;
    }

    /**
     * Returns any extra data passed when opening the floating window.
     *
     * @return The extra data map, or null if not set.
     */
    @Override
    public Map<String, Object> getExtraData() {
        return mExtraDataMap;
    }

    /**
     * Checks whether the floating window is currently open and managed by this helper.
     *
     * <p>This method returns true only if the window was opened through this helper instance
     * and is currently active. It will return false if the window was closed, failed to open,
     * or was not opened by this helper.</p>
     *
     * @return true if the floating window is currently open and managed by this helper, false otherwise.
     */
    @Override
    public boolean isOpen() {
        return isRunning;
    }

    void setWindowView(View windowView) {
        if (mListener != null) {
            logger.debug("[PIP][%s] setWindowView", TAG);
            mListener.onWindowViewUpdate(windowView);
        }
    }

    /**
     * Returns the current view of the floating window if it is a SurfaceView.
     *
     * @return The current SurfaceView, or null if there is none.
     */
    @Deprecated
    public SurfaceView getCurrentSurfaceView() {
        FloatingWindowService service = getService();
        if (service != null) {
            View view = service.getCurrentView();
            if (view instanceof SurfaceView) {
                return (SurfaceView) view;
            }
        }
        return null;
    }

    /**
     * Returns the current view of the floating window.
     *
     * @return The current view, or null if the service is not running.
     */
    public View getCurrentView() {
        FloatingWindowService service = getService();
        if (service != null) {
            return service.getCurrentView();
        }
        return null;
    }

    // Re-sends the current window view to the listener.
    void triggerSurfaceConnection() {
        View currentView = getCurrentView();
        if (currentView != null && mListener != null) {
            logger.debug("[PIP][%s] Manually triggering surface connection", TAG);
            mListener.onWindowViewUpdate(currentView);
        }
    }

    void triggerCustomBtnClickEvent(Context context, String btnType, Map<String, Object> extra) {
        if (mListener != null) {
            mListener.onCustomBtnClick(context, btnType, extra);
        }
    }
    void onClickFloatingWindowCloseBtn(Context context) {
        if (mListener != null) {
            mListener.onClickFloatingWindowCloseBtn(context);
        }
    }
    void onClickFloatingWindowRestoreBtn(Context context) {
        if (mListener != null) {
            mListener.onClickFloatingWindowRestoreBtn(context);
        }
    }
    void onClickFloatingWindow(Context context) {
        if (mListener != null) {
            mListener.onClickFloatingWindow(context);
        }
    }
    void onFloatingWindowScale(Context context, boolean isScaleUp, int rawWidth, int rawHeight, int scaledWidth, int scaledHeight) {
        if (mListener != null) {
            mListener.onFloatingWindowScale(context, isScaleUp, rawWidth, rawHeight, scaledWidth, scaledHeight);
        }
    }

    /**
     * This reports code 0 with the extra data stored at open time.
     */
    void onStartService() {
        if (mListener != null) {
            mListener.onOpenFloatingWindowResult(0, mExtraDataMap);
        }
    }

    /**
     * This clears every open-session field, so the next open starts fresh. The listener is kept,
     * unlike in destroy.
     */
    void onStopService() {
        if (mListener != null) {
            mListener.onCloseFloatingWindow(mExtraDataMap);
        }
        mConfig = null;
        mExtraDataMap = null;
        isRunning = false;
        mService = null;
    }
    
    /**
     * Updates the playback state (playing, paused) in the floating window.
     * @param isPlaying true if playing, false if paused.
     */
    public void updatePlaybackState(boolean isPlaying) {
        FloatingWindowService service = getService();
        if (service != null) {
            service.updatePlaybackState(isPlaying);
        }
    }

    /**
     * Returns the current {@link FloatingWindowService} instance.
     *
     * @return The running {@link FloatingWindowService} instance, or {@code null} if it is not running.
     */
    private FloatingWindowService getService() {
        return mService;
    }

    void setService(FloatingWindowService service) {
        mService = service;
    }
    
    /**
     * Saves the current window state for persistence across app restarts.
     * This includes position, size, and configuration parameters.
     */
    private void saveWindowState(Context context) {
        if (mService == null) {
            return;
        }
        
        // Get current window state from service
        int[] windowState = mService.getWindowState();
        // Layout is {x, y, width, height, aspect-ratio float bits, startSmall as 1}. If the array
        // is short or null, nothing is written and earlier saved values remain.
        if (windowState == null || windowState.length < 6) {
            return;
        }
        
        int currentX = windowState[0];
        int currentY = windowState[1];
        int currentWidth = windowState[2];
        int currentHeight = windowState[3];
        // The config's ratio is saved, as the next open compares it with its own: the one in
        // windowState comes from the truncated base size (280x157 gives 1.783 for 16:9).
        float currentAspectRatio = mConfig.aspectRatio;
        boolean currentStartSmall = windowState[5] == 1;
        
        // Save all window state parameters
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SAVED_X, currentX);
        editor.putInt(KEY_SAVED_Y, currentY);
        editor.putInt(KEY_SAVED_WIDTH, currentWidth);
        editor.putInt(KEY_SAVED_HEIGHT, currentHeight);
        editor.putFloat(KEY_SAVED_ASPECT_RATIO, currentAspectRatio);
        editor.putBoolean(KEY_SAVED_START_SMALL, currentStartSmall);
        // apply() writes asynchronously, so the values may not be on disk yet when stopService
        // runs.
        editor.apply();
        
        logger.debug("[PIP][%s] Saved window state: x=%d, y=%d, width=%d, height=%d, aspectRatio=%f, startSmall=%b", 
            TAG, currentX, currentY, currentWidth, currentHeight, currentAspectRatio, currentStartSmall);
    }
    
    /**
     * Restores the saved window state when opening the floating window.
     * Only position and startSmall state are restored into the config.
     */
    private void restoreWindowState(Context context, Config config) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        // A default of -1 marks "never saved". Any missing or non-positive value skips the whole
        // restore. x or y equal to 0 still restores.
        int savedX = prefs.getInt(KEY_SAVED_X, -1);
        int savedY = prefs.getInt(KEY_SAVED_Y, -1);
        int savedWidth = prefs.getInt(KEY_SAVED_WIDTH, -1);
        int savedHeight = prefs.getInt(KEY_SAVED_HEIGHT, -1);
        float savedAspectRatio = prefs.getFloat(KEY_SAVED_ASPECT_RATIO, -1.0f);
        boolean savedStartSmall = prefs.getBoolean(KEY_SAVED_START_SMALL, false);
        
        if (savedX >= 0 && savedY >= 0 && savedWidth > 0 && savedHeight > 0 && !(savedAspectRatio <= 0)) {
            logger.debug("[PIP][%s] Restoring window state: x=%d, y=%d, width=%d, height=%d, aspectRatio=%f, startSmall=%b", 
                TAG, savedX, savedY, savedWidth, savedHeight, savedAspectRatio, savedStartSmall);
            
            // Width, height and saved aspect ratio are only checked and logged. The config keeps
            // its own aspect ratio, and only x, y and startSmall are overwritten.
            config.x = savedX;
            config.y = savedY;
            config.startSmall = savedStartSmall;
            
            if (Math.abs(savedAspectRatio - config.aspectRatio) > 0.001f) {
                // Aspect ratio differs from the saved value
                logger.debug("[PIP][%s] Aspect ratio changed from %f to %f, restoring position and startSmall", 
                    TAG, savedAspectRatio, config.aspectRatio);
            } else {
                // Aspect ratio is unchanged
                logger.debug("[PIP][%s] Restoring position, size, and startSmall: x=%d, y=%d, startSmall=%b", 
                    TAG, savedX, savedY, savedStartSmall);
            }
        } else {
            logger.debug("[PIP][%s] No saved window state found, using config values", TAG);
        }
    }
    
    // SharedPreferences constants
    private static final String PREFS_NAME = "floating_window_state";
    private static final String KEY_SAVED_X = "saved_x";
    private static final String KEY_SAVED_Y = "saved_y";
    private static final String KEY_SAVED_WIDTH = "saved_width";
    private static final String KEY_SAVED_HEIGHT = "saved_height";
    private static final String KEY_SAVED_ASPECT_RATIO = "saved_aspect_ratio";
    private static final String KEY_SAVED_START_SMALL = "saved_start_small";
    

    /**
     * Updates the progress in the floating window.
     * @param current Current playback position.
     * @param total Total duration.
     */
    public void updateProgress(int current, int total) {
        FloatingWindowService service = getService();
        if (service != null) {
            service.updateProgress(current, total);
        }
    }

}
