/*
 * Keeps episode download records in a lazily loaded in-memory map keyed by
 * EpiDownloadTaskDBBean.Key, and mirrors each insert, update and delete to EpiDownloadTaskDao. The
 * map is built from dao.getAll on first use and stays null while no rows come back, so every
 * reader checks for null. Lookups and listings are served from the map, not from the database.
 * queryAllAsync reads the map on a new thread and reports back on the UI thread.
 */
package me.belnovo.zhibo.download;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.download2.EpiDownloadTaskDao;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.ThreadUtils;

public class EpiDownloadTaskDataSource {
    /**
     * Created on the first getInstance call, with the application context.
     */
    private static EpiDownloadTaskDataSource mEpiDownloadTaskDataSource;
    /**
     * Null until a load finds rows; while it is null, each getCache2 call queries the database
     * again.
     */
    private HashMap<EpiDownloadTaskDBBean.Key, EpiDownloadTaskDBBean> cache = null;
    EpiDownloadTaskDao dao = null;

    public static EpiDownloadTaskDataSource getInstance() {
        if (mEpiDownloadTaskDataSource == null) {
            mEpiDownloadTaskDataSource = new EpiDownloadTaskDataSource(AppUtils.getContext());
        }
        return mEpiDownloadTaskDataSource;
    }

    private HashMap<EpiDownloadTaskDBBean.Key, EpiDownloadTaskDBBean> getCache2() {
        if (cache == null) {
            cache = loadCache();
        }
        return cache;
    }

    private EpiDownloadTaskDataSource(Context context) {
        dao = new EpiDownloadTaskDao(context);
    }

