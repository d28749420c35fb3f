/*
 * Thin wrappers over SharedPreferences opened in mode 0 (private): one reads a string with a
 * default, the other writes every map entry through one editor.
 */
package com.alipay.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PrefsStore
{
  public static String getString(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    return paramContext.getSharedPreferences(paramString1, 0).getString(paramString2, paramString3);
  }

  public static void putAll(Context paramContext, String paramString, Map<String, String> paramMap)
  {
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramString, 0).edit();
    if (localEditor != null)
    {
      Iterator<String> localIterator = paramMap.keySet().iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          // commit writes synchronously and runs once, after every entry is queued, so the whole
          // map is saved as one batch.
          localEditor.commit();
          return;
        }
        String str = (String)localIterator.next();
        localEditor.putString(str, (String)paramMap.get(str));
      }
    }
  }
}
