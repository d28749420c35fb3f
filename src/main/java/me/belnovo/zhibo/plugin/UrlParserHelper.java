/*
 * Loads URL parser plugins from jar files and caches one parser per short id, with separate caches
 * for live and on-demand parsing. On a cache miss, the jar path and factory class name come from a
 * JarBeanLoader bean. The class is loaded with a DexClassLoader, a factory is built with its
 * no-argument constructor, and create produces the parser. Every public method is synchronized on
 * the class and shares the two static maps. release closes the Closeable parsers and empties both
 * maps.
 */
package me.belnovo.zhibo.plugin;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;
import me.belnovo.zhibo.utils.JarBeanLoader;
import me.belnovo.zhibo.utils.Logger2;

public class UrlParserHelper {
    private static final String TAG = "url_parser";

    /**
     * Live parsers keyed by vendor id. A null value may be stored, but lookups treat it as a miss
     * and try loading again.
     */
    private static final HashMap<Short, UrlParser> parserMap = new HashMap<>();

    /**
     * On-demand parsers keyed by source id, following the same rules as parserMap.
     */
    private static final HashMap<Short, UrlParser> demandParserMap = new HashMap<>();

    /**
     * 获取点播解析对象
     */
    public static synchronized UrlParser getDemandParser(Context context, short sourceId) {
        // The application context is used so that a cached parser is not bound to a shorter-lived
        // context such as an Activity.
        Context appContext = context.getApplicationContext();
        UrlParser parser = null;
        // A cache hit returns at once. A miss loads the plugin and stores whatever comes back,
        // including null when no bean exists.
        parser = demandParserMap.get(sourceId);
        if (null == parser) {
            try {
                parser = loadDemandParser(appContext, sourceId);
                demandParserMap.put(sourceId, parser);
            } catch (Exception e) {
                e.printStackTrace();
                parser = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return parser;
    }

    /**
     * 创建并返回dex输出目录
     */
    private static String getDexDir(Context sid) {
        // getDir creates the directory when it is missing. The mkdirs call is a fallback for the
        // same case.
        File dexDir = sid.getDir("dex", Context.MODE_PRIVATE);
        if (!dexDir.exists()) {
            dexDir.mkdirs();
        }
        return dexDir.getAbsolutePath();
    }

    /**
     * 获取直播url解析对象
     */
    public static synchronized UrlParser getParser(Context context, short vendorId) {
        Context appContext = context.getApplicationContext();
        UrlParser parser = null;
        parser = parserMap.get(vendorId);
        if (null == parser) {
            try {
                parser = loadLiveParser(appContext, vendorId);
                parserMap.put(vendorId, parser);
            } catch (Exception e) {
                e.printStackTrace();
                parser = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return parser;
    }

    /**
     * 加载点播解析对象
     */
    private static synchronized UrlParser loadDemandParser(Context context, short vendorId) throws Exception, Throwable {
        // With no bean for this id there is no plugin to load, and the caller caches and returns
        // null.
        DemandJarBean bean = JarBeanLoader.getDemandBean(vendorId);
        if (null == bean) {
            return null;
        }
        // The jar file location is resolved from both the bean's url and its version.
        String showJarURL = JarBeanLoader.getJarFile(bean.url, bean.version).getAbsolutePath();

        String showJarPackageClass = bean.factoryClass;

        Logger2.logDebug(TAG, "sourceId=" + vendorId + "，file=" + showJarURL);
        Logger2.logDebug(TAG, "sourceId=" + vendorId + "，clazz=" + showJarPackageClass);
        Logger2.logDebug(TAG, "sourceId=" + vendorId + ",headerJson=" + bean.headerJSON);

        String dexoutputpath = getDexDir(context);
        UrlParser parser = loadParser(context, showJarURL, showJarPackageClass);
        return parser;
    }

    /**
     * 加载直播url解析对象
     */
    private static synchronized UrlParser loadLiveParser(Context context, short vendorId) throws Exception, Throwable {
        // Same sequence as loadDemandParser, but it reads the live bean for the vendor id.
        LiveJarBean bean = JarBeanLoader.getLiveBean(vendorId);
        if (null == bean) {
            return null;
        }
        String showJarURL = JarBeanLoader.getJarFile(bean.url, bean.version).getAbsolutePath();
        String showJarPackageClass = bean.factoryClass;
        Logger2.logDebug(TAG, "vendorId=" + vendorId + "，file=" + showJarURL);
        Logger2.logDebug(TAG, "vendorId=" + vendorId + "，clazz=" + showJarPackageClass);

        Logger2.logDebug(TAG, "vendorId=" + vendorId + ",headerJson=" + bean.headerJSON);
        UrlParser parser = loadParser(context, showJarURL, showJarPackageClass);
        return parser;
    }

    private static synchronized UrlParser loadParser(Context context, String showJarURL, String showJarPackageClass)
            throws Exception, Throwable {
        // Private app directory where DexClassLoader writes the optimized dex output.
        String dexoutputpath = getDexDir(context);
        //首先，实例化类加载器
        DexClassLoader loader = new DexClassLoader(showJarURL,
                dexoutputpath, null, context.getClassLoader());

        //装载指定的类
        Class<?> clazz = loader.loadClass(showJarPackageClass);
        //通过无参构造创建工厂实例
        Constructor<?> cons = clazz.getConstructor();
        // The app class loader is the parent, so the plugin's UrlParserFactory resolves to the
        // app's own interface and this cast can succeed. A factory class that does not implement
        // it throws ClassCastException, which the callers catch.
        UrlParserFactory factory = (UrlParserFactory) cons.newInstance();
        UrlParser parser = factory.create(context);
        return parser;
    }

    /**
     * 关闭全部url插件
     */
    public static synchronized void release() {
        releasePlugin(true);
        releasePlugin(false);
    }

    /**
     * Called only from the synchronized release. Parsers that are not Closeable are dropped
     * without a call. An IOException is logged and the loop moves on to the next entry.
     */
    private static void releasePlugin(boolean isLive) {
        Log.d(TAG, "release plugin " + isLive);
        String relType = isLive ? "zhibo" : "dianbo";
        HashMap<Short, UrlParser> vendorPluginMap = isLive ? parserMap : demandParserMap;
        for (Map.Entry<Short, UrlParser> entry : vendorPluginMap.entrySet()) {
            UrlParser v = entry.getValue();
            if (null != v && v instanceof Closeable) {
                Log.d(TAG, "to close " + relType + " pulgin " + entry.getKey());
                try {
                    ((Closeable) v).close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + relType + " pulgin " + entry.getKey() + " error,", e);
                }
            }
        }

        // The map is emptied even after close failures, so the next lookup loads a new parser.
        vendorPluginMap.clear();
    }

}
