package com.app.common.net;

import android.util.Pair;

import com.app.common.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带公共参数的 POST 请求, 结果放在 Map 中: errno ("0" 为成功) 与 content (响应正文)
 */
public class HttpRequest extends SimpleHttpUtil {
    /** 每个请求都带上的公共参数 */
    protected static final Map<String, String> params = new ConcurrentHashMap<String, String>();

    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        data.put(key, value == null ? "" : value);
    }

    public void addParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * @param encrypt 为 true 且设置了 HttpCodec 时, 正文加密发送, 响应解密
     */
    public Map<String, Object> post(String url, boolean encrypt) throws InterruptedException {
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        all.putAll(data);
        if (encrypt && HttpCodec.instance != null) {
            Map<String, String> body = new HashMap<String, String>();
            body.put("d", HttpCodec.instance.encrypt(encodeParams(all).toString()));
            all = body;
        }
        return toResult(request(OP.POST, url, all, null, null), encrypt && HttpCodec.instance != null);
    }

    public Map<String, Object> send(String url, boolean encrypt) throws InterruptedException {
        return post(url, encrypt);
    }

    public Map<String, Object> postMultipart(String url, FileInfo[] files) throws InterruptedException {
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        all.putAll(data);
        return toResult(postMultipart(url, Arrays.asList(files), all, null, null), false);
    }

    private Map<String, Object> toResult(Pair<Integer, InputStream> response, boolean decrypt) throws InterruptedException {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            if (response.first == 200 && response.second != null) {
                byte[] body = StreamUtils.copy(response.second, new ByteArrayOutputStream()).toByteArray();
                if (decrypt) {
                    body = HttpCodec.instance.decrypt(body);
                }
                result.put("errno", "0");
                result.put("content", new String(body, "UTF-8"));
            } else {
                result.put("errno", String.valueOf(response.first));
            }
        } catch (IOException e) {
            result.put("errno", String.valueOf(toErrorCode(e)));
        } finally {
            StreamUtils.closeQuietly(response.second);
            disconnect();
        }
        return result;
    }
}
