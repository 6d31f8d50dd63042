package app.bee.yours.api;

import android.os.Build;

/**
 * Helper class for getting your OS version and your device name
 */
public class DeviceInfo {

    public DeviceInfo(){ }

    public static String getDeviceName(){
        // The manufacturer followed by the device code in parentheses.
        String deviceName = Build.MANUFACTURER + "(" + Build.DEVICE + ")";
        return deviceName;
    }

    public static String getOsVersion(){
        // On Android this property holds the kernel version, not the release number.
        String osName = System.getProperty("os.version");
        return osName;
    }
}
