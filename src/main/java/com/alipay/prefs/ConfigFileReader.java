package com.alipay.prefs;

import android.os.Environment;

import com.alipay.sdk.lib.core.util.FileUtils;

public final class ConfigFileReader
{
  /** The text of the file at this path under the external storage, or "" when there is none. */
  public static String read(String paramString)
  {
    String str = FileUtils.readFile(Environment.getExternalStorageDirectory().getAbsolutePath(), paramString);
    return str == null ? "" : str.trim();
  }
}
