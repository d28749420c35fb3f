package com.belnelia.inner.logic.vo;

import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.def.Target;

public class BannerAd extends Ad {
    public Resource resource;
    public Target target;
    /** 1: 投放但不显示 */
    public int hide;

    public boolean shouldThrow() {
        return hide == 1;
    }

    /**
     * 平台配置的广告标识图片地址 (urls.logo)
     */
    public String getAdLogoPath() {
        return platform == null || platform.getMeta() == null ? null : platform.getMeta().getUrl("logo");
    }
}
