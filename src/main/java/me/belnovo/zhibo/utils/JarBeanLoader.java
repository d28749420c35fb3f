package me.belnovo.zhibo.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.app.common.digest.Compressor;
import com.app.common.hex.Base64Codec;

import org.json.JSONObject;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;
import me.belnovo.zhibo.bean.live.LiveUrlBean;
import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParser2;
import me.belnovo.zhibo.plugin.UrlParser3;
import me.belnovo.zhibo.plugin.UrlParserHelper;
import me.belnovo.zhibo.utils.encrypt.EncryptUtil;
import me.belnovo.zhibo.utils.http.HttpUtil;

/**
 * 直播/点播 url 解析插件: /m/params 下发的 jar 下载到本地 (按 md5 校验), 由 UrlParserHelper 加载,
 * 再把播放源地址交给插件解析成 LiveUrlBean.LiveUrl 列表
 */
public class JarBeanLoader {
    private static final String TAG = "JarBeanLoader";
    private static final int MAX_CACHED_URLS = 100;

    private static final Map<Short, LiveJarBean> liveBeans = new ConcurrentHashMap<>();
    private static final Map<Short, DemandJarBean> demandBeans = new ConcurrentHashMap<>();
    private static final Map<String, List<LiveUrlBean.LiveUrl>> urlCache = new LinkedHashMap<String, List<LiveUrlBean.LiveUrl>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<LiveUrlBean.LiveUrl>> eldest) {
            return size() > MAX_CACHED_URLS;
        }
    };

    /**
     * 下载并登记服务端下发的插件; 下载或校验失败的插件不登记, 其厂商的源也就不可用
     */
    public static synchronized void load(List<LiveJarBean> liveJars, List<DemandJarBean> sourceJars, String jarKey) {
        liveBeans.clear();
        demandBeans.clear();
        if (liveJars != null) {
            for (LiveJarBean bean : liveJars) {
                if (fetch(bean.url, bean.md5, bean.version)) {
                    liveBeans.put(bean.vendorId, bean);
                }
            }
        }
        if (sourceJars != null) {
            for (DemandJarBean bean : sourceJars) {
                if (fetch(bean.url, bean.md5, bean.version)) {
                    demandBeans.put(bean.vendorId, bean);
                }
            }
        }
        synchronized (urlCache) {
            urlCache.clear();
        }
        UrlParserHelper.release();
        Logger2.logDebug(TAG, getPluginInfo());
    }

    /**
     * jar 在本地的文件: dex 目录下, 以下载地址的 md5 与版本命名
     */
    public static File getJarFile(String url, short version) {
        File dexDir = AppUtils.getContext().getDir("dex", Context.MODE_PRIVATE);
        return new File(dexDir, EncryptUtil.md5(url) + "_" + version + ".jar");
    }

    private static boolean fetch(String url, String md5, short version) {
        File jar = getJarFile(url, version);
        if (jar.isFile() && matches(jar, md5)) {
            return true;
        }
        File tmp = new File(jar.getPath() + ".tmp");
        try {
            if (!HttpUtil.download(url, tmp.getAbsolutePath(), null) || !matches(tmp, md5)) {
                Logger2.logError(TAG, "jar download failed or md5 mismatch:" + url);
                tmp.delete();
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        jar.delete();
        // a loaded dex file must be read-only
        return tmp.renameTo(jar) && jar.setReadOnly();
    }

    private static boolean matches(File file, String md5) {
        if (StringUtils.isEmpty(md5)) {
            return true;
        }
        byte[] data = FileUtils.readBytes(file.getAbsolutePath());
        return data != null && md5.equalsIgnoreCase(md5Of(data));
    }

    private static String md5Of(byte[] data) {
        try {
            return Base64Codec.bytesToHex(Compressor.md5(data), false);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static LiveJarBean getLiveBean(short vendorId) {
        return liveBeans.get(vendorId);
    }

    public static DemandJarBean getDemandBean(short vendorId) {
        return demandBeans.get(vendorId);
    }

    /**
     * sourceType 为 0 (直播) 时看直播插件, 否则看点播插件
     */
    public static boolean isSupported(short vendorId, int sourceType) {
        return sourceType == 0 ? liveBeans.containsKey(vendorId) : demandBeans.containsKey(vendorId);
    }

    public static boolean isSourceSupported(short vendorId, int sourceType) {
        return isSupported(vendorId, sourceType);
    }

    public static boolean isVendorSupported(short vendorId, int sourceType) {
        return isSupported(vendorId, sourceType);
    }

    /**
     * 用直播插件解析; cacheKey 以播放源地址开头, 以 "|" 分隔
     */
    public static List<LiveUrlBean.LiveUrl> loadLiveUrls(Context context, String cacheKey, short vendorId, ViewGroup container, Map<String, Object> extras) {
        return parse(context, cacheKey, vendorId, container, extras, true);
    }

    /**
     * 用点播插件解析
     */
    public static List<LiveUrlBean.LiveUrl> loadLiveUrlsAlt(Context context, String cacheKey, short vendorId, ViewGroup container, Map<String, Object> extras) {
        return parse(context, cacheKey, vendorId, container, extras, false);
    }

    public static List<LiveUrlBean.LiveUrl> parseUrls(Context context, String cacheKey, short vendorId, ViewGroup container, Map<String, Object> extras) {
        return loadLiveUrls(context, cacheKey, vendorId, container, extras);
    }

    private static List<LiveUrlBean.LiveUrl> parse(Context context, String cacheKey, short vendorId, ViewGroup container,
                                                   Map<String, Object> extras, boolean live) {
        synchronized (urlCache) {
            List<LiveUrlBean.LiveUrl> cached = urlCache.get(cacheKey);
            if (cached != null) {
                return cached;
            }
        }
        UrlParser parser = live ? UrlParserHelper.getParser(context, vendorId) : UrlParserHelper.getDemandParser(context, vendorId);
        if (parser == null) {
            return null;
        }
        int end = cacheKey.indexOf('|');
        String address = end >= 0 ? cacheKey.substring(0, end) : cacheKey;
        JSONObject json;
        if (parser instanceof UrlParser3) {
            json = ((UrlParser3) parser).parse(address, container, extras);
        } else if (parser instanceof UrlParser2) {
            json = ((UrlParser2) parser).parse(address, container);
        } else {
            json = parser.parse(address);
        }
        if (json == null) {
            return null;
        }
        LiveUrlBean bean = JsonUtils.fromJson(json.toString(), LiveUrlBean.class);
        List<LiveUrlBean.LiveUrl> urls = bean == null ? null : bean.getUrls();
        if (urls != null && !urls.isEmpty()) {
            synchronized (urlCache) {
                urlCache.put(cacheKey, urls);
            }
        }
        return urls;
    }

    /**
     * 已登记插件的说明, 供调试界面显示
     */
    public static String getPluginInfo() {
        StringBuilder sb = new StringBuilder();
        for (LiveJarBean bean : liveBeans.values()) {
            sb.append("live vendor:").append(bean.vendorId).append(" v").append(bean.version).append(" ")
                    .append(bean.factoryClass).append(" ").append(bean.url).append("\n");
        }
        for (DemandJarBean bean : demandBeans.values()) {
            sb.append("demand source:").append(bean.vendorId).append(" v").append(bean.version).append(" ")
                    .append(bean.factoryClass).append(" ").append(bean.url).append("\n");
        }
        return sb.toString();
    }
}
