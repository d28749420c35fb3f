package com.belnelia.inner.logic.utils.math;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 服务端下发内容的DES解密 (DES/ECB/PKCS5Padding)
 */
public class DES {

    public static byte[] decode(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher.doFinal(data);
    }

    /**
     * Base64 文本解密, 失败时为 null
     */
    public static String decodeValue(String key, String value) {
        try {
            return new String(decode(key, Base64.decode(value, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
