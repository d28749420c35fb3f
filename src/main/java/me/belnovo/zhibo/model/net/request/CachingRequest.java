/*
 * Sends a request as a POST (method code 1) and stores and restores the raw response text in a
 * key-value cache. The cache key is the MD5 of the signed URL, which is the full URL with the
 * parameters appended as a query string. Two requests therefore share an entry only when their URL
 * and parameters encode identically. loadFromCache reparses stored text through parseResponse, so
 * cached data gets the same type rules and onParsed hook as fresh data.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.CacheWriter;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.encrypt.EncryptUtil;
import me.belnovo.zhibo.utils.http.HttpParams;
import me.belnovo.zhibo.utils.http.HttpUtil;
import me.belnovo.zhibo.utils.prefs.KeyValueCache;

/**
 * post请求，并缓存请求返回的结果
 * <p/>
 * 缓存的key为带签名url的md5
 */
public class CachingRequest<T> extends BaseRequest<T> {

    public CachingRequest(String url, HttpParams params) {
        super(url, params, 1);
    }

    public CachingRequest(String url, HttpParams params, Class<T> cls) {
        super(url, params, cls, 1);
    }

    public CachingRequest(String url, HttpParams params, TypeToken<T> typeToken) {
        super(url, params, typeToken, 1);
    }

    @Override
    public String download() throws InterruptedException {
        // Posts the parameters to the resolved absolute URL. The raw text is also handed to
        // CacheWriter along with this config before it is returned.
        String result = HttpUtil.postWithParams(getConfig().getUrl(), getConfig().getParams());
        CacheWriter.writeIfNeeded(config, result);
        return result;
    }

    @Override
    public void saveToCache(String result, ApiResult<T> bean) {
        // 获取带签名的Url
        String oldKey = getConfig().getSignedUrl();
        Logger2.buildTag("oldkey:" + oldKey);

        // 对Url进行md5
        String key = EncryptUtil.md5(oldKey);

        // 将结果缓存
        Logger2.buildTag("put cache:" + key + "<==>" + result);
        KeyValueCache.put(key, result);


        // The value is read back only to log it; the stored entry is left unchanged.
        String strGet = KeyValueCache.get(key);
        Logger2.buildTag("strGet:" + strGet);
    }

    @Override
    public ApiResult<T> loadFromCache() {
        // 获取带签名的Url
        String oldKey = getConfig().getSignedUrl();

        Logger2.buildTag("get cache:" + oldKey);

        // 对Url进行md5
        String key = EncryptUtil.md5(oldKey);

        // A null lookup is a miss and returns null without parsing.
        String cache = KeyValueCache.get(key);

        Logger2.buildTag("get cache:" + key + "<==>" + cache);
        if (cache != null) {
            // A parse failure is printed and treated like a miss, so corrupt cache text yields
            // null instead of an exception.
            try {
                return parseResponse(cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
