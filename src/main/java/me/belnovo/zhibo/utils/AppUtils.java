package me.belnovo.zhibo.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.app.common.digest.Compressor;
import com.app.common.hex.Base64Codec;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.listener.ActivityHost;

/**
 * 应用级工具: 全局 Context, 版本, 屏幕与单位换算, 网络, 目录, 输入法, 拍照/相册/裁剪等
 */
public class AppUtils {
    private static Context context;
    private static boolean debug;

    public static void init(Context ctx, boolean isDebug) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        debug = isDebug;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean isDebuggable(Context ctx) {
        return debug || (ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private static PackageInfo getPackageInfo(int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(0);
        return info == null ? null : info.versionName;
    }

    /**
     * 本机安装的唯一标识, 首次使用时生成并保存
     */
    public static String getUuid() {
        String uuid = PrefsStore.getInstance().getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PrefsStore.getInstance().putString("uuid", uuid);
        }
        return uuid;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth();
    }

    /**
     * 毫秒 -> [H:]mm:ss
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getLocalIp(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static File getCacheDir() {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static String getDownloadDir() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 缓存目录占用的字节数
     */
    public static long getCacheSize() {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static Uri getUriForFile(Context ctx, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(ctx, ctx.getString(R.string.file_provider_authorities), file);
        }
        return Uri.fromFile(file);
    }

    public static String getMetaData(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getUmengKeyFromManifest() {
        return getMetaData("UMENG_APPKEY");
    }

    /**
     * 签名证书的 md5
     */
    public static String getSignMd5() {
        PackageInfo info = getPackageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        Signature signature = info.signatures[0];
        try {
            return Base64Codec.bytesToHex(Compressor.md5(signature.toByteArray()), false);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getStringRes(int id) {
        return context.getString(id);
    }

    public static String getDeviceInfo() {
        return "model:" + Build.MODEL + "\nmanufacturer:" + Build.MANUFACTURER + "\nsdk:" + Build.VERSION.SDK_INT
                + "\nrelease:" + Build.VERSION.RELEASE + "\nversion:" + getVersionName() + "(" + getVersionCode() + ")";
    }

    /**
     * 系统亮度 0~255
     */
    public static int getSystemBrightness() {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    public static int getBrightness() {
        return getSystemBrightness();
    }

    public static VolumeController getVolumeController() {
        return new VolumeController((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * 媒体音量, 0~1
     */
    public static class VolumeController {
        private final AudioManager audioManager;

        VolumeController(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        public float getVolume() {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
        }

        public void setVolume(float volume) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
        }
    }

    public static Activity getActivity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(Context ctx) {
        return getActivity(ctx);
    }

    /**
     * 界面创建时的统一设置; noTitle 为 true 时去掉系统标题栏 (界面自带 Toolbar)
     */
    public static void setupActivity(Activity activity, boolean noTitle) {
        if (noTitle) {
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInputFromWindow(View view) {
        hideSoftInput(view);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 清除缓存目录, 以及另外给出的文件或目录
     */
    public static void clearAppData(Activity activity, String[] paths) {
        FileUtils.deleteRecursively(activity.getCacheDir().getAbsolutePath());
        if (activity.getExternalCacheDir() != null) {
            FileUtils.deleteRecursively(activity.getExternalCacheDir().getAbsolutePath());
        }
        for (String path : paths) {
            FileUtils.deleteRecursively(path);
        }
    }

    public static AppInfo getAppInfo(String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new AppInfo(packageName, pm.getApplicationLabel(info).toString());
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfo(packageName, null);
        }
    }

    public static class AppInfo {
        private final String packageName;
        private final String name;

        AppInfo(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 测试播放器的默认地址: 没有默认地址, 由使用者输入
     */
    public static String getDefaultPlayUrl() {
        return "";
    }

    public static boolean useAutoAspect() {
        return true;
    }

    public static void onAppLaunched() {
        Logger2.log("app launched, version " + getVersionName() + "(" + getVersionCode() + ")");
    }

    public static void takePhoto(ActivityHost host, File output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(host.getActivity(), output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.startActivityForResult(intent, requestCode);
    }

    public static void pickFromGallery(ActivityHost host, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        host.startActivityForResult(intent, requestCode);
    }

    public static void cropImage(ActivityHost host, File input, File output, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getUriForFile(host.getActivity(), input), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片在本地的路径
     */
    public static String getPathFromIntent(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
