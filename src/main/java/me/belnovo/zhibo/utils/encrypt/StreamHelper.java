/*
 * Exposes a native library's byte-array transforms as static methods and adds helpers that convert
 * Strings to UTF-8 bytes, and to Base64, around them. The library is loaded and init is called
 * once, during class initialisation, so the first use of this class needs the application context
 * and AppConfig2's sign key to be available. Every native method is static synchronized, so native
 * calls are serialised on the class.
 */
package me.belnovo.zhibo.utils.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.utils.AppUtils;

public class StreamHelper {
    static {
        System.loadLibrary("truss");
        // init has to follow loadLibrary because init is itself native. Its boolean result is not
        // checked.
        init(AppUtils.getContext(), AppConfig2.INSTANCE.getSignKey());
    }

    /**
     * 初始化
     */
    public synchronized static native boolean init(Context context, String signature);

    /**
     * 加密
     */
    public synchronized native static byte[] enc(byte[] src);

    /**
     * 加密1
     */
    public synchronized native static byte[] enc1(byte[] src);

    public synchronized native static byte[] enc2(byte[] src);

    /**
     * Returns null if UTF-8 encoding throws. Unlike encString there is no null check, so a null
     * data throws. Base64.DEFAULT output contains line breaks.
     */
    public static String enc2ToBase64( String data){
        byte[] datasource = null;
        String ret = null;
        try {
            datasource = enc2(data.getBytes("UTF-8"));
            ret = new String(Base64.encode(datasource,Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解密
     */
    public synchronized native static byte[] dec(byte[] src);

    /**
     * 解密1
     */
    public synchronized native static byte[] dec1(byte[] src);

    /**
     * 解密2
     */
    public synchronized native static byte[] dec2(byte[] src);

    /**
     * A null input returns null without calling dec. The native result is decoded as UTF-8.
     */
    public static String decToString(byte[] ret) {
        String data = null;
        if (ret != null) {
            try {
                data = new String(dec(ret),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * A null input returns null without calling enc.
     */
    public static byte[] encString(String data){
        byte[] datasource = null;
        if (data !=null){
            try {
                datasource = enc(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return datasource;
    }
}
