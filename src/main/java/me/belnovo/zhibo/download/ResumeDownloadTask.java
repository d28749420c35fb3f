/*
 * Continues an existing manager task and, when that cannot end the job, hands the same bean to a
 * NewDownloadTask run on the current thread. run checks shouldRun, stores status 3 and calls the
 * base resume; handleResult then reads the same result codes as NewDownloadTask. The difference is
 * that every outcome that does not end the job falls back to a fresh download instead of returning
 * a decision.
 */
package me.belnovo.zhibo.download;

import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import app.download.DownloadResult;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.utils.Logger2;

public class ResumeDownloadTask extends BaseDownloadTask {
    private static final String TAG = "EpiDownloadTask__resume__";

    public ResumeDownloadTask(EpiDownloadTaskDBBean epiDownloadBean) {
        super(epiDownloadBean);
    }

    @Override
    public void run() {
        if (!shouldRun()) {
            return;
        }

        setStatus(downloadBean, 3);
        Logger2.logDebug(TAG, String.format("Download resume.... epiDownloadBean %s", downloadBean.toString()));

        DownloadResult downloadResult = resume(downloadBean);
        handleResult(downloadResult);
    }

    private void handleResult(DownloadResult downloadResult) {
        // Null covers a missing task, a shouldRun veto and an exception in resume, so each leads
        // to a fresh download. After a veto the new task checks shouldRun again and stops there.
        if (downloadResult == null) {
            Logger2.logError(TAG, "downloadResult = null ,need startNewEpiDownloadTask");
            fallbackToNewTask();
        } else {
            // Progress is refreshed for every non-null result before the code is read.
            downloadBean.setPercent(EpiDownloadTaskManager.getInstance().getTaskProgress(downloadBean));

            if (downloadResult.code == 0) {

                String filePath = downloadResult.message;
                downloadBean.setFilePath(filePath);
                downloadBean.setFile_size(EpiDownloadTaskManager.getInstance().getDownloadedSize(downloadBean));
                setStatus(downloadBean, 4);
                StatisticsControl.getInstance().reportDownloadSuccess();
                Logger2.logDebug(TAG, String.format("Download finished.... epiDownloadBean %s ,downloadResult %s", downloadBean.toString(), downloadResult.toString()));

            } else if (downloadResult.code == 3) {// 用户主动删除

                Logger2.logDebug(TAG, String.format("Download canceled.... epiDownloadBean %s ,downloadResult %s", downloadBean.toString(), downloadResult.toString()));
                EpiDownloadTaskManager.removeTaskRecord(downloadBean);

            } else if (downloadResult.code == 2) {// 用户主动暂停

                setStatus(downloadBean, 6);
                Logger2.logDebug(TAG, String.format("Download paused.... epiDownloadBean %s ,downloadResult %s", downloadBean.toString(), downloadResult.toString()));

            } else if (downloadResult.code == 4) {
                // 网络异常直接跳过不处理
                setStatus(downloadBean, 7);
                Logger2.logDebug(TAG, "Download paused...  STATUS_NETWORK_UNAVAILABLE.... ");

            } else if (downloadResult.code == 1) {// 下载发生异常

                Logger2.logDebug(TAG, String.format("Download error.... epiDownloadBean %s ,downloadResult %s", downloadBean.toString(), downloadResult.toString()));
                fallbackToNewTask();

            } else if (downloadResult.code == 5) {
                Logger2.logDebug(TAG, "Download RESULT_CODE_BLOCKING....try another");
                fallbackToNewTask();
            } else {
                Logger2.logError(TAG, "Download Surprise! invalid downloadInner code got" + downloadResult
                        + " epiDownloadBean " + downloadBean);
                fallbackToNewTask();
            }
        }
    }

    /**
     * Runs synchronously inside this run, so the same thread carries the whole source search. The
     * new task first releases any parser and checks shouldRun again.
     */
    private void fallbackToNewTask() {
        Logger2.logDebug(TAG, "Download resume downloadInner failed, start new EpiDownloadTask");
        new NewDownloadTask(downloadBean).run();
    }
}
