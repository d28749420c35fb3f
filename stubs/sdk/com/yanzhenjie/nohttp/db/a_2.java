// Stand-in for NoHttp's BaseDao (obfuscated name db.a_2): rows of one SQLite table as objects.
package com.yanzhenjie.nohttp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yanzhenjie.nohttp.l;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> {

    private final SQLiteOpenHelper helper;
    private final String table;

    protected a_2(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    protected abstract ContentValues toValues(T item);

    protected abstract T fromCursor(Cursor cursor);

    protected abstract long idOf(T item);

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** Inserts, replacing a row with the same key; the row id, or -1. */
    public long a(T item) {
        return db().replace(table, null, toValues(item));
    }

    /** Deletes these rows. */
    public boolean a(List<T> items) {
        StringBuilder ids = new StringBuilder();
        for (T item : items) {
            if (ids.length() > 0) ids.append(',');
            ids.append(idOf(item));
        }
        return ids.length() == 0 || d("_id IN (" + ids + ")");
    }

    /** The rows matching where, in order, limited. */
    public List<T> a(String where, String orderBy, String limit, String offset) {
        List<T> list = new ArrayList<>();
        String lim = limit == null ? null : offset == null ? limit : offset + "," + limit;
        try (Cursor c = db().query(table, null, where, null, null, null, orderBy, lim)) {
            while (c.moveToNext()) list.add(fromCursor(c));
        } catch (Exception e) {
            l.b(e);
        }
        return list;
    }

    /** Number of rows. */
    public int d() {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Deletes the rows matching where. */
    public boolean d(String where) {
        try {
            db().delete(table, where, null);
            return true;
        } catch (Exception e) {
            l.b(e);
            return false;
        }
    }

    /** Deletes every row. */
    public boolean e() {
        return d(null);
    }

    /** Every row. */
    public List<T> f() {
        return a(null, null, null, null);
    }
}
