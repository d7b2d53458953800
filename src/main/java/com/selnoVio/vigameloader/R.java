package com.selnoVio.vigameloader;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int WbPermissionDialog = 0x7f0b0122;

        private style() {
        }
    }

    public static final class drawable {
        public static final int shap_permission = 0x7f06009b;
        public static final int shap_permission2 = 0x7f06009c;
        public static final int wb_english_permission_open =0x7f0600a8;
        public static final int wb_permission_bottom = 0x7f0600ad;
        public static final int wb_permission_close = 0x7f0600ae;
        public static final int wb_permission_goopen = 0x7f0600af;
        public static final int wb_permission_item = 0x7f0600b0;
        public static final int wb_permission_location = 0x7f0600b1;
        public static final int wb_permission_open = 0x7f0600b2;
        public static final int wb_permission_phone = 0x7f0600b3;
        public static final int wb_permission_radio1 = 0x7f0600b4;
        public static final int wb_permission_radio2 = 0x7f0600b5;
        public static final int wb_permission_sdcard = 0x7f0600b6;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_close = 0x7f070041;
        public static final int btn_confirm = 0x7f070042;
        public static final int img_to_open = 0x7f070074;
        public static final int layout2_location = 0x7f07007c;
        public static final int layout2_phone = 0x7f07007d;
        public static final int layout2_storage = 0x7f07007e;
        public static final int layout_location = 0x7f07007f;
        public static final int layout_phone = 0x7f070080;
        public static final int layout_storage = 0x7f070081;
        public static final int textView = 0x7f0700d6;
        public static final int tv_path = 0x7f0700e1;
        public static final int tv_permission_location = 0x7f0700e2;
        public static final int tv_permission_phone = 0x7f0700e3;
        public static final int tv_permission_storage = 0x7f0700e4;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_permission = 0x7f09001c;
        public static final int activity_permission2 = 0x7f09001d;
        public static final int activity_permission2_english = 0x7f09001e;


        private layout() {
        }
    }

    public static final class string {
        public static final int permission_imei_imsi = 0x7f0a0028;
        public static final int permission_introduce = 0x7f0a0029;
        public static final int permission_introduce2 = 0x7f0a002a;
        public static final int permission_location = 0x7f0a002b;
        public static final int permission_location2 = 0x7f0a002c;
        public static final int permission_location_introduce = 0x7f0a002d;
        public static final int permission_phone = 0x7f0a002e;
        public static final int permission_setting_path = 0x7f0a002f;
        public static final int permission_storage = 0x7f0a0030;
        public static final int permission_storage2 = 0x7f0a0031;
        public static final int permission_storage_introduce = 0x7f0a0032;
        public static final int permission_storage_location = 0x7f0a0033;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0d0002;

        private xml() {
        }
    }

}
