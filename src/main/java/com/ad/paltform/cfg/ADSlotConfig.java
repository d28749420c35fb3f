/*
 * Holds the ordered PVConfig list for one slot and cycles through it. nextPV keeps a live iterator
 * as state and wraps to the start when it is exhausted. nextPVOfLastSaved instead searches by pv
 * number and leaves that iterator alone. PVManager indexes instances by slotId.
 */
package com.ad.paltform.cfg;

import com.ad.paltform.log.AdLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ADSlotConfig {
    private static final String TAG = "ADSlotConfig";
    private List<PVConfig> adpvs = new ArrayList<>();
    private Iterator<PVConfig> iterator;
    private int slotId;

    public List<PVConfig> getAdpvs() {
        return this.adpvs;
    }

    public int getSlotId() {
        return this.slotId;
    }

    /**
     * Round-robin: with entries A, B, C, successive calls return A, B, C, A and so on. A null list
     * yields null.
     */
    public PVConfig nextPV() {
        if (this.adpvs == null) {
            AdLog.error(TAG, "adpvs = null");
            return null;
        }
        if (this.iterator == null || !this.iterator.hasNext()) {
            AdLog.info(TAG, "move to first item previous iterator = " + this.iterator);
            this.iterator = this.adpvs.iterator();
        }
        return this.iterator.next();
    }

    /**
     * Returns the entry after the first one whose pv matches, wrapping to index 0 after the last.
     * An unmatched pv also gives index 0. Example: with pvs 1, 2, 3, passing 2 returns 3, passing
     * 3 returns 1, and passing 9 returns 1.
     */
    public PVConfig nextPVOfLastSaved(int pv) {
        if (this.adpvs == null || this.adpvs.isEmpty()) {
            AdLog.error(TAG, "adpvs = null or empty");
            return null;
        }
        Iterator it = this.adpvs.iterator();
        while (it.hasNext()) {
            if (((PVConfig) it.next()).getPv() == pv) {
                if (it.hasNext()) {
                    return (PVConfig) it.next();
                }
                return this.adpvs.get(0);
            }
        }
        return this.adpvs.get(0);
    }

    public void setAdpvs(List<PVConfig> adpvs) {
        this.adpvs = adpvs;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }
}
