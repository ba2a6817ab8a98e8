package com.tormetra.android.honeywell;

public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int barcode_example_icon = 2131165275;
        public static final int ic_launcher = 2131165318;

    }

    public static final class string {

        private string() {}

        public static final int app_name = 2131755048;

    }
}
