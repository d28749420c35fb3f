package com.alipay.logs;

import android.util.Log;

public final class ExceptionLogger
{
  public static void log(Exception paramException)
  {
    Log.w("LogFileCleaner", paramException);
  }
}
