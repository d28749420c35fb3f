/*
 * Shared base for runnable episode download jobs. It holds one database bean, and its helpers look
 * up, register or refresh a task in DownloadManager2, then run that task with headers decoded from
 * the bean's JSON header string. Before any transfer starts, download and resume consult
 * shouldRun, which checks that the bean is still in EpiDownloadTaskDataSource and is not in a
 * waiting, network-waiting, paused or terminal state in EpiDownloadTaskManager. Exceptions are
 * caught and logged, so callers see a failure only as a null DownloadResult. Subclasses supply run
 * and decide what each result means.
 */
package me.belnovo.zhibo.download;

import android.util.Log;

import java.util.HashMap;

import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import app.download.DownloadManager2;
import app.download.DownloadResult;
import app.download.DownloadTask;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.Logger2;

public abstract class BaseDownloadTask implements Runnable {

    /**
     * Bean of the episode this job works on; shouldRun and retryDownload read it, and subclasses
     * change its fields in place before storing a status.
     */
    EpiDownloadTaskDBBean downloadBean;

    public BaseDownloadTask(EpiDownloadTaskDBBean epiDownloadBean) {
        this.downloadBean = epiDownloadBean;
    }


    /**
     * Any exception is printed and turned into a null return, so null means either not found or
     * lookup failed.
     */
    public static DownloadTask getDownloadTask(String task_id) {
        DownloadTask downloadTask = null;
        try {
            downloadTask = DownloadManager2.getInstance().getTask(task_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadTask;
    }

    /**
     * Reruns a task already known to EpiDownloadTaskManager, using headers from the job's own bean
     * rather than from a passed bean. Returns null when the task is not found or the download
     * throws.
     */
    public DownloadResult retryDownload(String task_id) {
        DownloadTask downloadTask = EpiDownloadTaskManager.getInstance().findDownloadTask(task_id);
        if (downloadTask != null) {
            try {
                return downloadTask.download(parseHeaders(downloadBean));
            } catch (Exception e) {
                Logger2.logError(TAG, String.format("Download retryDownloadInner failed.... epiDownloadBean %s\n %s",
                        downloadBean.toString(), Log.getStackTraceString(e)));
            }
        } else Logger2.logError(TAG, "retryDownloadInner failed, downloadTask = null");
        return null;
    }

    static final String TAG = "EpiDownloadTask__Base__";

    /**
     * Works in three steps: find the task by id, refresh it with the bean's current url, save path
     * and headers if found, or else add a new task, then download. A null return covers a bean
     * with no url, a shouldRun veto, a null task and any exception.
     */
    public DownloadResult download(EpiDownloadTaskDBBean epiDownloadBean) {
        DownloadResult result = null;

        if (epiDownloadBean != null && epiDownloadBean.getUrl() != null) {
            // Null when the bean has no header string; it is passed on as is.
            HashMap<String, String> headers = parseHeaders(epiDownloadBean);

            DownloadTask downloadTask = null;
            try {
                downloadTask = DownloadManager2.getInstance().getTask(epiDownloadBean.getTask_id());
            } catch (Exception e) {
                Logger2.logError(TAG, String.format("getDownloadTask failed.... epiDownloadBean %s\n %s",
                        epiDownloadBean.toString(), Log.getStackTraceString(e)));
            }

            if (downloadTask != null) {
                try {

                    Logger2.logDebug(TAG, "downloadTask != null  start compare task: " + epiDownloadBean);
                    // The boolean is only logged; the task is fetched again afterwards so the
                    // download uses the entry as updated.
                    boolean same = DownloadManager2.getInstance().updateTask(epiDownloadBean.getTask_id(), epiDownloadBean.getUrl(),
                            EpiDownloadTaskManager.savePath, headers);
                    Logger2.logDebug(TAG, String.format("compareTask result: same = %s now getDownloadTask", same));
                    downloadTask = DownloadManager2.getInstance().getTask(epiDownloadBean.getTask_id());
                } catch (Exception e) {
                    Logger2.logError(TAG, String.format("compareTask failed.... epiDownloadBean %s\n %s",
                            epiDownloadBean.toString(), Log.getStackTraceString(e)));
                }
            }

            try {
                // Also reached when the lookup or the update threw, so a failure there falls
                // through to creating a fresh task under the same id.
                if (downloadTask == null) {
                    Logger2.logDebug(TAG, "downloadTask == null , will create a new Task");
                    downloadTask = DownloadManager2.getInstance().addTask(epiDownloadBean.getTask_id(),
                            epiDownloadBean.getUrl(), EpiDownloadTaskManager.savePath, headers);
                }

                // Checked after the task exists but before the download starts, so a pause or
                // removal during the lookup still ends the job with a null result.
                if (!shouldRun()) {
                    return result;
                }

                if (downloadTask != null) {
                    // execute downloadInner
                    Logger2.logDebug(TAG, "download now...");
                    result = downloadTask.download(headers);
                } else {
                    Logger2.logError(TAG, "Error! downloadResult = null");
                }


            } catch (Exception e) {
                Logger2.logError(TAG, String.format("Download failed.... epiDownloadBean %s\n %s",
                        epiDownloadBean.toString(), Log.getStackTraceString(e)));
            }
        } else {
            Logger2.logError(TAG, "epiDownloadBean not right, download failed" + epiDownloadBean);
        }
        return result;
    }

    void setStatus(EpiDownloadTaskDBBean epiDownloadBean, int status) {
        EpiDownloadTaskManager.getInstance().updateStatus(epiDownloadBean, status);
    }

    /**
     * True only when the bean is non-null, is still found in the data source by section, program
     * and type id, and matches none of the manager's waiting, network-waiting, paused or terminal
     * checks. The first matching case is logged and the later checks are skipped.
     */
    boolean shouldRun() {
        boolean result = false;
        if (downloadBean == null) {
            Logger2.logDebug(TAG, "epiDownloadBean == null!, download end");
        } else if (EpiDownloadTaskDataSource.getInstance().findTask(downloadBean.getSecId(),
                downloadBean.getProgramId(), downloadBean.getTypeId()) == null) {
            Logger2.logDebug(TAG, "not find download Task from Data Source !, download end");
        }
        // 开始下载之前判断任务是否在队列中
        else if (EpiDownloadTaskManager.getInstance().isWaiting(downloadBean)) {
            Logger2.logError(TAG, "isNaStatus, should not run task\n epiDownloadBean: " + downloadBean);
        }
        // 网络异常直接跳过不处理
        else if (EpiDownloadTaskManager.getInstance().isWaitingNetwork(downloadBean)) {
            Logger2.logError(TAG, "isNetWorkUnavailableStatus, should not run task\n epiDownloadBean: " + downloadBean);
        }
        // 被暂停
        else if (EpiDownloadTaskManager.getInstance().isPaused(downloadBean)) {
            Logger2.logError(TAG, "isPauseStatus, should not run task\n epiDownloadBean: " + downloadBean);
        }
        // 任务最终结束
        else if (EpiDownloadTaskManager.getInstance().isTerminal(downloadBean)) {
            Logger2.logError(TAG, "isEndStatus, should not run task\n epiDownloadBean: " + downloadBean);
        }
        // 该任务可以执行开始下载
        else {
            result = true;
        }
        return result;
    }

    /**
     * Decodes the bean's header JSON into a raw HashMap. Logs and returns null when the bean has
     * no header.
     */
    HashMap<String, String> parseHeaders(EpiDownloadTaskDBBean epiDownloadBean) {
        HashMap<String, String> headers = null;
        if (epiDownloadBean.getHeader() != null) {
            headers = JsonUtils.fromJson(epiDownloadBean.getHeader(), HashMap.class);
            Logger2.logDebug(TAG, "Header got: " + JsonUtils.toJson(headers));
        } else {
            Logger2.logError(TAG, "Header is null");
        }
        return headers;
    }

    /**
     * Unlike download it never creates a task. A missing task, a shouldRun veto or an exception
     * all return null, which ResumeDownloadTask treats as a reason to start a new download.
     */
    public DownloadResult resume(EpiDownloadTaskDBBean epiDownloadBean) {
        DownloadResult downloadResult = null;
        try {
            DownloadTask downloadTask = DownloadManager2.getInstance().getTask(epiDownloadBean.getTask_id());
            if (!shouldRun()) {
                return downloadResult;
            }
            if (downloadTask != null) {
                downloadResult = downloadTask.resume(parseHeaders(epiDownloadBean));
            } else {
                Logger2.logError(TAG, "resume Task failed downloadTask is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadResult;
    }

}
