/*
 * Adds to the common platform metadata the "mapping" JSON object, which AdapterPlatformImpl copies
 * into every adapter parameter object.
 */
package com.belnelia.inner.logic.service.platform.a;

import com.belnelia.inner.logic.service.platform.PlatformMeta;

import org.json.JSONObject;

/**
 * 第三方SDK对应的JSON配置文件信息
 */

public class MappingMeta extends PlatformMeta {

    /**
     * Keeps its previous value when the key is absent; optJSONObject gives null when the value is
     * not an object.
     */
    JSONObject mapping;


    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (json.has("mapping")) {
            mapping = json.optJSONObject("mapping");
        }
    }
}
