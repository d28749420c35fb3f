package com.belnelia.logic.core;

import android.content.Context;
import android.os.Looper;

import com.belnelia.inner.ad.AdLoader;
import com.belnelia.inner.ad.AdLoaderFactory;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.AdResources;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.inner.logic.service.platform.PlatformManager;
import com.belnelia.inner.logic.service.platform.PlatformMeta;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.SdkOwner;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.external.SdkParam;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 把 Bridge 的调用按名字交给各广告类型在本代码里的加载器 (AdLoaderFactory);
 * 定时检查服务端配置 (settings), 配置变化时按新配置重建广告平台。
 */
public class PluginEngine {
    static PluginEngine instance;

    Context context;
    UpdateHandler handler;
    volatile boolean running;
    volatile int pluginState;
    int retryCount;
    int verifyRetries;
    long updateFrequency = 30 * 60 * 1000L;
    long lastRefreshTime;
    /** SDK 的入口 */
    final AdManager pluginManager = AdManager.getIt();
    /** 正在用的平台, 和它们所属配置的版本 */
    final List<PlatformMeta> activePlugins = new ArrayList<>();
    int activeVersion;

    final HashMap<SdkOwner, String> containerIds = new HashMap<>();
    final HashMap<String, AdLoader> loaders = new HashMap<>();
    int containerCounter;

    public static synchronized PluginEngine getInstance() {
        if (instance == null) instance = new PluginEngine();
        return instance;
    }

    public static void init(Context context) {
        PluginEngine engine = getInstance();
        if (engine.running) return;
        engine.context = context.getApplicationContext();
        engine.handler = new UpdateHandler(engine, Looper.getMainLooper());
        engine.running = true;
        engine.handler.sendEmptyMessage(2);
    }

    /** 停止 SDK: 销毁加载器, 停止配置检查、平台、网络和跟踪 */
    public void stop() {
        running = false;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        for (AdLoader loader : new ArrayList<>(loaders.values())) loader.destory();
        loaders.clear();
        containerIds.clear();
        activePlugins.clear();
        activeVersion = 0;
        pluginManager.stop();
        PlatformManager.stop();
        HttpManager.close();
        RealTimeTrackProcessor.shutdown();
    }

    public Object invokeForOwner(SdkOwner owner, String method, Object value) {
        if (Bridge.METHOD_REGISTER.equals(method)) {
            SdkParam param = new SdkParam();
            param.setAdid(String.valueOf(++containerCounter));
            param.setParams(value);
            AdLoader loader = AdLoaderFactory.getInstance().create(param);
            if (loader == null) return null;
            containerIds.put(owner, param.getAdid());
            loaders.put(param.getAdid(), loader);
            return param.getAdid();
        }
        return invokeSdk(containerIds.get(owner), method, value);
    }

    @SuppressWarnings("unchecked")
    public Object invokeSdk(String containerId, String method, Object value) {
        AdLoader loader = containerId == null ? null : loaders.get(containerId);
        if (loader == null) return null;
        switch (method) {
            case Bridge.METHOD_SET_LISTENER:
                loader.setListener(value);
                return null;
            case Bridge.METHOD_REQUEST_AD:
                loader.start((AdRequest) value);
                return containerId;
            case Bridge.METHOD_DESTORY:
                loaders.remove(containerId);
                containerIds.values().remove(containerId);
                loader.destory();
                return null;
            case Bridge.METHOD_PAUSE:
                loader.cancelRefresh();
                return null;
            case Bridge.METHOD_RESUME:
                loader.resumeRefresh();
                return null;
            default:
                SdkParam param = new SdkParam();
                param.setAdid(containerId);
                param.setParams(value);
                return loader.method(method, param);
        }
    }

    public Object invokeAction(String action, Object value) {
        switch (action) {
            case Bridge.METHOD_CREATE_CLOSEBTN:
                return MethodUtils.drawCloseButton((Context) value, AdResources.closeIcon(), false, null);
            case Bridge.METHOD_NEW_WEBVIEW:
                return new WebView((Context) value);
            default:
                return null;
        }
    }

    /** 启动 SDK, 然后取配置 */
    void loadSdkEntry() {
        pluginManager.init(context);
        handler.sendEmptyMessage(1);
    }

    void checkLatestConfig() {
        handler.removeMessages(1);
        new ConfigLoadTask(this).execute();
    }

    /**
     * 从服务端取配置: 1 失败 (没有配置), 2 取到了, 0 没有变化
     */
    int loadConfigurationFromServer() {
        int before = pluginManager.getSettingsService().getSettings().version;
        pluginManager.getSettingsService().onLoad();
        int now = pluginManager.getSettingsService().getSettings().version;
        lastRefreshTime = System.currentTimeMillis();
        if (now == 0) return 1;
        return now != before || now != activeVersion ? 2 : 0;
    }

    /** 配置和正在用的平台不一致时不为 0 */
    int syncPlugins() {
        return pluginManager.getSettingsService().getSettings().version != activeVersion ? 1 : 0;
    }

    void verifyLocalPlugins() {
        if (activeVersion != pluginManager.getSettingsService().getSettings().version && verifyRetries++ < 2) {
            new DexCheckTask(this).execute();
        }
    }

    void fetchPluginAsync() {
        if (!pluginManager.isRunning()) loadSdkEntry();
    }

    /** 本地保存的配置 */
    byte[] readConfig() {
        String value = new SdkVarsDao(context).queryByName("settings").value;
        return value == null ? null : value.getBytes();
    }

    /** 按配置重建广告平台, 然后启用这个配置 */
    void parseConfig(byte[] config, List<PlatformMeta> plugins, boolean fromServer) {
        Settings settings = Settings.valueOf(new String(config));
        plugins.clear();
        plugins.addAll(settings.platforms);
        PlatformManager.getInstance().createPlatforms(plugins);
        PlatformManager.getInstance().onLoad();
        activeVersion = settings.version;
        pluginManager.setSettings(settings);
    }
}
