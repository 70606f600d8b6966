/*
 * Client platform kinds with fixed int codes from 0 to 6. valueOf(int) is separate from the enum's
 * own valueOf(String): it matches by code and returns Platform_Other for unknown codes, such as 9.
 */
package io.rong.imlib.model;

/** 平台类型 */
public enum Platform {
    Platform_Other(0),
    Platform_iOS(1),
    Platform_Android(2),
    Platform_Web(3),
    Platform_PC(4),
    Platform_MiniWeb(5),
    Platform_HarmonyOS(6);

    private int code;

    Platform(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public static Platform valueOf(int code) {
        for (Platform platform : Platform.values()) {
            if (code == platform.getValue()) {
                return platform;
            }
        }
        return Platform_Other;
    }
}
