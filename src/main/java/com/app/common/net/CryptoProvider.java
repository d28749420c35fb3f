/*
 * Abstract encryption contract for byte bodies and strings, with a static instance slot that stays
 * null until assigned.
 */
package com.app.common.net;

/**
 * 加密 接口
 */
public abstract class CryptoProvider {
    public abstract byte[] encrypt(final byte[] body);

    public abstract byte[] decrypt(final byte[] body);

    public abstract String encryptString(final String content);

    public static CryptoProvider instance = null;
}
