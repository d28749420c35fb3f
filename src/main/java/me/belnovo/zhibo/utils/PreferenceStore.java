/*
 * Stores string values as files in a cache directory, one file per key, and evicts the least
 * recently used files to stay under a size limit and a file-count limit. Instances are shared per
 * directory and process id. getAsString refreshes the file's timestamp and reads it. It returns
 * the value without its optional "saveTime-seconds " header, unless that header says the value has
 * expired, in which case the file is deleted. putAsString takes the old file out of the totals,
 * rewrites it, and then lets DiskStore evict the oldest files until the new one fits.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PreferenceStore {
    /**
     * Keyed by absolute directory path plus "_" and the process id, so the same directory opened
     * from two processes yields two instances.
     */
    private static Map<String, PreferenceStore> instances = new HashMap<>();
    private DiskStore diskStore;

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private PreferenceStore(File diskStoreDir, long diskStoreSize, int diskStoreCount) {
        // If the directory cannot be created, construction fails with a RuntimeException.
        if (!diskStoreDir.exists()) {
            boolean result = diskStoreDir.mkdirs();
            if (!result) {
                throw new RuntimeException("can't make dirs in " + diskStoreDir.getAbsolutePath());
            }
        }
        this.diskStore = new DiskStore(diskStoreDir, diskStoreSize, diskStoreCount);
    }

    public static PreferenceStore getCache(Context ctx) {
        return getNamedCache(ctx, "ACache");
    }

    public static PreferenceStore getNamedCache(Context ctx, String cacheName) {
        // Uses a subfolder named cacheName, capped at 50,000,000 bytes and with effectively no
        // limit on file count.
        return getCacheInDir(new File(ctx.getCacheDir(), cacheName), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static PreferenceStore getCacheInDir(File directory, long sizeLimit, int countLimit) {
        // The first call for a directory fixes its limits; later calls with other limits get the
        // existing instance unchanged.
        PreferenceStore manager = instances.get(directory.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new PreferenceStore(directory, sizeLimit, countLimit);
            instances.put(directory.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }


    public String getAsString(String key) {
        // touch marks the entry as recently used before reading, so a read protects it from the
        // next eviction.
        File file = diskStore.touch(key);
        if (!file.exists())
            return null;

        String readString = "";
        char[] buffer = new char[1024];
        int readCount;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            while ((readCount = in.read(buffer)) != -1) {
                readString += new String(buffer, 0, readCount);
            }
            // A value with no time header never expires. An expired value falls through the try to
            // the remove below, and null is returned.
            if (!CacheDataUtil.isExpired(readString)) {
                return CacheDataUtil.stripHeader(readString);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the file is kept and null is returned.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        remove(key);
        return null;
    }

    public void putAsString(String key, String value) {
        File file = diskStore.getFile(key);
        // Untracking first subtracts the previous size and count, so overwriting a key does not
        // count it twice when trackAndEvict adds it back.
        diskStore.untrack(file);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs even after a write error, so the file is tracked with whatever length it
            // has.
            diskStore.trackAndEvict(file);
        }
    }

    public boolean remove(String key) {
        return diskStore.delete2(key);
    }

    /**
     * Parses the "saveTime-seconds " header in front of cached values.
     */
    private static class CacheDataUtil {
        /**
         * find the first of char in byte array.
         *
         * @param data data.
         * @param c    char.
         * @return position.
         */
        private static int indexOf(byte[] data, char c) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * get the splitting item.
         *
         * @param data byte array.
         * @return string array.
         */
        private static String[] splitHeader(byte[] data) {
            if (!hasTimeHeader(data)) {
                return null;
            } else {
                String[] result = new String[2];
                result[0] = new String(copyOfRange(data, 0, 13));
                // In the header, bytes 0 to 12 hold the save time in milliseconds, byte 13 is '-',
                // and the seconds to keep run from byte 14 to the first space. E.g.
                // "0000000001000-5 hi" splits into "0000000001000" and "5".
                result[1] = new String(copyOfRange(data, 14, indexOf(data, ' ')));
                return result;
            }
        }

        /**
         * copy a range of the source byte array.
         *
         * @param original original byte array.
         * @param from     the beginning index.
         * @param to       the end index.
         * @return byte array.
         */
        private static byte[] copyOfRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }




        private static boolean hasTimeHeader(byte[] data) {
            // A header needs more than 15 bytes, '-' at index 13 and the first space after index
            // 14, which guarantees at least one seconds digit.
            return data != null && data.length > 15 && (data[13] == '-' && indexOf(data, ' ') > 14);
        }

        private static boolean isExpired(byte[] data) {
            String[] times = CacheDataUtil.splitHeader(data);
            if (times != null && times.length == 2) {
                String saved = times[0];
                while (saved.startsWith("0")) {
                    saved = saved.substring(1, saved.length());
                }
                long originTime = Long.valueOf(saved);
                long savedTime = Long.valueOf(times[1]);
                // With the example above, the value expires once the clock passes 1000 + 5 * 1000
                // = 6000 ms.
                return System.currentTimeMillis() > originTime + savedTime * 1000;
            }

            return false;
        }


        private static boolean isExpired(String data) {
            return isExpired(data.getBytes());
        }

        private static String stripHeader(String original) {
            if (original == null) return original;
            // Everything after the first space is the value; without a valid header the string is
            // returned whole.
            return hasTimeHeader(original.getBytes()) ? original.substring(original.indexOf(' ') + 1, original.length()) : original;
        }


    }


    /**
     * Used for manage Files under disk.
     */
    public class DiskStore {
        protected File cacheDir;
        /**
         * Holds the last-use time of each tracked file, and the oldest entry is the eviction
         * victim. Iterating this synchronized map still needs the explicit lock taken in
         * removeOldest.
         */
        private final Map<File, Long> fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());
        private final long sizeLimit;
        private final int countLimit;
        /**
         * The running byte total and file count of tracked files, adjusted atomically as files are
         * added, replaced and evicted.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private DiskStore(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            initExistingFiles();
        }

        private File touch(String key) {
            File file = getFile(key);
            if (file.exists()) {
                Long now = System.currentTimeMillis();
                file.setLastModified(now);
                fileTimestamps.put(file, now);
            }

            return file;
        }

        /*
         * Gets previously cached files (if any) and adds them to the size tracker.
         */
        private void initExistingFiles() {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on a new thread, so the totals stay zero until the scan finishes;
                    // they are then overwritten with set rather than added to.
                    File[] files = cacheDir.listFiles();

                    if (files != null) {
                        int count = 0;
                        int size = 0;

                        for (File file : files) {
                            int fileSize = (int) getFileSize(file);
                            size += fileSize;
                            count += 1;

                            fileTimestamps.put(file, file.lastModified());
                        }

                        totalSize.set(size);
                        fileCount.set(count);
                    }
                }
            })).start();
        }

        private void trackAndEvict(File file) {
            while (true) {
                // First evicts the oldest files while adding one more would exceed countLimit,
                // decrementing the count for each removal.
                int count = fileCount.get();

                if (count + 1 <= countLimit)
                    break;

                totalSize.addAndGet(-removeOldest());
                fileCount.addAndGet(-1);
            }

            fileCount.addAndGet(1);

            long fileSize = getFileSize(file);
            long totalSize = this.totalSize.get();
            /*
             * Hard cap, always delete until the cache has room for the file
             */
            while (totalSize + fileSize > sizeLimit) {
                // E.g. with a limit of 100, 90 bytes tracked and a new 20-byte file, the oldest
                // files are deleted until the total is 80 or less, and then the 20 bytes are
                // added.
                totalSize = this.totalSize.addAndGet(-removeOldest());
            }

            totalSize = this.totalSize.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            // The new file enters fileTimestamps only after eviction, so it is never chosen as its
            // own victim.
            fileTimestamps.put(file, now);
        }

        private long removeOldest() {
            long removedSize;
            File removedFile;

            // Returns the deleted file's size, or 0 when nothing is tracked. A file that fails to
            // delete stays tracked, but its size is still returned.
            if (fileTimestamps.isEmpty()) {
                removedSize = 0;
            } else {
                Set<Map.Entry<File, Long>> eldestSet = fileTimestamps.entrySet();
                removedFile = null;
                Long eldestValue = null;

                // A linear scan for the smallest timestamp; on a tie the first entry met is kept.
                synchronized (fileTimestamps) {
                    for (Map.Entry<File, Long> eldest : eldestSet) {
                        if (removedFile == null) {
                            removedFile = eldest.getKey();
                            eldestValue = eldest.getValue();
                        } else {
                            Long entryValue = eldest.getValue();

                            if (entryValue < eldestValue) {
                                removedFile = eldest.getKey();
                                eldestValue = eldest.getValue();
                            }
                        }
                    }
                }

                removedSize = getFileSize(removedFile);

                if (removedFile.delete()) {
                    fileTimestamps.remove(removedFile);
                }
            }

            return removedSize;
        }

        private long getFileSize(File file) {
            return file.length();
        }

        private File getFile(String key) {
            // Files are named by the key's hashCode, so two keys with the same hash share one
            // file.
            return new File(this.cacheDir, String.valueOf(key.hashCode()));
        }

        private void untrack(File file) {
            // Only tracked files change the totals, so untracking a key that was never stored does
            // nothing.
            if (fileTimestamps.remove(file) != null) {
                totalSize.addAndGet(-getFileSize(file));
                fileCount.addAndGet(-1);
            }
        }

        private boolean delete2(String key) {
            File file = getFile(key);
            untrack(file);
            return file.delete();
        }
    }

}
