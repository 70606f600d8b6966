// Stand-in for the native IM library's error codes and translate modes.
package io.rong.imlib;

public class IRongCoreEnum {
    public enum CoreErrorCode {
        SUCCESS(0),
        UNKNOWN(-1),
        PARAMETER_ERROR(1),
        NOT_FOUND(2),
        SERVICE_ERROR(3);

        private final int value;

        CoreErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Numbers with no matching constant become UNKNOWN. */
        public static CoreErrorCode valueOf(int value) {
            for (CoreErrorCode code : values()) {
                if (code.value == value) return code;
            }
            return UNKNOWN;
        }
    }

    public enum TranslateMode {
        MECHANICAL(0);

        private final int value;

        TranslateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Numbers with no matching constant become MECHANICAL. */
        public static TranslateMode fromValue(int value) {
            for (TranslateMode mode : values()) {
                if (mode.value == value) return mode;
            }
            return MECHANICAL;
        }
    }
}
