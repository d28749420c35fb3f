package com.app.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KvDatabaseTest {
    @Test
    public void keepsOneValuePerKeyUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        KvDatabase db = DatabaseManager.getDatabase(context, "kv_test.db");
        assertSame(db, DatabaseManager.getDatabase(context, "kv_test.db"));

        db.put("a", new byte[]{1});
        db.put("b", new byte[]{2});
        db.put("a", new byte[]{3});

        assertEquals(2, db.count());
        Map<String, byte[]> all = db.readAll(null);
        assertArrayEquals(new byte[]{3}, all.get("a"));
        db.clear();
        assertEquals(0, db.count());
    }
}
