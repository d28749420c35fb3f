/*
 * The process-wide Application, which runs one fixed startup sequence and passes memory pressure
 * on to Glide's cache. initApp chooses the API host, lets a stored override replace it, then
 * starts HTTP, statistics, sharing and other services. It then fires some startup network
 * requests.
 */
package me.belnovo.zhibo;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;

import me.belnovo.zhibo.bean.IpLocationControl;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.CacheWriter;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.utils.AppStarter;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.utils.UmesgUtils;
import me.belnovo.zhibo.utils.http.HttpUtil;

public class MyApplication extends MultiDexApplication {
    /**
     * Order matters here: DeviceUtil is initialised first because later steps read its context and
     * channel, and the host URL must be set before HttpUtil.init() runs.
     */
    private static void initApp(Context context, boolean doRequestTvControl) {
        DeviceUtil.init(context, false);
        UmesgUtils.init(context, "YOUR_UMENG_APP_KEY", DeviceUtil.getChannel());
        // The flags are checked in the order test, dev, staging. When all are false, as
        // AppDefaults sets them, the release host is used.
        String baseUrl = AppDefaults.useTestServer.booleanValue() ? AppConfig2.INSTANCE.getTestHostUrl() : AppDefaults.useDevServer.booleanValue() ? AppConfig2.INSTANCE.getDevHostUrl() : AppDefaults.useStagingServer.booleanValue() ? AppConfig2.INSTANCE.getStagingHostUrl() : AppConfig2.INSTANCE.getReleaseHostUrl();
        AppConfig.appVersion = AppConfig.AppVersion.B;
        // A host saved under "host_url" in preferences overrides the computed one. The computed
        // host is used only as the default value.
        String string = PrefsStore.getInstance().getString("host_url", baseUrl);
        // A null result leaves AppConfig2's host unchanged instead of clearing it.
        if (string != null) {
            AppConfig2.INSTANCE.setCurrentBaseUrl(string);
        }
        HttpUtil.initCommonParams();
        StatisticsControl.getInstance().start();
        ShareSDK.initSDK(context);
        AppStarter.init(context);
        DeviceUtil.initDeviceInfo();
        // onCreate always passes true, so the TV control request is always made at launch.
        if (doRequestTvControl) {
            new TvControl(null).requestLiveJar(null).startTask();
        }
        CacheWriter.startWorker();
        StatisticsControl.getInstance();
        // Records the launch time in milliseconds.
        StatisticsControl.saveOpenTime(System.currentTimeMillis());
        new IpLocationControl(null).getIpAndLocationFromNet();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(this, true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Level 20 is Android's UI-hidden trim level. At that level the whole memory cache is
        // cleared, and other levels go to Glide's own trim logic.
        if (level == 20) {
            Glide.get(this).clearMemory();
        } else {
            Glide.get(this).trimMemory(level);
        }
    }
}
