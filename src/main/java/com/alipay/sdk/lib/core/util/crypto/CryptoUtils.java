package com.alipay.sdk.lib.core.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES for the values that com.alipay.prefs keeps; text is Base64. */
public final class CryptoUtils
{
  private static final String KEY = "com.alipay.prefs";

  public static String getKey()
  {
    return KEY;
  }

  public static String encrypt(String paramString1, String paramString2) throws Exception
  {
    return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, paramString1).doFinal(paramString2.getBytes("UTF-8")), Base64.NO_WRAP);
  }

  public static String decrypt(String paramString1, String paramString2) throws Exception
  {
    return new String(cipher(Cipher.DECRYPT_MODE, paramString1).doFinal(Base64.decode(paramString2, Base64.NO_WRAP)), "UTF-8");
  }

  private static Cipher cipher(int paramInt, String paramString) throws Exception
  {
    Cipher localCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    localCipher.init(paramInt, new SecretKeySpec(paramString.getBytes("UTF-8"), "AES"));
    return localCipher;
  }
}
