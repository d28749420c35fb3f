/*
 * Logs elapsed-time checkpoints under a tag. Each mark prints its sequence index, the milliseconds
 * since reset and the milliseconds since the previous mark.
 */
package me.belnovo.zhibo.utils;

import android.util.Log;

public class CostPrinter {
    String tag;
    long startTime;
    long lastTime;
    int index = 0;

    public CostPrinter(String tag) {
        this.tag = tag;
        reset();
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        index = 0;
    }

    public void mark(String msg) {
        long current = System.currentTimeMillis();
        // E.g. marks 30 ms and 50 ms after reset log "position 0 msg:30,30" and then "position 1
        // msg:50,20".
        Log.d(tag, "position " + (index++) + " " + (msg == null? "": msg) + ":" + (current - startTime) + "," + (current - lastTime));
        lastTime = current;
    }
}
