/*
 * Stores and reads encrypted strings in named SharedPreferences files through PrefsStore, using
 * the key from CryptoUtils. Both methods lock on this class, skip work when the context, file name
 * or key is missing or empty, and swallow every Throwable.
 */
package com.alipay.prefs;

import android.content.Context;

import com.alipay.sdk.lib.core.util.StringUtils;
import com.alipay.sdk.lib.core.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefs
{
  /**
   * Returns null when an argument is invalid, the stored value is empty or absent, or decryption
   * throws; otherwise it returns the decrypted text.
   */
  public static String getString(Context paramContext, String paramString1, String paramString2)
  {
    String str = null;
    synchronized (EncryptedPrefs.class)
    {
      if ((paramContext != null) && (!StringUtils.isEmpty(paramString1)) && (!StringUtils.isEmpty(paramString2)))
      {
        try
        {
          String localString = PrefsStore.getString(paramContext, paramString1, paramString2, "");
          if (!StringUtils.isEmpty(localString))
            str = CryptoUtils.decrypt(CryptoUtils.getKey(), localString);
        }
        catch (Throwable localThrowable)
        {
        }
      }
    }
    return str;
  }

  /**
   * Failures are silent, so a caller can't tell whether the value was written.
   */
  public static void putString(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    synchronized (EncryptedPrefs.class)
    {
      if ((!StringUtils.isEmpty(paramString1)) && (!StringUtils.isEmpty(paramString2)) && (paramContext != null))
      {
        try
        {
          String localString = CryptoUtils.encrypt(CryptoUtils.getKey(), paramString3);
          Map<String, String> localHashMap = new HashMap<String, String>();
          localHashMap.put(paramString2, localString);
          PrefsStore.putAll(paramContext, paramString1, localHashMap);
        }
        catch (Throwable localThrowable)
        {
        }
      }
    }
  }
}
