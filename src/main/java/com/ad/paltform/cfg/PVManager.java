/*
 * Process-wide registry mapping slot ids to ADSlotConfig, created eagerly in a static initializer.
 * setADSlotConfig replaces the whole map at once. nextPV and nextPVOfLastSaved look up a slot and
 * delegate to its cycling methods, logging and returning null when there is no map or no such
 * slot. shouldShowAD reports whether a slot has any pv entries. Until a map is set, every lookup
 * returns null or false.
 */
package com.ad.paltform.cfg;

import android.util.SparseArray;

import com.ad.paltform.log.AdLog;

import java.util.List;

public class PVManager {
    private static final String TAG = "PVManager";
    private static PVManager sInstance = null;
    private SparseArray<ADSlotConfig> map;

    private PVManager() {
    }

    static {
        PVManager pVManager = new PVManager();
        sInstance = pVManager;
    }

    public static PVManager getInstance() {
        return sInstance;
    }

    public synchronized SparseArray<ADSlotConfig> getMap() {
        return this.map;
    }

    /**
     * Advances that slot's own round-robin cursor, so each slot cycles independently.
     */
    public synchronized PVConfig nextPV(int slotId) {
        PVConfig pVConfig = null;
        SparseArray<ADSlotConfig> adPvsMap = getMap();
        if (adPvsMap == null) {
            AdLog.error(TAG, "map = null");
        } else if (adPvsMap.get(slotId) == null) {
            AdLog.error(TAG, "Ad not exists of slotId " + slotId);
        } else {
            pVConfig = adPvsMap.get(slotId).nextPV();
        }
        return pVConfig;
    }

    /**
     * lastIndex is matched against pv numbers, not list positions, by
     * ADSlotConfig.nextPVOfLastSaved.
     */
    public synchronized PVConfig nextPVOfLastSaved(int slotId, int lastIndex) {
        PVConfig pVConfig = null;
        SparseArray<ADSlotConfig> adPvsMap = getMap();
        if (adPvsMap == null) {
            AdLog.error(TAG, "map = null");
        } else if (adPvsMap.get(slotId) == null) {
            AdLog.error(TAG, "Ad not exists of slotId " + slotId);
        } else {
            pVConfig = adPvsMap.get(slotId).nextPVOfLastSaved(lastIndex);
        }
        return pVConfig;
    }

    /**
     * A null list keeps the previous map. Otherwise a fresh map is built, so slots missing from
     * the new list disappear. Duplicate slot ids keep the later entry because SparseArray.put
     * overwrites.
     */
    public synchronized void setADSlotConfig(List<ADSlotConfig> adSlotConfigs) {
        if (adSlotConfigs == null) {
            AdLog.error(TAG, "list = null");
        } else {
            this.map = new SparseArray<>();
            for (ADSlotConfig config : adSlotConfigs) {
                this.map.put(config.getSlotId(), config);
            }
            AdLog.info(TAG, "total slot config count: " + this.map.size());
        }
    }

    /**
     * False when no map is loaded, the slot is unknown, or its pv list is null or empty.
     */
    public boolean shouldShowAD(int slotId) {
        if (this.map == null) {
            return false;
        }
        ADSlotConfig config = this.map.get(slotId);
        if (config == null || config.getAdpvs() == null || config.getAdpvs().isEmpty()) {
            return false;
        }
        return true;
    }
}
