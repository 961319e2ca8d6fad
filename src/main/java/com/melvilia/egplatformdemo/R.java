package com.melvilia.egplatformdemo;

public final class R {

    public static final class color {
        public static int bg_color = 2131099681;
        public static int black = 2131099682;
        public static int blue = 2131099683;
        public static int ic_launcher_background = 2131099786;
        public static int white = 2131100637;
        public static int yellow = 2131100638;

        private color() {
        }
    }

    public static final class drawable {
        public static int eg_logo = 2131230893;
        public static int filled_button = 2131230999;
        public static int ic_launcher_background = 2131231013;
        public static int ic_launcher_foreground = 2131231014;
        public static int instant_win = 2131231024;

        private drawable() {
        }
    }

    public static final class id {
        public static int errorLabel = 2131362104;
        public static int errorView = 2131362106;
        public static int expiredLabel = 2131362165;
        public static int expiredView = 2131362166;
        public static int formView = 2131362185;
        public static int homeView = 2131362293;
        public static int launchButton = 2131362324;
        public static int logo = 2131362371;
        public static int textField = 2131362733;
        public static int titleLabel = 2131362759;
        public static int tryNewCodeButton = 2131362790;

        private id() {
        }
    }

    public static final class layout {
        public static int main_view = 2131558523;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppTheme_noActionBar = 2131951628;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
