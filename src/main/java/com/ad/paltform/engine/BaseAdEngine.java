package com.ad.paltform.engine;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.util.StatUtil;

/**
 * 各广告联盟引擎的基类
 */
public abstract class BaseAdEngine implements AdLoader {
    private final Context context;
    private String appId;

    public BaseAdEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    protected void checkConfigValue(String value) {
        if (TextUtils.isEmpty(value)) {
            AdLog.error("BaseAdEngine", getClass().getSimpleName() + ": config value is empty");
        }
    }

    protected void prepareContainer(ViewGroup container) {
        container.removeAllViews();
    }

    protected void reportImpress(int type, ADConfig config) {
        StatUtil.getInstance().statImpress(type, config);
    }

    protected void reportClick(int type, ADConfig config) {
        StatUtil.getInstance().statClick(type, config);
    }
}
