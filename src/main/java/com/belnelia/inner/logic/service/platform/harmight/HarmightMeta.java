/*
 * Adds to the common platform metadata the request settings parsed by from(), with each missing
 * key falling back to a default.
 */
package com.belnelia.inner.logic.service.platform.harmight;

import com.belnelia.inner.logic.service.platform.PlatformMeta;

import org.json.JSONArray;
import org.json.JSONObject;

public class HarmightMeta extends PlatformMeta {

    public static final int DEVICE_TYPE_PHONE = 0;  //手机请求

    public String url;
    /**
     * Read with optDouble and narrowed to float, so a missing key gives 0.
     */
    public float bidfloor = 0.f;	//	底价
    public String cur = "CNY";	//	货币类型 缺省为CNY
    public String name;
    public String bundle;
    public String cat;	//	应用分类
    public String context;	//	APP流量分类
    public int js = 1;	//	是否支持JAVASCRIPT

    @Override
    public void from(JSONObject json) {
        super.from(json);
        // optString returns an empty string when the key is missing.
        url = json.optString("url");
        bidfloor = (float) json.optDouble("bidfloor", 0);
        cur = json.optString("cur", "CNY");
        name = json.optString("name");
        bundle = json.optString("bundle");
        JSONArray jsonArray;
        // cat and context keep the JSON array's text form, for example the array ["a","b"] becomes
        // the string ["a","b"]. When the key is absent or is not an array, the earlier value
        // stays, which is null on a new object.
        jsonArray = json.optJSONArray("cat");
        if (null != jsonArray) {
            cat = jsonArray.toString();
        }
        jsonArray = json.optJSONArray("context");
        if (null != jsonArray) {
            context = jsonArray.toString();
        }
        // Defaults to 1 when the key is missing.
        js = json.optInt("js", 1);
    }
}
