/*
 * Fixes the item type to AdConstants.TYPE_FLOW so flow subclasses pass only config and data.
 */
package com.ad.paltform.item;

import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.cfg.ADConfig;

public abstract class BaseFlowItem<T> extends AdItem<T> {
    private String tag = "BaseFlowADItem";

    public BaseFlowItem(ADConfig config, T data) {
        super(AdConstants.TYPE_FLOW, config, data);
    }

}
