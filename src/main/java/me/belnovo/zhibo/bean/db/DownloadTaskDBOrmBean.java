package me.belnovo.zhibo.bean.db;

import app.db.DownloadRecord;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DownloadTaskDBOrmBean")
public class DownloadTaskDBOrmBean {

    /**
     * Values for supportBreak: 1 means resumable, 2 means not resumable and 0 means unknown, which
     * is also the field's default.
     */
    public static final short SUPPRT_BREAK = 1;
    public static final short NOT_SUPPRT_BREAK = 2;
    public static final short UNKOWN_SUPPRT_BREAK = 0;
    private static final String TAG = "DownloadTaskDBOrmBean__";

    /**
     * This is the primary key, so each task id maps to a single row.
     */
    @DatabaseField(columnName = "taskId", id = true)
    String taskId;// 任务id
    @DatabaseField(columnName = "url")
    String url;// 原始地址
    @DatabaseField(columnName = "savePath")
    String savePath;// 保存到路径
    /**
     * Defaults to 0, so a bean built with the no-arg constructor reports 0 from getPercent until
     * this is set.
     */
    @DatabaseField(columnName = "totalUrlNum")
    long totalUrlNum = 0;// 总的视频url个数
    @DatabaseField(columnName = "downloadedUrlNum")
    long downloadedUrlNum = 0;// 已下载的url个数
    @DatabaseField(columnName = "curUrlTotalLength")
    long curUrlTotalLength = 0;// 当前下载的url的总长度
    @DatabaseField(columnName = "curUrlReadLength")
    long curUrlReadLength = 0;// 当前url已下载的长度。
    @DatabaseField(columnName = "finalFilePath")
    String finalFilePath = "";// 文件最终保存到的路径
    @DatabaseField(columnName = "parsedData")
    String parsedData = "";// 解析之后的数据

    @DatabaseField(columnName = "supportBreak")
    short supportBreak = 0;// 是否支持断点续传。
    // 0表示不确定，1表示支持，2表示不支持。

    public DownloadTaskDBOrmBean() {

    }

    /**
     * Takes all ten stored fields in column order, and fromDownloadTaskDB uses it.
     */
    public DownloadTaskDBOrmBean(String taskId, String url, String savePath, long totalUrlNum, long downloadedUrlNum, long curUrlTotalLength, long curUrlReadLength, String finalFilePath, String parsedData, short supportBreak) {
        this.taskId = taskId;
        this.url = url;
        this.savePath = savePath;
        this.totalUrlNum = totalUrlNum;
        this.downloadedUrlNum = downloadedUrlNum;
        this.curUrlTotalLength = curUrlTotalLength;
        this.curUrlReadLength = curUrlReadLength;
        this.finalFilePath = finalFilePath;
        this.parsedData = parsedData;
        this.supportBreak = supportBreak;
    }

    /**
     * Builds a bean by reading each of the record's ten getters. A null record throws
     * NullPointerException at the first getter call.
     */
    public static DownloadTaskDBOrmBean fromDownloadTaskDB(DownloadRecord downloadTaskDB) {
        DownloadTaskDBOrmBean objAndroid = new DownloadTaskDBOrmBean(downloadTaskDB.getTaskId(), downloadTaskDB.getUrl(), downloadTaskDB.getSavePath(), downloadTaskDB.getTotalUrlNum(), downloadTaskDB.getDownloadedUrlNum(), downloadTaskDB.getCurUrlTotalLength(), downloadTaskDB.getCurUrlReadLength(), downloadTaskDB.getFinalFilePath(), downloadTaskDB.getParsedData(), downloadTaskDB.getSupportBreak());
        return objAndroid;
    }

    public long getCurUrlReadLength() {
        return curUrlReadLength;
    }

    public long getCurUrlTotalLength() {
        return curUrlTotalLength;
    }

    public long getDownloadedUrlNum() {
        return downloadedUrlNum;
    }

    public String getFinalFilePath() {
        return finalFilePath;
    }

    public String getParsedData() {
        return parsedData;
    }

    /**
     * 表示完成百分之多少
     */
    public double getPercent() {
        // Guards the divisions below, so a task with no URLs counts as 0 complete.
        if (totalUrlNum == 0) {
            return 0;
        }
        // The cast comes before the division so the finished share is fractional; for example, 1
        // of 4 URLs gives 0.25 rather than integer 0.
        double r = (double) downloadedUrlNum / totalUrlNum;

        // The current URL's read fraction is divided by the URL count because it is one of
        // totalUrlNum parts. With 50 of 100 bytes read and 4 URLs, this adds 0.5 / 4 = 0.125. An
        // unknown length of 0 adds nothing.
        double curUrlR = (curUrlTotalLength == 0) ? (double) (0) : (double) curUrlReadLength / curUrlTotalLength / totalUrlNum;

        // The result is a fraction rather than a value out of 100: 0.25 + 0.125 = 0.375 in the
        // example above.
        return r + curUrlR;
    }

    public String getSavePath() {
        return savePath;
    }

    public short getSupportBreak() {
        return supportBreak;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTotalUrlNum() {
        return totalUrlNum;
    }

    public String getUrl() {
        return url;
    }

    public void setCurUrlReadLength(long curUrlReadLength) {
        this.curUrlReadLength = curUrlReadLength;
    }

    public void setCurUrlTotalLength(long curUrlTotalLength) {
        this.curUrlTotalLength = curUrlTotalLength;
    }

    public void setDownloadedUrlNum(long downloadedUrlNum) {
        this.downloadedUrlNum = downloadedUrlNum;
    }

    public void setFinalFilePath(String finalFilePath) {
        this.finalFilePath = finalFilePath;
    }

    public void setParsedData(String parsedData) {
        this.parsedData = parsedData;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSupportBreak(short supportBreak) {
        this.supportBreak = supportBreak;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalUrlNum(long totalUrlNum) {
        this.totalUrlNum = totalUrlNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Does the reverse of fromDownloadTaskDB, copying the same ten fields into a new
     * DownloadRecord through its setters.
     */
    public DownloadRecord toDownloadTaskDB() {
        DownloadRecord downloadTaskEntry = new DownloadRecord();
        downloadTaskEntry.setTaskId(getTaskId());
        downloadTaskEntry.setUrl(getUrl());
        downloadTaskEntry.setSavePath(getSavePath());
        downloadTaskEntry.setTotalUrlNum(getTotalUrlNum());
        downloadTaskEntry.setDownloadedUrlNum(getDownloadedUrlNum());
        downloadTaskEntry.setCurUrlTotalLength(getCurUrlTotalLength());
        downloadTaskEntry.setCurUrlReadLength(getCurUrlReadLength());
        downloadTaskEntry.setFinalFilePath(getFinalFilePath());
        downloadTaskEntry.setParsedData(getParsedData());
        downloadTaskEntry.setSupportBreak(getSupportBreak());
        return downloadTaskEntry;
    }

    @Override
    public String toString() {
        // Prints every stored field.
        return "DownloadTaskDBOrmBean{" +
                "taskId='" + taskId + '\'' +
                ", url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                ", totalUrlNum=" + totalUrlNum +
                ", downloadedUrlNum=" + downloadedUrlNum +
                ", curUrlTotalLength=" + curUrlTotalLength +
                ", curUrlReadLength=" + curUrlReadLength +
                ", finalFilePath='" + finalFilePath + '\'' +
                ", parsedData='" + parsedData + '\'' +
                ", supportBreak=" + supportBreak +
                '}';
    }
}
