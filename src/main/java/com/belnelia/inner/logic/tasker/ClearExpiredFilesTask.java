package com.belnelia.inner.logic.tasker;

import java.io.File;

/**
 * 删除过期的缓存文件: 文件名以过期时间开头 ("过期毫秒数_名字")
 */
public class ClearExpiredFilesTask {

    public static void execute(File... dirs) {
        long now = System.currentTimeMillis();
        for (File dir : dirs) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) continue;
            for (File f : files) {
                String name = f.getName();
                int idx = name.indexOf('_');
                if (idx > 0 && name.substring(0, idx).matches("\\d+") && Long.parseLong(name.substring(0, idx)) < now) {
                    f.delete();
                }
            }
        }
    }
}
