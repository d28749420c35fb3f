/*
 * Prunes a log directory: it sorts file names, sends the newest finished log's text wrapped in
 * JSON to a ResponseChecker, then deletes older files. Cleanup can run on its own thread through
 * CleanTask, and deleteOldLogs is synchronized so two runs on one cleaner never overlap.
 */
package com.alipay.logs;

import com.alipay.sdk.lib.core.net.report.ResponseChecker;
import com.alipay.sdk.lib.core.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileCleaner
{
  private File logDir = null;
  private ResponseChecker validator = null;

  public LogFileCleaner(String paramString, ResponseChecker paramResponseChecker)
  {
    this.logDir = new File(paramString);
    this.validator = paramResponseChecker;
  }

  /**
   * Hands cleanup to a new thread, so the caller doesn't wait and CleanTask logs any exception.
   */
  private void startAsync()
  {
    new Thread(new CleanTask(this)).start();
  }

  private static void runCleanup(LogFileCleaner paramLogFileCleaner)
    throws JSONException
  {
    paramLogFileCleaner.deleteOldLogs();
  }

  /**
   * Returns an empty string if building the object throws.
   */
  private static String buildErrorJson(String paramString)
  {
    JSONObject localJSONObject = new JSONObject();
    String str = "";
    try
    {
      localJSONObject.put("type", "id");
      localJSONObject.put("error", paramString);
    }
    catch (Exception localException)
    {
      return str;
    }
    str = localJSONObject.toString();
    return str;
  }

  final synchronized void deleteOldLogs()
    throws JSONException
  {
    int i = 0;
    // A missing path, a plain file or an empty directory leaves everything untouched.
    if ((this.logDir != null) && (this.logDir.exists()) && (this.logDir.isDirectory()) && (this.logDir.list().length != 0))
    {
      ArrayList localArrayList = new ArrayList();
      String[] arrayOfString = this.logDir.list();
      int j = arrayOfString.length;
      int k = 0;
      while (k < j)
      {
        localArrayList.add(arrayOfString[k]);
        k++;
      }
      Collections.sort(localArrayList);
      String str = (String)localArrayList.get(-1 + localArrayList.size());
      // m counts how many sorted names, from the front, will be deleted; it starts at all of them.
      int m = localArrayList.size();
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
      // today's log is still being written, so it is never reported or deleted
      if (str.equals(localSimpleDateFormat.format(Calendar.getInstance().getTime()) + ".log"))
      {
        if (localArrayList.size() < 2)
          return;
        str = (String)localArrayList.get(-2 + localArrayList.size());
        m--;
      }
      // keep the newest finished log when reporting it fails
      if (!this.validator.validate(buildErrorJson(FileUtils.readFile(this.logDir.getAbsolutePath(), str))))
        m--;
      // Example: four names with today's log last; m drops to 3 and the third is reported; if that
      // report fails, m is 2, so only the first two are deleted.
      while (i < m)
      {
        String str2 = (String)localArrayList.get(i);
        new File(this.logDir, str2).delete();
        i++;
      }
    }
  }
}
