/*
 * SQLite-backed key-value table of text keys and blob values. Each method opens the database
 * through SQLiteOpenHelper, which runs onCreate to make the table on first use. put replaces an
 * existing key, readAll loads every row into a map, and clear empties the table.
 */
package com.app.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class KvDatabase extends SQLiteOpenHelper {
  private final String tableName = "simpleKV";

  KvDatabase(Context context, String dbName) {
    // Takes the application context, so the cached helper holds no shorter-lived context; the
    // schema version is fixed at 1.
    super(context.getApplicationContext(), dbName, null, 1);

  }

  public int count() {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.rawQuery("select count(1) from " + tableName, null);
      // A count query always returns one row, even for an empty table; the 0 fallback only covers
      // a cursor with no row.
      return cursor.moveToNext()? cursor.getInt(0): 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Fills the caller's map if one is given, otherwise a new HashMap; rows overwrite map entries
   * with the same key.
   */
  public Map<String, byte[]> readAll(Map<String, byte[]> results) {
    if (results == null)
      results = new HashMap();
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.rawQuery("select key_name,value_name from " + tableName, null);
      while (cursor.moveToNext()) {
        results.put(cursor.getString(0), cursor.getBlob(1));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return results;
  }

  public void put(String key, byte[] value) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("key_name", key);
    values.put("value_name", value);
    // key_name is the primary key, so CONFLICT_REPLACE makes a repeated key overwrite the old row.
    db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public void clear() {
    SQLiteDatabase db = getWritableDatabase();
    db.delete(tableName, null, null);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS "+ tableName+
            "(key_name text primary key, value_name blob)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
