/*
 * Polls the host player every 100 ms while it is prepared. Each run updates the circular progress
 * with a percent and the remaining seconds, and fires any tracker whose percent has been reached.
 * It reschedules itself only while the host's handler, prepared flag and player are all set, so
 * release or pause ends the loop.
 */
package com.belnelia.inner.widget;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class ProgressTask implements Runnable {
    final VideoPlayer host;

    ProgressTask(VideoPlayer host) {
        this.host = host;
    }

    @Override
    public void run() {

        if (this.host.mHandler != null && this.host.prepared && this.host.player != null) {
            int current = this.host.player.getCurrentPosition();
            int total = this.host.player.getDuration();
            current = current >= total ? total : current;
            long percent = current * 100 / total;
            // Rounds the last stretch up to 100. For example, 14900 of 15000 ms computes 99, but
            // 99.33 > 99, so the result is 100.
            percent = current * 100f / total > 99 ? 100 : percent;
            if(this.host.progressTrackers != null){
                for (int i = 0; i < this.host.progressTrackers.size(); i++) {
                    JSONObject obj = (JSONObject) this.host.progressTrackers.get(i);
                    // A tracker fires once, on the first tick at or past its percent.
                    if (obj.optInt("percent") <= percent) {
                        this.host.videoAd.doTrackUrlList(obj.optString("urls"),null);
                        this.host.progressTrackers.remove(i--);
                    }
                }
            }

            if (this.host.progressView != null) {
                this.host.progressView.setProgress(percent);

                // Remaining whole seconds, truncated: 10500 ms shows "10".
                this.host.progressView.setText(TimeUnit.MILLISECONDS.toSeconds(total - current) + "");
            }
            if (this.host.mHandler != null) {
                this.host.mHandler.postDelayed(this, 100);
            }
        }
    }
}
