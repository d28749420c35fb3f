package app.db;

import java.util.List;

import downloadtask.DownloadTaskDao;

/**
 * 下载记录的读写,交给 init 时给定的 dao
 */
public class DownloadRecordStore {
    private static DownloadRecordStore instance;
    private final DownloadTaskDao dao;

    private DownloadRecordStore(DownloadTaskDao dao) {
        this.dao = dao;
    }

    public static synchronized void init(DownloadTaskDao dao) {
        instance = new DownloadRecordStore(dao);
    }

    public static synchronized DownloadRecordStore getInstance() throws Exception {
        if (instance == null)
            throw new IllegalStateException("DownloadRecordStore未初始化");
        return instance;
    }

    public synchronized List<DownloadRecord> loadAll() throws Exception {
        return dao.getAllDownloadTasks();
    }

    public synchronized void insert(DownloadRecord record) throws Exception {
        dao.addDownloadTask(record);
    }

    public synchronized void update(DownloadRecord record) throws Exception {
        dao.updateDownloadTask(record);
    }

    public void save(DownloadRecord record) throws Exception {
        update(record);
    }

    public synchronized void delete(String taskId) throws Exception {
        dao.deleteDownloadTask(taskId);
    }
}
