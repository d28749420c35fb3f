package com.app.common.net;

/**
 * 请求与响应正文的加解密接口, 由应用在启动时设置
 */
public abstract class HttpCodec {
    public abstract String encrypt(final String s);

    public abstract byte[] decrypt(final byte[] data);

    public abstract byte[] decrypt2(final byte[] data);

    public static HttpCodec instance = null;
}
