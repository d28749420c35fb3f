// Stand-in for NoHttp's CookieEntityDao (obfuscated name c.b_2): the cookies table in the app's database nohttp_cookie.db.
package com.yanzhenjie.nohttp.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yanzhenjie.nohttp.db.a_2;

public class b_2 extends a_2<com.yanzhenjie.nohttp.c.a_2> {

    public b_2(Context context) {
        super(new SQLiteOpenHelper(context, "nohttp_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cookies (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, name TEXT, value TEXT,"
                        + " domain TEXT, path TEXT, expiry INTEGER, secure INTEGER, version INTEGER, UNIQUE (uri, name) ON CONFLICT REPLACE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }, "cookies");
    }

    @Override
    protected ContentValues toValues(com.yanzhenjie.nohttp.c.a_2 c) {
        ContentValues v = new ContentValues();
        v.put("uri", c.uri);
        v.put("name", c.name);
        v.put("value", c.value);
        v.put("domain", c.domain);
        v.put("path", c.path);
        v.put("expiry", c.expiry);
        v.put("secure", c.secure ? 1 : 0);
        v.put("version", c.version);
        return v;
    }

    @Override
    protected com.yanzhenjie.nohttp.c.a_2 fromCursor(Cursor cursor) {
        com.yanzhenjie.nohttp.c.a_2 c = new com.yanzhenjie.nohttp.c.a_2();
        c.id = cursor.getLong(cursor.getColumnIndex("_id"));
        c.uri = cursor.getString(cursor.getColumnIndex("uri"));
        c.name = cursor.getString(cursor.getColumnIndex("name"));
        c.value = cursor.getString(cursor.getColumnIndex("value"));
        c.domain = cursor.getString(cursor.getColumnIndex("domain"));
        c.path = cursor.getString(cursor.getColumnIndex("path"));
        c.expiry = cursor.getLong(cursor.getColumnIndex("expiry"));
        c.secure = cursor.getInt(cursor.getColumnIndex("secure")) == 1;
        c.version = cursor.getInt(cursor.getColumnIndex("version"));
        return c;
    }

    @Override
    protected long idOf(com.yanzhenjie.nohttp.c.a_2 c) {
        return c.id;
    }
}
