package me.belnovo.zhibo.plugin;

import org.json.JSONObject;

/**
 * 解析url接口
 *
 */
public interface UrlParser {

    /**
     * 解析url
     *
     * @param clearUrl 未解析的待播放的tvAddress
     * @return 解析后的tvAddress
     */
    JSONObject parse(String clearUrl);
}
