package com.belnelia.inner.logic;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings.Secure;

import com.belnelia.inner.logic.service.SettingsService;
import com.belnelia.inner.logic.service.platform.PlatformManager;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;

import java.io.File;

/**
 * SDK 的入口和状态: 环境、配置、系统信息和数据目录
 */
public class AdManager {
    /** 配置地址保存在 SharedPreferences "belnelia" 的 "settings_url" 里 (多个用逗号分开) */
    public static final String PREFS = "belnelia";
    public static final String KEY_SETTINGS_URL = "settings_url";

    public static Env env;
    static AdManager it;

    Context context;
    SettingsService settingsService;
    /** 正在用的配置 (平台已按它建好), 没有时版本为 0 */
    volatile Settings settings = new Settings();
    SystemInfo systemInfo;
    boolean running;

    public static synchronized AdManager getIt() {
        if (it == null) it = new AdManager();
        return it;
    }

    public synchronized void init(Context ctx) {
        if (running) return;
        context = ctx.getApplicationContext();
        env = Env.load();
        String urls = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SETTINGS_URL, null);
        env.settingsUrl = LangUtil.isBlank(urls) ? null : urls.split(",");
        String userId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        systemInfo = new SystemInfo(LangUtil.replaceNull(userId));
        HttpManager.init(context);
        PlatformManager.init(context);
        settingsService = new SettingsService();
        running = true;
    }

    public synchronized void stop() {
        running = false;
        settings = new Settings();
    }

    public boolean isRunning() {
        return running;
    }

    public SettingsService getSettingsService() {
        return settingsService;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public Context getContext() {
        return context;
    }

    public String getDataRoot() {
        File dir = new File(context.getFilesDir(), "belnelia");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 外部存储上的应用目录 (以分隔符结尾), 外部存储不能用时为 null
     */
    public String getAppExternalDataDir() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    public File getFloatingImageCacheRoot() {
        File dir = new File(getDataRoot(), "floating");
        dir.mkdirs();
        return dir;
    }

    public String getVideoDataDir() {
        File dir = new File(getDataRoot(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 广告的安装包下载完成
     */
    public void customApkDownloadDone(String pkg) {
        LogUtils.info("apk downloaded: " + pkg);
    }

    public static class SystemInfo {
        public final String userId;
        public final String md5UserId;

        SystemInfo(String userId) {
            this.userId = userId;
            this.md5UserId = LangUtil.md5(userId);
        }
    }
}