    /**
     * Returns a new map of all rows keyed by getKey, or null when the query fails or returns
     * nothing. A later row with the same key replaces an earlier one. Callers other than getCache2
     * must assign the result themselves.
     */
    public HashMap<EpiDownloadTaskDBBean.Key, EpiDownloadTaskDBBean> loadCache() {
        Logger2.logDebug("EpiDownloadTaskDataSource__", "initInner....................");
        List<EpiDownloadTaskDBBean> epiDownloadBeans = null;
        try {
            epiDownloadBeans = dao.getAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<EpiDownloadTaskDBBean.Key, EpiDownloadTaskDBBean> cache = null;
        if (epiDownloadBeans != null && !epiDownloadBeans.isEmpty()) {
            cache = new HashMap<>();
            for (EpiDownloadTaskDBBean item : epiDownloadBeans) {
                cache.put(item.getKey(), item);
            }
            Logger2.logDebug("EpiDownloadTaskDataSource__", "initInner cache.size = " + cache.size());

        } else Logger2.logError("EpiDownloadTaskDataSource__", "epiDownloadBeans = null or empty");
        return cache;
    }

    /**
     * Builds a Key from the three arguments in the order shown (BaseDownloadTask passes section
     * id, program id and type id). Returns null when the record is not cached or nothing is
     * loaded.
     */
    public EpiDownloadTaskDBBean findTask(int cId, String ssId, String playNum) {
        EpiDownloadTaskDBBean result = null;
        if (getCache2() != null) {
            result = getCache2().get(new EpiDownloadTaskDBBean.Key(cId, ssId, playNum));
        }
        return result;
    }

    /**
     * With no cache, the record is inserted and the whole map is reloaded so it includes the new
     * row. With a cache, an existing entry is merged through update and written back, so the
     * cached instance keeps its identity and the passed bean is not stored.
     */
    public void saveOrUpdate(EpiDownloadTaskDBBean mEpiDownloadBean) {
        try {
            if (getCache2() == null) {
                // 针对 已经清除的下载项目, 如果下载状态是终止的就不再插入了
                if (EpiDownloadTaskManager.isTerminal(mEpiDownloadBean)) {
                    Logger2.logDebug("EpiDownloadTaskDataSource__", "getCache() = null, but isEndStatus, will not insert task : " + mEpiDownloadBean);
                } else {
                    Logger2.logDebug("EpiDownloadTaskDataSource__", "getCache() = null, insert and refresh cache: " + mEpiDownloadBean);
                    dao.insert(mEpiDownloadBean);
                    cache = loadCache();
                }
            } else {
                EpiDownloadTaskDBBean exist = getCache2().get(mEpiDownloadBean.getKey());
                if (exist != null) {
                    exist.update(mEpiDownloadBean);
                    Logger2.logDebug("EpiDownloadTaskDataSource__", "update EpiDownloadTaskDBBean:" + exist);
                    dao.update(exist);
                } else {
                    // 针对 已经清除的下载项目, 如果下载状态是终止的就不再插入了
                    if (EpiDownloadTaskManager.isTerminal(mEpiDownloadBean)) {
                        Logger2.logDebug("EpiDownloadTaskDataSource__", "exist = null but epiDownloadBean isEndStatus, will not insert task:" + mEpiDownloadBean);
                    } else {
                        Logger2.logDebug("EpiDownloadTaskDataSource__", "exist = null, insert EpiDownloadTaskDBBean: " + mEpiDownloadBean);
                        dao.insert(mEpiDownloadBean);
                        // The passed bean itself goes into the map, so later changes to that
                        // object are seen by findTask.
                        getCache2().put(mEpiDownloadBean.getKey(), mEpiDownloadBean);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs getAllTasks on a new thread and hands the list to the callback on the UI thread. A null
     * list (nothing loaded) goes to onError with code 0, and a null callback is ignored.
     */
    public void queryAllAsync(final DataCallback<List<EpiDownloadTaskDBBean>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EpiDownloadTaskDBBean> list = getAllTasks();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.logDebug("EpiDownloadTaskDataSource__", "getEpiDownloadTaskDBs = " + String.valueOf(list));
                        if (list == null) {
                            if (callback != null)
                                callback.onError(0, "暂无下载任务");
                        } else if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns 0 for a record that is not cached, otherwise the stored status.
     */
    public int getDownloadStatus(int secId, String programId, String typeId) {
        EpiDownloadTaskDBBean mTask = findTask(secId, programId, typeId);
        return mTask == null ? 0 : mTask.getDownload_status();
    }

    /**
     * Removes the record from the cache first, then deletes the row.
     */
    public void deleteTask(EpiDownloadTaskDBBean epiDownloadBean) {
        Logger2.logDebug("EpiDownloadTaskDataSource__", "delete: " + epiDownloadBean);
        try {
            if (getCache2() != null) {
                getCache2().remove(epiDownloadBean.getKey());
            }
            dao.delete(epiDownloadBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the cached values into a new list so sorting leaves the map untouched. Returns null,
     * not an empty list, when nothing is loaded.
     */
    public List<EpiDownloadTaskDBBean> getAllTasks() {
        List<EpiDownloadTaskDBBean> result = null;
        if (getCache2() == null) {
            return result;
        } else {
            result = new ArrayList<>(getCache2().values());
            Collections.sort(result, byInsertTime);
            return result;
        }

    }

    /**
     * Sorts by insert time, newest first: for times 200 and 100, compare gives -1, so the record
     * inserted at 200 comes first; equal times give 0.
     */
    public static Comparator<EpiDownloadTaskDBBean> byInsertTime = new Comparator<EpiDownloadTaskDBBean>() {
        public int compareInsertTime(EpiDownloadTaskDBBean lhs, EpiDownloadTaskDBBean rhs) {
            int result = 0;
            if (lhs.getInsert_time() > rhs.getInsert_time()) {
                result = -1;
            } else if (lhs.getInsert_time() < rhs.getInsert_time()) {
                result = 1;
            }
            return result;
        }

        @Override
        public int compare(EpiDownloadTaskDBBean epiDownloadTaskBean, EpiDownloadTaskDBBean t1) {
            return compareInsertTime(epiDownloadTaskBean, t1);
        }
    };

    /**
     * Used by queryAllAsync, which calls one of the two methods per query, on the UI thread.
     */
    public interface DataCallback<T> {
        void onSuccess(T data);

        void onError(int code, String message);
    }
}
