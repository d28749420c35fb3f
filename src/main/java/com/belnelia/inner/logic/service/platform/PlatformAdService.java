package com.belnelia.inner.logic.service.platform;

import com.belnelia.inner.logic.vo.Ad;

import java.util.Map;

/**
 * 在后台线程里向各平台请求广告
 */
public class PlatformAdService {
    static PlatformAdService instance;

    public static synchronized PlatformAdService getInstance() {
        if (instance == null) instance = new PlatformAdService();
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Ad loadAd(Class adClass, Map params) {
        return PlatformManager.getInstance().request(adClass, params);
    }
}
