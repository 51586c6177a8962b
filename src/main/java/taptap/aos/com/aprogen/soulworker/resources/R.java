package taptap.aos.com.aprogen.soulworker.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int push_icon = 0x7f060027;

        private drawable() {}
    }
    public static final class xml {
        public static final int provider_paths = 0x7f0d0000;

        private xml() {}
    }
}
