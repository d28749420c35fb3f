package com.alipay.prefs;

import com.alipay.sdk.lib.core.util.StringUtils;

import java.io.File;

public final class PropertyLoader
{
  public static String getSystemProperty(String paramString)
  {
    String str = "";
    try
    {
      str = System.getProperty(paramString);
    }
    catch (Throwable localThrowable)
    {
    }
    // fall back to the config file when the system property is not set
    return StringUtils.isEmpty(str) ? ConfigFileReader.read(".SystemConfig" + File.separator + paramString) : str;
  }
}
