// Stand-in for NoHttp's DBCacheStore (obfuscated name b.e_2): answers kept as files in the app's cache folder, by key.
package com.yanzhenjie.nohttp.b;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class e_2 {

    private final File dir;

    public e_2(Context context) {
        dir = new File(context.getCacheDir(), "nohttp_cache");
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    /** The entry stored under key, or null. */
    public synchronized b_2 c(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (b_2) in.readObject();
        } catch (Exception e) {
            f.delete();
            return null;
        }
    }

    public synchronized void replace(String key, b_2 entry) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(entry);
        } catch (Exception e) {
            file(key).delete();
        }
    }
}
