package com.ss.squarehome.key;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f060000;
        public static final int ic_launcher_foreground = 0x7f060001;
        public static final int ic_launcher_round = 0x7f060002;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f020000;
        public static final int activity_vertical_margin = 0x7f020001;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_key = 0x7f030000;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f080000;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f050000;
    }

    public static final class color {
        private color() {}

        public static final int ic_launcher_background = 0x7f010000;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f070000;
        public static final int get_it = 0x7f070001;
        public static final int thank_you = 0x7f070002;
    }

    public static final class id {
        private id() {}

        public static final int buttonGet = 0x7f040000;
        public static final int textView = 0x7f040001;
    }
}
