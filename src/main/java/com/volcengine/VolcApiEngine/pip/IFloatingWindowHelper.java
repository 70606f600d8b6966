package com.volcengine.VolcApiEngine.pip;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The floating video window as the host drives it (FloatingWindowHelper implements it).
 */
public interface IFloatingWindowHelper {

    void setEventListener(Listener listener);

    void openFloatingWindow(Context context, Config config, Map<String, Object> extraData);

    void closeFloatingWindow(Context context);

    void requestOverlayPermission(Context context);

    Config getConfig();

    boolean updateConfig(Config config);

    Map<String, Object> getExtraData();

    boolean isOpen();

    /**
     * Where and how the window opens. The defaults are the ones FloatingWindowService falls back on.
     */
    class Config {
        public float aspectRatio = 16f / 9f;
        public int x = 300;
        public int y = 300;
        /** 0: SurfaceView, 1: TextureView. */
        public int viewType = 0;
        public boolean startSmall = false;
        public boolean rememberState = false;
    }

    /**
     * The window's events. Result codes of onOpenFloatingWindowResult: 0 opened or updated,
     * 1 settings could not be opened, 2 failed or denied, 3 unchanged, 4 permission granted.
     */
    interface Listener {
        void onOpenFloatingWindowResult(int code, Map<String, Object> extraData);

        /** Whether to go on and ask the user for the overlay permission. */
        boolean onRequestOverlayPermission();

        void onWindowViewUpdate(View view);

        void onCustomBtnClick(Context context, String btnType, Map<String, Object> extra);

        void onClickFloatingWindowCloseBtn(Context context);

        void onClickFloatingWindowRestoreBtn(Context context);

        void onClickFloatingWindow(Context context);

        void onFloatingWindowScale(Context context, boolean isScaleUp, int rawWidth, int rawHeight,
                                   int scaledWidth, int scaledHeight);

        void onCloseFloatingWindow(Map<String, Object> extraData);
    }
}
