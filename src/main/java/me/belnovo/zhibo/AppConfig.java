/*
 * Holds global app settings: a mutable version flag, which MyApplication.initApp sets again at
 * startup, and the file provider authority read from string resources.
 */
package me.belnovo.zhibo;

import me.belnovo.zhibo.utils.DeviceUtil;

public class AppConfig {
    public static AppVersion appVersion;

    static {
        appVersion = AppVersion.B;
    }

    public static boolean isLiteVersion() {
        return appVersion == AppVersion.A;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static String getFileProviderAuthorities() {
        // Needs DeviceUtil's context to be set first, which initApp does at the start of startup.
        return DeviceUtil.getContext().getString(R.string.file_provider_authorities);
    }

    public enum AppVersion {
        A,
        B
    }
}
