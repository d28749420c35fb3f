package com.ad.paltform.engine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ad.paltform.baidu.BaiduAdEngine;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.gdt.GdtAdEngine;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.nativead.HmAdProvider;

/**
 * 按广告配置的联盟 id (unionId) 把请求交给对应的引擎
 */
public class AdEngine implements AdLoader {
    private static AdEngine instance;

    private final Context context;
    private final SparseArray<BaseAdEngine> engines = new SparseArray<>();

    private AdEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AdEngine(context);
        }
        return instance;
    }

    private synchronized BaseAdEngine engineOf(ADConfig config) {
        int unionId = config.getUnionId();
        BaseAdEngine engine = engines.get(unionId);
        if (engine == null) {
            if (unionId == AdConstants.UNION_BAIDU) {
                engine = new BaiduAdEngine(context);
            } else if (unionId == AdConstants.UNION_GDT) {
                engine = new GdtAdEngine(context);
            } else if (unionId == AdConstants.UNION_HM) {
                engine = new HmAdProvider(context);
            } else {
                AdLog.error("AdEngine", "unknown unionId: " + config);
                return null;
            }
            engines.put(unionId, engine);
        }
        return engine;
    }

    @Override
    public boolean loadSplash(@NonNull ViewGroup parent, @NonNull ADConfig config, @NonNull SplashListener listener) {
        BaseAdEngine engine = engineOf(config);
        if (engine == null || !engine.loadSplash(parent, config, listener)) {
            listener.onFailed();
            return false;
        }
        return true;
    }

    @Override
    public boolean loadFeed(@NonNull ADConfig config, @NonNull FeedLoadListener listener) {
        BaseAdEngine engine = engineOf(config);
        if (engine == null || !engine.loadFeed(config, listener)) {
            listener.onLoadFailed();
            return false;
        }
        return true;
    }

    @Override
    public boolean loadPreRoll(@NonNull ADConfig config, @NonNull PreRollLoadListener listener) {
        BaseAdEngine engine = engineOf(config);
        if (engine == null || !engine.loadPreRoll(config, listener)) {
            listener.onLoadFailed();
            return false;
        }
        return true;
    }
}
