package me.belnovo.zhibo.utils.encrypt;

import android.util.Base64;

import com.app.common.digest.Compressor;
import com.app.common.hex.Base64Codec;

import java.security.NoSuchAlgorithmException;

/**
 * 摘要与编码: md5 十六进制串, 可作文件名的 base64
 */
public class EncryptUtil {

    public static String md5(String text) {
        try {
            return Base64Codec.bytesToHex(Compressor.md5(text.getBytes(Compressor.utf8Charset)), false);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(Compressor.utf8Charset), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
