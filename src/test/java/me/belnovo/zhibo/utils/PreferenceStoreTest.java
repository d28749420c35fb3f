package me.belnovo.zhibo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import me.belnovo.zhibo.utils.prefs.KeyValueCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    @Test
    public void cachesResponsesAndDropsTheLeastRecentlyReadWhenFull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, false);
        KeyValueCache.put("m/params", "[1,\"ok\",{}]");
        assertEquals("[1,\"ok\",{}]", KeyValueCache.get("m/params"));
        assertNull(KeyValueCache.get("m/other"));

        PreferenceStore store = PreferenceStore.getCacheInDir(new File(app.getCacheDir(), "lru"), 1000 * 1000, 2);
        Thread.sleep(200); // lets the store finish counting the files already in its directory
        store.putAsString("a", "A");
        Thread.sleep(10);
        store.putAsString("b", "B");
        Thread.sleep(10);
        assertEquals("A", store.getAsString("a"));
        Thread.sleep(10);
        store.putAsString("c", "C");
        assertNull(store.getAsString("b"));
        assertEquals("A", store.getAsString("a"));
        assertEquals("C", store.getAsString("c"));
    }
}
