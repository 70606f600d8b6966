package com.torrivo.app;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_notification = 2131230840;
        public static int launch_background = 2131230850;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class color {
        public static int notification_color = 2131099734;

        private color() {
        }
    }

    public static final class string {
        public static int gcm_defaultSenderId = 2131689555;
        public static int google_api_key = 2131689559;
        public static int google_app_id = 2131689560;
        public static int google_crash_reporting_api_key = 2131689561;
        public static int google_storage_bucket = 2131689562;
        public static int project_id = 2131689565;

        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131755171;
        public static int NormalTheme = 2131755172;

        private style() {
        }
    }
}
