package com.belnelia.inner.logic.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载直投: 下载的应用和它的广告
 */
public class LauncherAd extends Ad {
    public String filePath;
    public String pkg;
    public String openId;

    public static LauncherAd valueOf(String json) {
        try {
            JSONObject o = new JSONObject(json);
            LauncherAd ad = new LauncherAd();
            ad.filePath = o.optString("filePath", null);
            ad.pkg = o.optString("pkg", null);
            ad.openId = o.optString("openId", null);
            ad.clickid = o.optString("clickid", null);
            ad.impress = o.optString("impress", null);
            ad.click = o.optString("click", null);
            ad.dx = o.optInt("dx");
            ad.dy = o.optInt("dy");
            ad.ux = o.optInt("ux");
            ad.uy = o.optInt("uy");
            return ad;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject translate(Ad ad, String filePath, String pkg, String openId,
                                      int downloadStartX, int downloadStartY, int downloadEndX, int downloadEndY,
                                      int openStartX, int openStartY) {
        try {
            return new JSONObject().put("filePath", filePath).put("pkg", pkg).put("openId", openId)
                    .put("clickid", ad.clickid).put("impress", ad.impress).put("click", ad.click)
                    .put("dx", downloadStartX).put("dy", downloadStartY).put("ux", downloadEndX).put("uy", downloadEndY)
                    .put("ox", openStartX).put("oy", openStartY);
        } catch (JSONException e) {
            return null;
        }
    }
}
