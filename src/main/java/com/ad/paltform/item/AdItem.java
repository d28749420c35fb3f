/*
 * Base for ad items: holds a type code, the config and the ad data, and gives subclasses shared
 * null checks on them and on a target container, logging each failed check. Impression and click
 * reports pass the type and config to the StatUtil singleton.
 */
package com.ad.paltform.item;

import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.util.StatUtil;

public abstract class AdItem<T> {
    /**
     * Category code fixed by each subclass constructor; read through getType and sent with every
     * stat report.
     */
    int type;

    protected T data;
    protected ADConfig config;
    /**
     * Starts as true; PreRollTimerItem reads it to show or hide the mark view.
     */
    public boolean enabled = true;

    public AdItem(int type, ADConfig config, T data) {
        this.type = type;
        this.config = config;
        this.data = data;
    }

    protected void clearContainer(ViewGroup target) {
        if (target == null) {
            AdLog.error("ADItem__", "target = null");
            return;
        }
        target.removeAllViews();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks config before data, so only the first null one is logged; returns true only when both
     * are non-null.
     */
    public boolean isValid() {
        boolean containerValid = false;
        if (this.config == null) {
            AdLog.error("ADItem__", "adConfig = null");
        } else if (this.data == null) {
            AdLog.error("ADItem__", "adData = null");
        } else {
            containerValid = true;
        }
        return containerValid;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Only logs and reports; unlike clearContainer, it never touches the views.
     */
    public boolean checkTarget(ViewGroup target) {
        boolean containerValid = true;
        if (target == null) {
            AdLog.error("ADItem__", "target = null");
            containerValid = false;
        }
        return containerValid;
    }

    public int getType() {
        return type;
    }

    /**
     * 申请上报一次展示统计
     */
    public void reportImpress() {
        AdLog.debug("ADItem__", "statImpress:" + config);
        StatUtil.getInstance().statImpress(getType(), config);
    }

    /**
     * 申请上报一次点击统计
     */
    public void reportClick() {
        AdLog.debug("ADItem__", "statClick:" + config);
        StatUtil.getInstance().statClick(getType(), config);
    }

    /**
     * Base version only logs; the finish callback of PreRollTimerItem.showTimed calls it.
     */
    public void release() {
        AdLog.debug("ADItem__", getClass().getSimpleName() + " no need releaseAD:" + config);
    }
}
