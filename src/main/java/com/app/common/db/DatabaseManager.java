/*
 * Keeps one KvDatabase per database name for the process and creates it on first request; the
 * synchronized method stops two callers from building duplicates.
 */
package com.app.common.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
  private static final Map<String, KvDatabase> instances = new HashMap();

  public static synchronized KvDatabase getDatabase(Context context, String dbName) {
    KvDatabase instance  = (KvDatabase)instances.get(dbName);
    if (instance == null) {
      instance = new KvDatabase(context, dbName);
      instances.put(dbName, instance);
    }
    return instance;
  }
}
