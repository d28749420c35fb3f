package me.belnovo.zhibo.plugin;

import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 解析url接口2 与 UrlParser接口 区别是解析时可额外设置内嵌式布局播放器，即一次性解析并播放
 *
 */
public interface UrlParser2 {

    /**
     * 解析url2
     *
     * @param clearUrl    未解析的待播放的tvAddress
     * @param layPlayerVG 不为null的话才需要调用内嵌式播放器
     * @return 解析后的tvAddress
     */
    JSONObject parse(String clearUrl, ViewGroup layPlayerVG);
}
