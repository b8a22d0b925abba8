package com.galratro.h5shellsdk;

public final class R {

    private R() {
    }
    
    public static final class string {

        private string() {
        }

        public static int app_name = 2131558428;
        public static int h5_url = 2131558436;

    }
    
    public static final class drawable {

        private drawable() {
        }

        public static int zk_h5_loaded = 2131165293;
        public static int zk_ui_loading = 2131165295;
        public static int zk_progressbar = 2131165294;
    }
    
    public static final class layout {

        private layout() {
        }

        public static int zk_activity_h5_wv = 2131427369;
        public static int zk_dialog_h5_loading = 2131427370;
    }
    
    public static final class id {

        private id() {
        }

        public static int ll_dialog = 2131230821;
        public static int pb_progress_bar = 2131230834;
        public static int tv_loading = 2131230892;
        public static int wv_h5 = 2131230904;
        public static int h5layout = 2131230807;
    }
    
    public static final class style {

        private style() {
        }

        public static int h5_loading_dialog = 2131624286;
    }
    
    public static final class color {

        private color() {
        }

        public static int zk_res2_bg_main_color = 2131034201;
    }
}
