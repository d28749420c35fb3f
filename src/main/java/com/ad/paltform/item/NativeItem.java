/*
 * Flow item for native ads shown as a view; the base createView returns null, and impress only
 * logs when the container is non-null.
 */
package com.ad.paltform.item;

import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;

public abstract class NativeItem<T> extends BaseFlowItem<T> {
    public NativeItem(ADConfig config, T data) {
        super(config,data);
    }


    public View createView(ViewGroup target) {
        return null;
    }


    public void impress(ViewGroup target){
        //native展示为一个view，则只要没有创建失败，则认为展示了
        if (checkTarget(target)) {
            AdLog.debug("NativeADItem__", "NativeADItem impressed");
        }
    }

}
