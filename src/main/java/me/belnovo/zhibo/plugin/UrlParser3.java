package me.belnovo.zhibo.plugin;

import android.view.ViewGroup;

import java.util.Map;

import org.json.JSONObject;

/**
 * 解析url接口3 相对UrlParser2接口，可定义一些上下文数据变量，用于获取交互数据
 *
 */
public interface UrlParser3 {

    /**
     * 解析url3
     *
     * @param clearUrl    未解析的待播放的tvAddress
     * @param layPlayerVG 不为null的话才需要调用内嵌式播放器
     * @param ctxMap      上下文map
     * @return 解析后的tvAddress
     */
    JSONObject parse(String clearUrl, ViewGroup layPlayerVG, Map<String, Object> ctxMap);
}
