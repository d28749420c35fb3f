package com.alipay.sdk.lib.core.util;

public final class StringUtils
{
  public static boolean isEmpty(String paramString)
  {
    return (paramString == null) || (paramString.length() == 0);
  }
}
