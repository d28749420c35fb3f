/*
 * Boxed boolean build switches. initApp reads the three server flags in priority order. With all
 * of them false, as here, the release host is chosen.
 */
package me.belnovo.zhibo;

public final class AppDefaults {
    public static final Boolean enableLogging = Boolean.valueOf(true);
    public static final Boolean enableStats = Boolean.valueOf(false);
    public static final Boolean useTestServer = Boolean.valueOf(false);
    public static final Boolean useDevServer = Boolean.valueOf(false);
    public static final Boolean useStagingServer = Boolean.valueOf(false);
    public static final Boolean useMockData = Boolean.valueOf(false);
    public static final Boolean adEnabled = Boolean.valueOf(true);
    public static final Boolean dianboEnabled = Boolean.valueOf(true);
    public static final Boolean interfaceErrorToastOn = Boolean.valueOf(false);
}
