/*
 * Runnable that runs a LogFileCleaner's cleanup and passes any exception to ExceptionLogger
 * instead of letting it end the thread.
 */
package com.alipay.logs;

public final class CleanTask
  implements Runnable
{
  final LogFileCleaner cleaner;

  public CleanTask(LogFileCleaner paramLogFileCleaner)
  {
    this.cleaner = paramLogFileCleaner;
  }

  @Override
  public final void run()
  {
    try
    {
      this.cleaner.deleteOldLogs();
    }
    catch (Exception localException)
    {
      ExceptionLogger.log(localException);
    }
  }
}
