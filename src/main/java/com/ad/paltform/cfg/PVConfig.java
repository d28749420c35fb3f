/*
 * Describes one pv step within a slot: its ads list, duration and group id. nextAD cycles through
 * the ads round-robin using a stored iterator, wraps when it is exhausted, and tags the returned
 * ADConfig with this group id. The accessors, setters and nextAD are synchronized on the instance,
 * so concurrent callers advance one shared cursor. slotId is a public field outside that lock.
 */
package com.ad.paltform.cfg;

import com.ad.paltform.log.AdLog;

import java.util.Iterator;
import java.util.List;

public class PVConfig {
    private static final String TAG = "PVConfig";
    private List<ADConfig> ads;
    private int duration;
    private int groupId;
    private Iterator<ADConfig> iterator;
    private short pv;
    public int slotId;

    public synchronized List<ADConfig> getAds() {
        return this.ads;
    }

    public synchronized int getDuration() {
        return this.duration;
    }

    public synchronized int getGroupId() {
        return this.groupId;
    }

    public synchronized short getPv() {
        return this.pv;
    }

    /**
     * Returns null for a null or empty list. Example: with ads X and Y, calls return X, Y, X. The
     * returned ADConfig is changed in place by setGroupId, not copied.
     */
    public synchronized ADConfig nextAD() {
        if (this.ads == null || this.ads.isEmpty()) {
            AdLog.error(TAG, "adpvs = null");
            return null;
        }
        if (this.iterator == null || !this.iterator.hasNext()) {
            AdLog.info(TAG, "move to first item previous iterator = " + this.iterator);
            this.iterator = this.ads.iterator();
        }
        ADConfig adConfig = this.iterator.next();
        adConfig.setGroupId(getGroupId());
        AdLog.info(TAG, "next AD config : " + adConfig);
        return adConfig;
    }

    /**
     * The stored iterator is not reset here, so the cursor keeps walking the old list until it
     * runs out.
     */
    public synchronized void setAds(List<ADConfig> ads) {
        this.ads = ads;
    }

    public synchronized void setDuration(int duration) {
        this.duration = duration;
    }

    public synchronized void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public synchronized void setPv(short pv) {
        this.pv = pv;
    }

    @Override
    public String toString() {
        return "PVConfig{slotId=" + this.slotId + ", pv=" + this.pv + ", duration=" + this.duration + ", groupId=" + this.groupId + ", ads=" + this.ads + ", iterator=" + this.iterator + '}';
    }
}
