/*
 * Resolves an ad click's landing address into a download. It fetches the landing response, reads
 * the destination link and click id from its data object, reports the click when an id is present,
 * and then downloads the destination.
 */
package com.belnelia.inner.util;

import android.content.Context;
import android.net.Uri;

import com.belnelia.inner.logic.utils.HttpManager;

import org.json.JSONObject;

class ClickRedirectTask implements Runnable {

        final AdClickUtils clickUtils;
        final Context context;

        ClickRedirectTask(AdClickUtils adClickUtils, Context context) {
            clickUtils = adClickUtils;
            this.context = context;
        }

        @Override
        public void run() {
            // syncGet blocks the calling thread; a null result ends the task with nothing done.
            String str = HttpManager.get().syncGet(clickUtils.landing);
            if (str != null) {
                try {
                    JSONObject jobj = new JSONObject(str);
                    JSONObject dat = jobj.optJSONObject("data");
                    String dstUrl = dat.optString("dstlink");
                    String clickId = dat.optString("clickid");
                    // optString gives an empty string, not null, for a missing key, so the empty
                    // check is the real test; the id is set on the ad before reportClick runs.
                    if(clickId != null && !clickId.equals("")){
                        clickUtils.ad.clickid = clickId;
                        clickUtils.reportClick(null);
                    }
                    clickUtils.downloadAdNamed(context, Uri.parse(dstUrl), clickId);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
