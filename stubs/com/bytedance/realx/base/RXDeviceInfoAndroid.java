// Stand-in for the media SDK's device information: reads it from android.os.Build and /proc/cpuinfo.
package com.bytedance.realx.base;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class RXDeviceInfoAndroid {
    private RXDeviceInfoAndroid() {}

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String GetDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The system-on-chip maker and model where the platform knows them (API 31+), else the
     * "Hardware" line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String GetCpuModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.UNKNOWN.equals(Build.SOC_MANUFACTURER)) {
            return Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // No readable cpuinfo: Build answers below.
        }
        return Build.HARDWARE;
    }
}
