package com.volcengine.VolcApiEngine;

public final class R {
    private R() {}

    public static final class id {
        private id() {}
        public static int surface_container = 0x7f0900d9;
        public static int surface_view = 0x7f0900dd;
        
        public static int pause_btn = 0x7f09009f;
        public static int play_btn = 0x7f0900a0;
        public static int progress_bar = 0x7f0900a6;
        public static int close_btn = 0x7f09005d;
        public static int progress_container = 0x7f0900a8;
        public static int new_window_btn = 0x7f090095;
    }

    public static final class layout {
        private layout() {}
        public static int floating_window_layout = 0x7f0c0023;
    }

    public static final class drawable {
        private drawable() {}
        public static int pause = 0x7f080091;
        public static int play = 0x7f080095;
        public static int pip_button_bg = 0x7f080092;
        public static int pip_progress_bg = 0x7f080093;
        public static int pip_window_bg = 0x7f080094;
        public static int new_window = 0x7f080083;
        public static int button_close = 0x7f080057;
    }
}
