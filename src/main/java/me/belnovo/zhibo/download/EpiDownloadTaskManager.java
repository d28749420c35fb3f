/*
 * Manages episode downloads by keeping status codes in EpiDownloadTaskDataSource records and
 * handing the transfers to DownloadTask objects that run on a single-thread executor. Public calls
 * (add, retry, resume, pause, cancel) check the record's status and the network, persist a new
 * status, then queue a NewDownloadTask or ResumeDownloadTask, or act on the live task found by
 * task id. A network listener registered in the constructor pauses unfinished work when
 * connectivity drops and resumes it when it returns. The static canAutoResume flag lets that bulk
 * resume run only once per loss of network.
 */
package me.belnovo.zhibo.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadManager2;
import app.download.DownloadTask;
import app.db.DownloadRecordStore;
import me.belnovo.zhibo.bean.db.DownloadTaskDBOrmBean;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.download2.OrmTableRegistrar;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.receiver.NetStatusReceiver;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ToastUtils;

import static me.belnovo.zhibo.utils.Logger2.logDebug;
import static me.belnovo.zhibo.utils.Logger2.logError;

public class EpiDownloadTaskManager {
    private static final String TAG = "EpiDownloadTaskManager__";
    /**
     * Lazily created in getInstance; the constructor registers the network listener, so each new
     * instance adds another listener.
     */
    private static EpiDownloadTaskManager instance = null;

    /**
     * Static but assigned in the constructor, so it stays null until getInstance has been called
     * once.
     */
    public static String savePath;
    private Context context;

    /**
     * One thread, so queued download tasks run one after another in the order they were submitted.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Set to false by the first bulk resume and back to true only when the network is reported
     * lost, so repeated "available" callbacks without a loss in between resume nothing.
     */
    private static boolean canAutoResume = true;

    private EpiDownloadTaskManager() {
        context = AppUtils.getContext();

        // Fails fast here, because getExternalFilesDir and the database setup below both need a
        // context.
        if (context == null) {
            throw new RuntimeException(TAG + ": Surprise ! DeviceUtil.getContext() = null !");
        }

        savePath = context.getExternalFilesDir("xbdownloads").toString();

        logDebug(TAG, "SAVE_PATH: " + savePath);

        DownloadRecordStore.init(new OrmTableRegistrar(context, DownloadTaskDBOrmBean.class));
        NetStatusReceiver.addListener(new NetStatusReceiver.NetworkListener() {
            @Override
            public void onNetworkChanged(boolean isAvailable, int dataState) {
                if (isAvailable) {
                    logDebug(TAG, "network is  available, resume all work");
                    resumeAllTasks();
                } else {
                    logDebug(TAG, "network is not available, pause all work");
                    // Passes false so live tasks are deactivated; records with no live task are
                    // marked status 7 instead.
                    pauseAllForNetwork(false);
                    // Re-arms the bulk resume so the next "available" callback restarts what this
                    // pause stopped.
                    canAutoResume = true;
                }
            }
        });
    }

