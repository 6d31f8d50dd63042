package app.bee.yours.api;

import android.os.Build;

/**
 * Helper class for getting your OS version and your device name
 */
public class DeviceInfo {

    public DeviceInfo(){ }

    public static String getDeviceName(){
        // The manufacturer followed by the device code in parentheses.
        return Build.MANUFACTURER + "(" + Build.DEVICE + ")";
    }

    public static String getOsVersion(){
        // On Android this property holds the kernel version, not the release number.
        return System.getProperty("os.version");
    }
}
