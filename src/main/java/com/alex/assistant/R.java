package com.alex.assistant;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher = 0x7F040006;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7F080001;
        public static int session_message = 0x7F08004F;
        public static int settings_title = 0x7F080050;
        public static int setup_title = 0x7F080051;
        public static int tile_label = 0x7F080056;
        public static int tile_subtitle = 0x7F080057;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Alex = 0x7F090008;

        private style() {
        }
    }

    public static final class xml {
        public static int recognition_service = 0x7F0B0000;
        public static int voice_interaction_service = 0x7F0B0001;

        private xml() {
        }
    }
}