    public static EpiDownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new EpiDownloadTaskManager();
        }
        return instance;
    }

    public static boolean isWaiting(EpiDownloadTaskDBBean downloadTaskDBBean) {
        // Status 0; getUnfinishedTasks skips these records, so they are only started through
        // addTask.
        return downloadTaskDBBean.getDownload_status() == 0;
    }

    public static boolean isTerminal(EpiDownloadTaskDBBean downloadTaskDBBean) {
        // Statuses 4, 5 and 6. Because 6 is in this set, records with that status are left out of
        // the bulk pause and resume.
        return (downloadTaskDBBean.getDownload_status() == 5)
                || (downloadTaskDBBean.getDownload_status() == 6)
                || (downloadTaskDBBean.getDownload_status() == 4);
    }

    public static boolean isActive(EpiDownloadTaskDBBean downloadTaskDBBean) {
        return (downloadTaskDBBean.getDownload_status() == 1)
                || (downloadTaskDBBean.getDownload_status() == 3)
                || (downloadTaskDBBean.getDownload_status() == 2);
    }

    public static boolean isPaused(EpiDownloadTaskDBBean downloadTaskDBBean) {
        return downloadTaskDBBean.getDownload_status() == 6;
    }

    public static boolean isWaitingNetwork(EpiDownloadTaskDBBean downloadTaskDBBean) {
        return downloadTaskDBBean.getDownload_status() == 7;
    }

    public static void removeTaskRecord(EpiDownloadTaskDBBean epiDownloadTaskDBBean) {
        EpiDownloadTaskDataSource.getInstance().deleteTask(epiDownloadTaskDBBean);
    }

    /**
     * Sets the status on the bean and persists it right away, so the stored record and the
     * in-memory bean agree before any task is queued.
     */
    public static void updateStatus(EpiDownloadTaskDBBean bean, int status) {
        bean.setDownload_status(status);
        EpiDownloadTaskDataSource.getInstance().saveOrUpdate(bean);
    }

    private void startDownload(EpiDownloadTaskDBBean bean) {
        logDebug(TAG, "putEpiDownloadTask " + bean);

        // The status is saved as 1 before the task is queued, so the record already counts as
        // active while it waits on the one-thread executor.
        updateStatus(bean, 1);

        NewDownloadTask task = new NewDownloadTask(bean);
        executor.execute(task);
    }

    private void startResumeDownload(EpiDownloadTaskDBBean bean) {
        logDebug(TAG, "putResumeDownloadTask " + bean);

        updateStatus(bean, 1);
        ResumeDownloadTask task = new ResumeDownloadTask(bean);
        executor.execute(task);
    }

    public DownloadTask findDownloadTask(String taskId) {
        // Looks the task up by id; returns null when no live task exists for that id, and each
        // caller checks for that.
        return BaseDownloadTask.getDownloadTask(taskId);
    }

    private boolean isNetworkAvailable() {
        boolean isNetWorkAvailable = AppUtils.isNetworkAvailable();

        logError(TAG, "isNetworkAvailable = " + isNetWorkAvailable);

        return isNetWorkAvailable;
    }


    /**
     * Returns null when the store has no records at all, but an empty list when records exist and
     * all are filtered out; callers must handle both. The list keeps statuses 1, 2, 3, 7 and any
     * other value not in {0, 4, 5, 6}.
     */
    private List<EpiDownloadTaskDBBean> getUnfinishedTasks() {
        List<EpiDownloadTaskDBBean> unfinishedEpiDownloadTaskDBBeans = null;

        List<EpiDownloadTaskDBBean> epiDownloadTaskDBBeans = EpiDownloadTaskDataSource.getInstance().getAllTasks();

        if (epiDownloadTaskDBBeans == null || epiDownloadTaskDBBeans.isEmpty()) {
            logError(TAG, "unfinishedDownloadTasks = null or empty");
        } else {
            unfinishedEpiDownloadTaskDBBeans = new ArrayList<>();
            for (EpiDownloadTaskDBBean epiDownloadTaskDBBean : epiDownloadTaskDBBeans) {
                if (isTerminal(epiDownloadTaskDBBean) || isWaiting(epiDownloadTaskDBBean)) {
                    continue;
                }
                unfinishedEpiDownloadTaskDBBeans.add(epiDownloadTaskDBBean);
            }

            // Reverses the store's order, so with records stored as A, B, C the bulk resume queues
            // C, then B, then A.
            Collections.reverse(unfinishedEpiDownloadTaskDBBeans);//反转
            logDebug(TAG, "unfinishedEpiDownloadTaskDBBeans size : " + unfinishedEpiDownloadTaskDBBeans.size());
        }

        return unfinishedEpiDownloadTaskDBBeans;
    }

    /**
     * Only checks for null: an empty list just skips the loop.
     */
    public synchronized void pauseAllForNetwork(boolean isActive) {
        List<EpiDownloadTaskDBBean> unfinishedDownloadTasks = getUnfinishedTasks();

        if (unfinishedDownloadTasks == null) {
            logError(TAG, "notifyNewWorkNotAvailable: unfinishedDownloadTasks = null, no need");
        } else {
            //有则暂停
            for (EpiDownloadTaskDBBean tmpDownloadTask : unfinishedDownloadTasks) {
                DownloadTask downloadTask = null;

                downloadTask = findDownloadTask(tmpDownloadTask.getTask_id());

                if (downloadTask != null) {
                    // A live task is toggled but its stored status is not changed; only records
                    // with no live task are rewritten to 7.
                    downloadTask.setActive(isActive);
                    logDebug(TAG, "setNetworking false: pause task " + tmpDownloadTask);
                } else {
                    updateStatus(tmpDownloadTask, 7);
                }
            }
        }
    }


    /**
     * Does nothing when the network is down, so a call made before connectivity returns does not
     * use up canAutoResume.
     */
    public synchronized void resumeAllTasks() {
        //是否处于网络可用
        boolean isNetworkAvailable = isNetworkAvailable();

        if (isNetworkAvailable) {
            List<EpiDownloadTaskDBBean> unfinishedDownloadTasks = getUnfinishedTasks();

            if (unfinishedDownloadTasks == null || unfinishedDownloadTasks.isEmpty()) {
                logDebug(TAG, "no downloadInner task need to downloadInner");
            } else {
                //有则恢复

                if (canAutoResume) {
                    // Cleared before the loop, so a second call while this one runs in another
                    // thread, or later in the process, is rejected until a network loss re-arms
                    // it.
                    canAutoResume = false;

                    for (int i = 0; i < unfinishedDownloadTasks.size(); i++) {
                        EpiDownloadTaskDBBean task = unfinishedDownloadTasks.get(i);

                        startResumeDownload(task);

                        logError(TAG, "putResumeDownloadTask ," + "resume task " + task);
                    }
                } else {
                    logError(TAG, "canAutoResumeAllTasks = false, autoResumeAllTasks() has been invoke in this process");
                }
            }
        }
    }

    /**
     * Acts only on status 5; any other status is logged and ignored.
     */
    public synchronized void retryFailedTask(EpiDownloadTaskDBBean epiDownloadBean) {
        if (epiDownloadBean == null) {
            logError(TAG, "updateFailedTask failed epiDownloadBean == null");
            return;
        }

        if (epiDownloadBean.getDownload_status() != 5) {
            logDebug(TAG, "updateFailedTask: tmpEpiDownloadBean not failed \n" + epiDownloadBean);
        } else {
            logDebug(TAG, "updateFailedTask: tmpEpiDownloadBean STATUS_FAILED remove " + "and cancel self " + epiDownloadBean.toString());

            DownloadTask downloadTask = findDownloadTask(epiDownloadBean.getTask_id());
            if (downloadTask != null) {
                try {
                    // The old live task is cancelled first so the resumed download does not run
                    // beside it; a failure to cancel is printed and the retry still goes ahead.
                    downloadTask.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no network the record stays at status 5, so the user can retry again later.
            if (!isNetworkAvailable()) {
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38, \u8bf7\u7a0d\u540e\u91cd\u8bd5");
            } else {
                startResumeDownload(epiDownloadBean);
            }
        }
    }

    public synchronized void addTask(EpiDownloadTaskDBBean epiDownloadBean) {
        if (epiDownloadBean == null) {
            logError(TAG, "add task failed epiDownloadBean == null");
            return;
        }

        // The download is reported before the duplicate and network checks, so it is counted even
        // when no download starts.
        StatisticsControl.getInstance().reportDownload();

        EpiDownloadTaskDBBean tmpEpiDownloadBean = EpiDownloadTaskDataSource.getInstance().findTask(epiDownloadBean.getSecId(), epiDownloadBean.getProgramId(), epiDownloadBean.getTypeId());

        // Skips only when a matching record exists and the incoming bean is not at status 0; a
        // bean at status 0 is started even if already stored.
        if (tmpEpiDownloadBean != null && !isWaiting(epiDownloadBean)) {
            logError(TAG, "addTask: no need add task " + tmpEpiDownloadBean.toString());
        } else {
            if (!isNetworkAvailable()) {
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38, \u8bf7\u7a0d\u540e\u91cd\u8bd5");
            } else {
                startDownload(epiDownloadBean);
            }
        }
    }


    public boolean resumeTask(EpiDownloadTaskDBBean epiDownloadTaskDBBean) {
        boolean isSucceed = false;

        // Only status 6 can be resumed here; on success the status becomes 1 and true is returned,
        // otherwise false.
        if (epiDownloadTaskDBBean.getDownload_status() == 6) {
            if (!isNetworkAvailable()) {
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38, \u8bf7\u7a0d\u540e\u91cd\u8bd5");
            } else {
                startResumeDownload(epiDownloadTaskDBBean);
                isSucceed = true;
            }
        } else {
            logError(TAG, "resumeTask , not resume task status not STATUS_PAUSED  :  " + epiDownloadTaskDBBean);
        }

        return isSucceed;
    }

    public void pauseTask(EpiDownloadTaskDBBean epiDownloadTaskDBBean) {
        // Accepts statuses 1, 2 and 3 only.
        if (!isActive(epiDownloadTaskDBBean)) {
            logError(TAG, "not working status, cannot pause: status = " + epiDownloadTaskDBBean.getDownload_status());
        } else {
            logDebug(TAG, "pauseTask " + epiDownloadTaskDBBean);

            // Persisted before the live task is paused, so the record reads 6 even when no live
            // task is found or pause() throws.
            updateStatus(epiDownloadTaskDBBean, 6);

            DownloadTask downloadTask = findDownloadTask(epiDownloadTaskDBBean.getTask_id());

            if (downloadTask != null) {
                try {
                    downloadTask.pause();
                    logDebug(TAG, "downloadTask.pauseDownLoadTask " + epiDownloadTaskDBBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                logDebug(TAG, "Warning download task = null");
            }
        }
    }

    public boolean cancelAndDeleteTask(EpiDownloadTaskDBBean epiDownloadTaskDBBean) {
        logDebug(TAG, "cancelAndDeleteTask " + epiDownloadTaskDBBean);

        // The record is removed before the live task is cancelled, so it is gone even if the
        // lookup or cancel throws.
        removeTaskRecord(epiDownloadTaskDBBean);

        try {
            DownloadTask downloadTask = findDownloadTask(epiDownloadTaskDBBean.getTask_id());

            if (downloadTask != null) {
                logError(TAG, "cancel downloadTask of downloader_v2 ");
                downloadTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always returns true, whether or not a live task existed or could be cancelled.
        return true;
    }

    public void cancelTaskInBackground(final EpiDownloadTaskDBBean bean) {
        // Starts a new thread for each call; the delete and cancel run off the calling thread and
        // nothing reports back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelAndDeleteTask(bean);
            }
        }).start();
    }

    public int getTaskProgress(EpiDownloadTaskDBBean bean) {
        int percent;

        DownloadTask downloadTask = findDownloadTask(bean.getTask_id());

        if (downloadTask != null) {
            // Scales the task's progress by 1000 and truncates: a progress of 0.4567 gives 456.
            // Returns 0 when there is no live task.
            percent = (int) (downloadTask.getProgress() * 1000.0);
        } else {
            percent = 0;
        }

        return percent;
    }

    public long getDownloadedSize(EpiDownloadTaskDBBean epiDownloadTaskDBBean) {
        long size = 0;

        try {
            // Goes straight to DownloadManager2 instead of findDownloadTask; a missing task makes
            // the next line throw, which is caught, so the method returns 0.
            DownloadTask downloadTask = DownloadManager2.getInstance().getTask(epiDownloadTaskDBBean.getTask_id());
            size = downloadTask.calculateTotalSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
