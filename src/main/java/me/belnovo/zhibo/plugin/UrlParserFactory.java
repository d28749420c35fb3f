package me.belnovo.zhibo.plugin;

import android.content.Context;

/**
 * url解析工厂
 *
 */
public interface UrlParserFactory {
    /**
     * 创建url解析对象
     *
     * @param context 上下文对象
     * @return 返回解析url的对象
     */
    UrlParser create(Context context);
}
