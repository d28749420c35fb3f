package com.belnelia.inner.logic.vo;

import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.def.Target;

/**
 * 开屏、插屏广告
 */
public class FloatingAd extends Ad {
    public Resource resource;
    public Target target;
    /** 图片按比例适配显示区域, 否则铺满 */
    public boolean adapt;

    public void setAdapt(boolean adapt) {
        this.adapt = adapt;
    }
}
