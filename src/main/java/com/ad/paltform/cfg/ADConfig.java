/*
 * Plain holder for one ad entry: resource id, union id, display duration, ad code and a group id.
 * Neither constructor sets groupId, so it stays 0 until setGroupId runs. PVConfig.nextAD stamps
 * its own group id onto each entry it hands out, and StatUtil copies groupId, resId and unionId
 * into stat events.
 */
package com.ad.paltform.cfg;

public class ADConfig {
    private String adCode;
    private int duration;
    private int groupId;
    private int resId;
    private int unionId;

    public ADConfig() {
    }

    public ADConfig(int resId, int unionId, int duration, String adCode) {
        this.resId = resId;
        this.unionId = unionId;
        this.duration = duration;
        this.adCode = adCode;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getResId() {
        return this.resId;
    }

    public int getUnionId() {
        return this.unionId;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Overwritten by PVConfig.nextAD each time this entry is served, so the value reflects the
     * last PVConfig that returned it.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setUnionId(int unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        return "ADConfig{resId=" + this.resId + ", unionId=" + this.unionId + ", duration=" + this.duration + ", adCode='" + this.adCode + '\'' + ", groupId=" + this.groupId + "}";
    }
}
