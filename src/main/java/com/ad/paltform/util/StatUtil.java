/*
 * Singleton that turns ad impressions and clicks into StatData events and hands them to one
 * registered StatListener. statImpress and statClick copy the slot id plus the ad's group,
 * resource and union ids into a new StatData, using action 1 for an impression and 2 for a click.
 * sendEvent delivers synchronously on the caller's thread. With no listener set, it logs an error
 * and the event is dropped.
 */
package com.ad.paltform.util;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.log.AdLog;

public class StatUtil {
    private static final StatUtil sInstance = new StatUtil();
    /**
     * Holds one listener at most: a later setStatControl replaces the earlier one, and null stops
     * delivery.
     */
    StatListener statControl = null;

    /**
     * Non-static inner class, so each instance is tied to the StatUtil that created it, and
     * outside code must construct it through a StatUtil instance.
     */
    public class StatData {
        int action;
        int groupId;
        int resId;
        int slotId;
        int unionId;

        public int getGroupId() {
            return this.groupId;
        }

        public int getResId() {
            return this.resId;
        }

        public int getSlotId() {
            return this.slotId;
        }

        public int getUnionId() {
            return this.unionId;
        }

        public int getAction() {
            return this.action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setSlotId(int slotId) {
            this.slotId = slotId;
        }

        public void setUnionId(int unionId) {
            this.unionId = unionId;
        }

        @Override
        public String toString() {
            return "ADStatData{" +
                    "slotId=" + this.slotId +
                    ", groupId=" + this.groupId +
                    ", unionId=" + this.unionId +
                    ", resId=" + this.resId +
                    ", action=" + this.action +
                    '}';
        }
    }

    public interface StatListener {
        void onEvent(StatData statData);
    }

    public static StatUtil getInstance() {
        return sInstance;
    }

    private void sendEvent(StatData data) {
        if (this.statControl != null) {
            this.statControl.onEvent(data);
        } else {
            AdLog.error("ADStatUtil", "error: mIStatControl = null");
        }
    }

    /**
     * groupId is whatever the ADConfig carries, which PVConfig.nextAD sets when it serves the
     * entry. An ADConfig built elsewhere reports 0. adConfig must be non-null.
     */
    public void statImpress(int slotId, ADConfig adConfig) {
        StatData data = new StatData();
        data.setAction(1);
        data.setSlotId(slotId);
        data.setGroupId(adConfig.getGroupId());
        data.setResId(adConfig.getResId());
        data.setUnionId(adConfig.getUnionId());
        AdLog.info("ADStatUtil", "statImpress:" + adConfig);
        sendEvent(data);
    }

    public void setStatControl(StatListener control) {
        statControl = control;
    }

    /**
     * Same as statImpress except the action is 2.
     */
    public void statClick(int slotId, ADConfig adConfig) {
        StatData data = new StatData();
        data.setAction(2);
        data.setSlotId(slotId);
        data.setGroupId(adConfig.getGroupId());
        data.setResId(adConfig.getResId());
        data.setUnionId(adConfig.getUnionId());
        AdLog.info("ADStatUtil", "statClick:" + adConfig);
        sendEvent(data);
    }
}
