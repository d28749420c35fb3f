/*
 * Computes an MD5 digest of a byte array with MessageDigest and returns null for null input.
 */
package com.app.common.digest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Compressor {
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * 对字节流进行MD5算法进行摘要处理
     */
    public static byte[] md5(byte[] plainBytes) throws NoSuchAlgorithmException {
        // A new MessageDigest is fetched on every call, so concurrent callers share no digest
        // state.
        return plainBytes == null ? null : MessageDigest.getInstance("MD5").digest(plainBytes);
    }
}
