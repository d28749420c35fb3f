/*
 * Names of the plugin jar and so files, plus the shared-preference keys used for plugin library
 * versions and automatic updates.
 */
package me.belnovo.zhibo.plugin;

/**
 * 点播加载动态插件
 *
 */
public class UrlParserPlugin {

    public static final short URL_VENDOR = 1;
    public static final String SOURCE_JAR_FILENAME = "tvmaodemanlib";
    public static final String SOURCE_JAR_TMP_FILENAME = "demantemplib";
    public static final String VENDOR_JAR_FILENAME = "tvmaolivelib";
    public static final String VENDOR_JAR_TMP_FILENAME = "livetemplib";
    public static final String VENDOR_SO_FILENAME = "tvmaoliveso";
    public static final String VENDOR_DEST_JAR_FILENAME = "tvmaodest";
    /**
     * Unlike the final constants above, these three keys are not final and can be reassigned at
     * run time.
     */
    public static String SHAREDPRE_VENDOR_LIB_KEY = "vendor_lib_key";
    /**
     * url解析版本自动更新key
     */
    public static String SHAREDPRE_VENDOR_AUTO_LIB_KEY = "kk_vendor_lib_key";

    public static String SHAREDPRE_SOURCE_AUTO_LIB_KEY = "kk_source_lib_key";


}
