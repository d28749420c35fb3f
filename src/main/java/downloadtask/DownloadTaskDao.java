package downloadtask;

import java.util.List;

import app.db.DownloadRecord;

/**
 * 下载记录的存储
 */
public interface DownloadTaskDao {
    List<DownloadRecord> getAllDownloadTasks() throws Exception;

    void addDownloadTask(DownloadRecord downloadTask) throws Exception;

    void deleteDownloadTask(String taskId) throws Exception;

    void updateDownloadTask(DownloadRecord downloadTask) throws Exception;
}
