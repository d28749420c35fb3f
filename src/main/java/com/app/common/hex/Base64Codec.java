/*
 * Converts a byte array to a hexadecimal string with two digits per byte, in lower or upper case;
 * null input gives null.
 */
package com.app.common.hex;

import java.nio.charset.Charset;

public class Base64Codec {
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * 字节流 转为 十六进制字符串
     */
    public static final String bytesToHex(byte[] data, boolean upperCase) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it prints as "ff" and
            // not as a negative number; values below 16 get a leading zero, e.g. 10 gives "0a".
            int v = data[i] & 0xFF;
            if (v < 16) { // 前面补0
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }
}
