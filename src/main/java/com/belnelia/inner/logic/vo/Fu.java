package com.belnelia.inner.logic.vo;

import org.json.JSONObject;

/**
 * 浮窗信息
 */
public class Fu {
    public JSONObject data;

    public static Fu from(JSONObject json) {
        Fu fu = new Fu();
        fu.data = json;
        return fu;
    }
}
