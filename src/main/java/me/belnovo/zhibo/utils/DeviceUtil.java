package me.belnovo.zhibo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * 设备信息: 渠道, IMEI, 移动网络, 存储空间; 应用级的 Context, 版本, 单位换算等继承自 AppUtils
 */
public class DeviceUtil extends AppUtils {
    private static String imei;

    /**
     * 读取启动时要用到的设备信息
     */
    public static void initDeviceInfo() {
        imei = readImei();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 市场渠道, 取自 AndroidManifest 的 UMENG_CHANNEL
     */
    public static String getChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    public static String getImei() {
        if (imei == null) {
            imei = readImei();
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei() {
        try {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 下载目录所在存储的可用空间, MB
     */
    public static long getAvailableStorageMb() {
        StatFs stat = new StatFs(getDownloadDir());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }

    /**
     * 下载目录所在存储的总空间, MB
     */
    public static long getTotalStorageMb() {
        StatFs stat = new StatFs(getDownloadDir());
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }

    public static String getString(int resId) {
        return getStringRes(resId);
    }
}
