package com.mpaas.asr;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131099759;

        public static int purple_200 = 2131100662;

        public static int purple_500 = 2131100663;

        public static int purple_700 = 2131100664;

        public static int teal_200 = 2131100710;

        public static int teal_700 = 2131100711;

        public static int white = 2131100747;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131231482;

        public static int ic_launcher_foreground = 2131231483;

        private drawable() {}
    }

    public static final class id {
        public static int android_id = 2131361907;

        public static int closeSessionBtn = 2131362116;

        public static int closeWsBtn = 2131362117;

        public static int createBtn = 2131362160;

        public static int createSession = 2131362161;

        public static int endChatBtn = 2131362294;

        public static int interruptBtn = 2131362785;

        public static int playaudio = 2131363247;

        public static int search_input = 2131363426;

        public static int showtext = 2131363458;

        public static int startChatBtn = 2131363489;

        public static int startaudio = 2131363493;

        public static int stopaudio = 2131363500;

        private id() {}
    }

    public static final class layout {
        public static int activity_config_service = 2131558443;

        public static int activity_config_video = 2131558444;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689475;

        public static int ic_launcher_round = 2131689476;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131886201;

        private string() {}
    }

    public static final class xml {
        public static int backup_rules = 2132082688;

        public static int data_extraction_rules = 2132082689;

        private xml() {}
    }
}
