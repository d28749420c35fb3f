package com.alipay.sdk.lib.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class FileUtils
{
  /** The text of the file dir/name, or null when it can't be read. */
  public static String readFile(String paramString1, String paramString2)
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = new FileInputStream(new File(paramString1, paramString2));
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = new byte[4096];
      int i;
      while ((i = localInputStream.read(arrayOfByte)) != -1)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      return localByteArrayOutputStream.toString("UTF-8");
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      try
      {
        if (localInputStream != null)
          localInputStream.close();
      }
      catch (Exception localException)
      {
      }
    }
  }
}
