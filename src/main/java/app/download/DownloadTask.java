/*
 * Runs one download. It holds the record, the resolved play URL and volatile pause, cancel and
 * state flags. It builds a job for the play URL's type, hands the job this task and waits for
 * job.execute to return. setPlayUrl must be called before download or resume, because download
 * reads the type without a null check.
 */
package app.download;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.job.DownloadJob;
import app.job.M3u8DownloadJob;
import app.job.SegmentDownloadJob;
import app.job.SingleFileDownloadJob;
import app.log.Logger;
import app.net.ExceptionUtils;
import app.db.DownloadRecord;
import app.db.DownloadRecordStore;
import playurl.PlayUrl;

/**
 * 单个下载任务的管理
 */
public class DownloadTask {

    private final String taskId;

    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    /**
     * Compared against DownloadManager2.stateRunning and stateIdle; download sets it to running
     * before the job starts and back to idle after the job returns.
     */
    private volatile short state;
    private DownloadRecord record = null;
    private PlayUrl playUrl = null;
    private double progress = 0;
    private volatile boolean active = true;
    private volatile boolean reset = false;
    /**
     * getDownloadedBytes returns this same object, so every holder updates one shared total.
     */
    private AtomicLong downloadedBytes =  new AtomicLong();

    public DownloadTask(String taskId, DownloadRecord record) {
        this.taskId = taskId;
        this.record = record;
        record.setTaskId(taskId);
    }

    /**
     * Clearing paused first is what lets download get past its paused check; calling download
     * directly on a paused task returns code 2 instead.
     */
    public DownloadResult resume(Map<String, String> httpHeaders) throws Exception {
        this.paused = false;
        return download(httpHeaders);
    }

    /**
     * The checks run in this order. A finished record returns code 0 with its path, even if the
     * task was paused or cancelled; a finished record has a nonzero total equal to the completed
     * count and a non-empty final path. Otherwise a cancelled task gives code 3, a paused task
     * gives code 2, and an already running task throws.
     */
    public DownloadResult download(Map<String, String> httpHeaders) throws Exception {

        this.setActive(true);
        this.setReset(false);
        if(record.getTotalFiles()!=0 && record.getTotalFiles() == record.getCompletedFiles() && record.getFinalPath().length() != 0){
            return new DownloadResult(0,record.getFinalPath());
        }else  if(isCancelled()){
            return new DownloadResult(3,"下载任务已经取消过了");
        }else if(isPaused()){
            return new DownloadResult(2,"下载任务已经暂停过了");
        }else if(state == DownloadManager2.stateRunning){
            throw new Exception("任务已经正在下载中");
        }else{
            this.setState(DownloadManager2.stateRunning);
            DownloadJob job = null;

            if(playUrl.type.equals("m3u8")){
                job =  new M3u8DownloadJob(playUrl,this, httpHeaders);
            }else if(playUrl.type.equals("segment_video")){
                job =  new SegmentDownloadJob(playUrl,this, httpHeaders);
            }else if(playUrl.type.equals("single")){
                job =  new SingleFileDownloadJob(playUrl,this, httpHeaders);
            }
            // An unknown type leaves job null, so the state goes back to idle before throwing;
            // otherwise a later call would be rejected as already running.
            if(job == null){
                this.setState(DownloadManager2.stateIdle);
                throw new Exception("下载地址失效或不支持下载");
            }else{
                // The total comes from the parse, for example 3 keys plus 40 segments give 43, and
                // later calls use it in the completeness check.
                record.setTotalFiles(playUrl.totalUrlNum);
                Logger.log("下载器"+playUrl.type+"开始下载:"+record.getTitle()+",总文件数"+record.getTotalFiles(),"info");
                DownloadResult downloadResult = job.execute();
                // Code 3 deletes the partial folder, the same path cancel uses. Code 0 stores the
                // job's message as the final path, and a failed save is only logged, so the result
                // is still returned.
                if(downloadResult.code == 3){
                    DownloadManager2.getInstance().deleteFiles(record.getDownloadDir()+"/"+this.getTaskId()+"/");
                }else if(downloadResult.code == 0){
                    try {
                        record.setFinalPath(downloadResult.message);
                        DownloadRecordStore.getInstance().save(record);
                    } catch (Exception e) {
                        Logger.log("保存最终路径"+downloadResult.message+"失败 ,  but ignore","warn");
                    }
                }
                this.setState(DownloadManager2.stateIdle);
                return downloadResult;
            }
        }
    }


    public String getTaskId() {
        return taskId;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public  void setPlayUrl(PlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    public  void setState(short state) {
        this.state = state;
    }

    public  void setActive(boolean active) {
        this.active = active;
    }

    public  void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public short getState() {
        return state;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public double getProgress() {
        return progress;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public boolean isActive() {
        return active;
    }

    public AtomicLong getDownloadedBytes() {
        return downloadedBytes;
    }

    public boolean isReset() {
        return reset;
    }

    public void pause() {
        this.paused = true;
    }

    public void cancel() throws Exception {
        /**
         * 1 标记取消,让下载循环停止
         * 2 任务空闲时删除已下载的文件
         * 3 从任务map中移除
         * */
        this.markCancelled();
        // A running task's folder is not deleted here; download deletes it if the job returns code
        // 3.
        if(state==DownloadManager2.stateIdle){
            DownloadManager2.getInstance().deleteFiles(record.getDownloadDir()+"/"+taskId+"/");
        }
        DownloadManager2.getInstance().removeTask(taskId);
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    /**
     * Sums only the regular files directly inside downloadDir/taskId/, not subfolders. Any
     * exception gives -1; for example, a missing folder makes listFiles return null, and the loop
     * then throws.
     */
    public long calculateTotalSize() {
        long totalSize = -1;
        try {
            File file = new File(record.getDownloadDir() + "/" + taskId + "/");
            totalSize = 0;
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    totalSize += f.length();
                }
            }

            Logger.log(taskId + "文件总数量:" + file.listFiles().length+"，总大小:"+totalSize, "info");
        } catch (Exception ex1) {
            Logger.log(ExceptionUtils.stackTraceToString(ex1),"error");
            totalSize = -1;
        }
        return  totalSize;
    }
}
