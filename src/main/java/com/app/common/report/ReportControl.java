/*
 * Batches JSON log events and uploads them to an endpoint on a daemon worker thread, keeping
 * unsent events in a KvDatabase between attempts. enqueue adds events and wakes the worker. run
 * waits until enough events arrive or an interval runs out, merges them with stored events, and
 * posts them as one JSON array; an errno of "0" counts as success. On success the store is
 * cleared; on failure the new events are saved and the retry interval is used.
 */
package com.app.common.report;

import com.app.common.db.KvDatabase;
import com.app.common.digest.Compressor;
import com.app.common.hex.Base64Codec;
import com.app.common.log.Logger;
import com.app.common.net.HttpRequest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportControl implements Runnable {
    protected String endpoint;

    /**
     * Number of newLogs events that ends the wait early; twice this is also the size above which a
     * drained list is shrunk.
     */
    protected int maxBatch;

    protected int intervalSeconds;

    protected int retryIntervalSeconds;

    // 刷数据库时，最大容量（超出做清库操作）
    protected int maxStoredCount;

    /**
     * Set once by start; a non-null value means the worker was launched.
     */
    protected Thread worker = null;

    protected KvDatabase store;

    /**
     * Filled by enqueue under the newLogs lock; when the worker finds events here, it sends
     * without waiting.
     */
    protected final ArrayList<JSONObject> pendingLogs = new ArrayList<JSONObject>();

    /**
     * Also the monitor for both queues: enqueue notifies it and run waits on it. Only events
     * drained from this list count toward maxBatch.
     */
    protected final ArrayList<JSONObject> newLogs = new ArrayList<JSONObject>();

    public ReportControl(String endpoing, int maxBatch, int intervalSeconds, int retryIntervalSeconds, int maxStoredCount, KvDatabase store) {
        this.endpoint = endpoing;
        this.maxBatch = maxBatch;
        this.intervalSeconds = intervalSeconds;
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.maxStoredCount = maxStoredCount;
        this.store = store;
    }

    /**
     * A repeated call only logs a warning; as a daemon, the worker doesn't keep the process alive.
     */
    public synchronized void start() {
        if (worker != null) {
            Logger.warn("CommonLogReportControl", "common log report already started!");
        } else {
            worker = new Thread(this, "CommonLogReport-thr");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Callers hold the newLogs lock. After a burst, src's backing array is shrunk so it doesn't
     * keep a large capacity; for example, with maxBatch 50, draining 120 events triggers
     * trimToSize.
     */
    protected void drain(ArrayList<JSONObject> src, ArrayList<JSONObject> dst) {
        dst.addAll(src);
        int size = src.size();
        src.clear();
        if (size > this.maxBatch * 2)
            src.trimToSize();
    }

    /**
     * Each event is keyed by a value derived from Compressor.md5 of its UTF-8 JSON, so identical
     * events overwrite one row. An exception stops the loop, and the later events in the list go
     * unsaved.
     */
    protected void saveToDb(List<JSONObject> statisticEvents) {
        if (statisticEvents == null) {
            return;
        }
        try {
            for (JSONObject json : statisticEvents) {
                byte[] data = json.toString().getBytes(Charset.forName("UTF-8"));
                String key = Base64Codec.bytesToHex(Compressor.md5(data), false);
                store.put(key, data);
            }
        } catch (Exception e) {
            Logger.errorWithCause("CommonLogReportControl", "save statistic data to db error,", e);
        }
    }

    /**
     * The events are copied into pendingLogs, not newLogs, and notify wakes the worker if it is
     * waiting.
     */
    public void enqueue(JSONObject... events) {
        synchronized (newLogs) {
            pendingLogs.addAll(Arrays.asList(events));
            this.newLogs.notify();
        }
    }

    /**
     * Rows that aren't valid JSON are skipped with a stack trace; if reading the store fails,
     * target comes back without new entries.
     */
    protected List<JSONObject> loadFromDb(List<JSONObject> target) {
        if (target == null) {
            target = new ArrayList<JSONObject>();
        }
        try {
            Map<String, byte[]> statistics = store.readAll(new HashMap<String, byte[]>());
            for (byte[] value : statistics.values()) {
                try {
                    target.add(new JSONObject(new String(value, Charset.forName("UTF-8"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause("CommonLogReportControl", "get queue from db error,", e);
        }
        return target;
    }

    protected void clearDb() {
        try {
            store.clear();
        } catch (Exception e) {
            Logger.errorWithCause("CommonLogReportControl", "delete all statistic data error,", e);
        }
    }

    @Override
    public void run() {
        long intervalMs = this.intervalSeconds * 1000;
        // At startup an oversized backlog is discarded, while a smaller one sets the first wait to
        // zero so it uploads at once.
        int statisticDbSize = this.store.count();
        if (statisticDbSize > this.maxStoredCount) {
            // 超过 maxStoredCount 条数据未上传，判断为缓存过多，进行清库操作
            clearDb();
        } else if (statisticDbSize > 0) {
            // 有统计数据则直接进行上传
            intervalMs = 0;
        }

        // 实时数据上传
        for (; ; ) {
            long start = System.currentTimeMillis();

            ArrayList<JSONObject> events = new ArrayList<JSONObject>();
            int count = 0;
            boolean interrupted = false;

            // 计算需要处理的事件数,如果超过阈值或者超时则处理
            synchronized (newLogs) {
                for (; ; ) {
                    if (pendingLogs.size() > 0) {
                        drain(pendingLogs, events);
                        intervalMs = 0;
                    }
                    int size = newLogs.size();
                    if (size > 0) {
                        drain(newLogs, events);
                        count += size;
                    }
                    long now = System.currentTimeMillis();
                    // intervalMs counts down by the time each pass takes, so an early wakeup only
                    // waits out the rest. Example: with 30000 ms and a wakeup after 12000 ms with
                    // too few events, the next wait is 18000 ms.
                    intervalMs -= (now - start);
                    start = now;
                    // The wait ends once maxBatch newLogs events have built up or the countdown
                    // reaches zero; pendingLogs events force it to zero.
                    if (count < this.maxBatch && intervalMs > 0) {
                        try {
                            this.newLogs.wait(intervalMs);
                        } catch (InterruptedException e) {
                            interrupted = true;
                            Logger.warn("CommonLogReportControl", "interrupted!", e);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            // If the wait is interrupted, the events already drained are saved before the worker
            // exits.
            if (interrupted) {
                saveToDb(events);
                break;
            }

            // 从数据库里面取数据
            List<JSONObject> storedStatisticEvents = new ArrayList<JSONObject>();
            loadFromDb(storedStatisticEvents);
            // 若数据量超过可缓存数量，则主动丢弃旧数据
            if (storedStatisticEvents.size() > this.maxStoredCount) {
                // Failed uploads can grow the store past maxStoredCount after startup; the stored
                // events are then dropped and only the new ones are sent.
                clearDb();
                storedStatisticEvents.clear();
            }
            // 将新数据与缓存数都同时进行上传
            List<JSONObject> statisticEvents = new ArrayList<JSONObject>(events);
            statisticEvents.addAll(storedStatisticEvents);

            if (statisticEvents.size() <= 0) {
                // 恢复默认上传间隔
                intervalMs = this.intervalSeconds * 1000;
                continue;
            }

            JSONArray array = new JSONArray(statisticEvents);
            HttpRequest httpRequest = new HttpRequest();
            // Both new and stored events go in one request, as the JSON array text under parameter
            // d.
            httpRequest.addParam("d", array.toString());
            boolean success=false;
            try {
                Map<String, Object> ret = httpRequest.send(endpoint, false);
                // Only an errno equal to the string "0" counts as success; a numeric 0 or a
                // missing key counts as failure.
                success = "0".equals(ret.get("errno"));
            }catch (InterruptedException e) {
                interrupted = true;
                Logger.errorWithCause("CommonLogReportControl", "upload log to server interrupted,", e);
            }
            // 如果上传成功清空数据库并重置上传时长
            if (success) {
                Logger.info("CommonLogReportControl", "统计信息上传成功:" + statisticEvents.size());
                if (storedStatisticEvents.size() > 0) {
                    // Clearing only when stored rows were part of this upload avoids a needless
                    // delete; the new events were never saved.
                    clearDb();
                }
                intervalMs = this.intervalSeconds * 1000;
            } else {
                intervalMs = this.retryIntervalSeconds * 1000;
            }

            // 如果上传失败或者被中断，保存未上传的事件到数据库
            if (!success || interrupted) {
                // Stored events are still in the database, and the content-derived keys stop a
                // re-saved event from adding a second row.
                saveToDb(events);
            }

            // An interrupt during upload ends the worker after saving, and start won't launch it
            // again because worker stays non-null.
            if (interrupted) {
                break;
            }

        }
    }
}
