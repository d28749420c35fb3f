package app.db;

/**
 * 一个下载任务的记录(表 DownloadTaskDBOrmBean 的一行);修改过的字段带标记,只更新它们
 */
public class DownloadRecord {
    private String taskId;
    private String url;
    private String savePath;
    private long totalUrlNum = 0;
    private long downloadedUrlNum = 0;
    private long curUrlTotalLength = 0;
    private long curUrlReadLength = 0;
    private String finalFilePath = "";
    private String parsedData = "";
    private short supportBreak = 0;

    private boolean urlModified, savePathModified, totalUrlNumModified, downloadedUrlNumModified,
            curUrlTotalLengthModified, curUrlReadLengthModified, finalFilePathModified, parsedDataModified,
            supportBreakModified;

    public DownloadRecord() {
    }

    /** 从存储读出之后:没有未保存的修改 */
    public void init() {
        clearModifiedFlags();
    }

    public void clearModifiedFlags() {
        urlModified = savePathModified = totalUrlNumModified = downloadedUrlNumModified = false;
        curUrlTotalLengthModified = curUrlReadLengthModified = finalFilePathModified = false;
        parsedDataModified = supportBreakModified = false;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        urlModified = true;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
        savePathModified = true;
    }

    public String getDownloadDir() {
        return getSavePath();
    }

    public void setDownloadDir(String downloadDir) {
        setSavePath(downloadDir);
    }

    public long getTotalUrlNum() {
        return totalUrlNum;
    }

    public void setTotalUrlNum(long totalUrlNum) {
        this.totalUrlNum = totalUrlNum;
        totalUrlNumModified = true;
    }

    public int getTotalFiles() {
        return (int) totalUrlNum;
    }

    public void setTotalFiles(int totalFiles) {
        setTotalUrlNum(totalFiles);
    }

    public long getDownloadedUrlNum() {
        return downloadedUrlNum;
    }

    public void setDownloadedUrlNum(long downloadedUrlNum) {
        this.downloadedUrlNum = downloadedUrlNum;
        downloadedUrlNumModified = true;
    }

    public int getCompletedFiles() {
        return (int) downloadedUrlNum;
    }

    public long getCurUrlTotalLength() {
        return curUrlTotalLength;
    }

    public void setCurUrlTotalLength(long curUrlTotalLength) {
        this.curUrlTotalLength = curUrlTotalLength;
        curUrlTotalLengthModified = true;
    }

    /** 最近下载的文件的大小(单文件任务即其文件大小) */
    public long getFileSize() {
        return curUrlTotalLength;
    }

    public long getCurUrlReadLength() {
        return curUrlReadLength;
    }

    public void setCurUrlReadLength(long curUrlReadLength) {
        this.curUrlReadLength = curUrlReadLength;
        curUrlReadLengthModified = true;
    }

    public String getFinalFilePath() {
        return finalFilePath;
    }

    public void setFinalFilePath(String finalFilePath) {
        this.finalFilePath = finalFilePath;
        finalFilePathModified = true;
    }

    public String getFinalPath() {
        return getFinalFilePath();
    }

    public void setFinalPath(String finalPath) {
        setFinalFilePath(finalPath);
    }

    public String getParsedData() {
        return parsedData;
    }

    public void setParsedData(String parsedData) {
        this.parsedData = parsedData;
        parsedDataModified = true;
    }

    public String getPlayUrlJson() {
        return getParsedData();
    }

    public void setPlayUrlJson(String playUrlJson) {
        setParsedData(playUrlJson);
    }

    public short getSupportBreak() {
        return supportBreak;
    }

    public void setSupportBreak(short supportBreak) {
        this.supportBreak = supportBreak;
        supportBreakModified = true;
    }

    /** 完成的比例 0..1 */
    public double getProgress() {
        if (totalUrlNum <= 0)
            return 0;
        double r = (double) downloadedUrlNum / totalUrlNum;
        double curUrlR = (curUrlTotalLength == 0) ? 0 : (double) curUrlReadLength / curUrlTotalLength / totalUrlNum;
        return r + curUrlR;
    }

    public boolean isUrlModified() {
        return urlModified;
    }

    public boolean isSavePathModified() {
        return savePathModified;
    }

    public boolean isTotalUrlNumModified() {
        return totalUrlNumModified;
    }

    public boolean isDownloadedUrlNumModified() {
        return downloadedUrlNumModified;
    }

    public boolean isCurUrlTotalLengthModified() {
        return curUrlTotalLengthModified;
    }

    public boolean isCurUrlReadLengthModified() {
        return curUrlReadLengthModified;
    }

    public boolean isFinalFilePathModified() {
        return finalFilePathModified;
    }

    public boolean isParsedDataModified() {
        return parsedDataModified;
    }

    public boolean isSupportBreakModified() {
        return supportBreakModified;
    }

    @Override
    public String toString() {
        return "DownloadRecord{taskId='" + taskId + "', url='" + url + "', savePath='" + savePath
                + "', totalUrlNum=" + totalUrlNum + ", downloadedUrlNum=" + downloadedUrlNum
                + ", curUrlTotalLength=" + curUrlTotalLength + ", curUrlReadLength=" + curUrlReadLength
                + ", finalFilePath='" + finalFilePath + "', supportBreak=" + supportBreak + "}";
    }
}
