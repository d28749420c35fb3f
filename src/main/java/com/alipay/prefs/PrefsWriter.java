/*
 * Encrypts a value with CryptoUtils and stores it under a key in a named preferences file through
 * PrefsStore, skipping empty names and a null context.
 */
package com.alipay.prefs;

import android.content.Context;
import android.util.Log;

import com.alipay.sdk.lib.core.util.StringUtils;
import com.alipay.sdk.lib.core.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public final class PrefsWriter
{
  public static synchronized void putString(Context paramContext, String paramString1, String paramString2, String paramString3)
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
        // Unlike EncryptedPrefs.putString, failures are logged as warnings instead of dropped;
        // this method locks on PrefsWriter, not on EncryptedPrefs.
        Log.w("PrefsWriter", "putString failed", localThrowable);
      }
    }
  }
}
