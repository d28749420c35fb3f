/*
 * Implements DownloadTaskDao for DownloadRecord objects by storing them as DownloadTaskDBOrmBean
 * rows. Construction creates the table if it is absent, and reads go through ORMLite and convert
 * each bean back to a record. Adds write the whole bean, updates write only the columns the record
 * flags as modified, and deletes run raw SQL on the helper's writable SQLite database. After each
 * add or update the record's modified flags are cleared, so the next update writes only later
 * changes.
 */
package me.belnovo.zhibo.download2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.db.DownloadRecord;
import downloadtask.DownloadTaskDao;
import me.belnovo.zhibo.bean.db.DownloadTaskDBOrmBean;
import me.belnovo.zhibo.model.database.DatabaseHelper;
import me.belnovo.zhibo.model.user.BaseOrmDao;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger2;

public class OrmTableRegistrar extends BaseOrmDao<DownloadTaskDBOrmBean> implements DownloadTaskDao {

    public OrmTableRegistrar(Context context, Class<DownloadTaskDBOrmBean> aClass) {
        super(context, aClass);
        // set up the table of the bean class on the dao's connection source
        try {
            // A failure here is only logged, so construction still completes.
            TableUtils.createTableIfNotExists(getDao().getConnectionSource(), aClass);
        } catch (SQLException e) {
            Logger2.logError("DownloadTaskDaoORMLiteImpl__", Log.getStackTraceString(e));
        }
    }

    /**
     * A null list becomes an empty one, so callers always get a non-null list.
     */
    private List<DownloadRecord> convertToDownloadTasks(List<DownloadTaskDBOrmBean> beans) {
        List<DownloadRecord> downloadTasks = new ArrayList<>();
        if (beans != null) {
            for (DownloadTaskDBOrmBean bean : beans) {
                downloadTasks.add(bean.toDownloadTaskDB());
            }
        }
        return downloadTasks;
    }

    @Override
    public List<DownloadRecord> getAllDownloadTasks() throws Exception {
        List<DownloadTaskDBOrmBean> list = getDao().queryForAll();
        Logger2.logDebug("DownloadTaskDaoORMLiteImpl__", "getAllDownloadTaskDB = " + list);
        return convertToDownloadTasks(list);
    }

    @Override
    public void addDownloadTask(DownloadRecord downloadTask) throws Exception {
        DownloadTaskDBOrmBean bean = DownloadTaskDBOrmBean.fromDownloadTaskDB(downloadTask);
        // createOrUpdate inserts the bean or, if a row with its id already exists, updates that
        // row.
        getDao().createOrUpdate(bean);
        Logger2.logDebug("DownloadTaskDaoORMLiteImpl__", "addDownloadTaskToDB " + bean);
        // Clearing the flags after the write means a later updateDownloadTask call writes only
        // fields changed from here on.
        downloadTask.clearModifiedFlags();
    }

    @Override
    public void deleteDownloadTask(String taskId) throws Exception {
        SQLiteDatabase database = DatabaseHelper.getInstance(AppUtils.getAppContext()).getWritableDatabase();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, and otherwise rolls back; a taskId with no matching row deletes nothing and
        // raises no error.
        database.beginTransaction();
        String sql = "delete from DownloadTaskDBOrmBean where taskId = ?";
        try {
            database.execSQL(sql, new Object[]{taskId});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Logger2.logDebug("DownloadTaskDaoORMLiteImpl__", "deleteDownloadTaskToDB sql = " + sql);
    }

    /**
     * 更新DownloadTask
     */
    @Override
    public void updateDownloadTask(DownloadRecord downloadTask) throws Exception {
        long startTime = System.currentTimeMillis();

        // Each modified field appends "column=?," and its value as a string, so the placeholders
        // and args stay in the same order.
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (downloadTask.isUrlModified()) {
            sb.append("url=?,");
            args.add(String.valueOf(downloadTask.getUrl()));
        }
        if (downloadTask.isSavePathModified()) {
            sb.append("savePath=?,");
            args.add(String.valueOf(downloadTask.getSavePath()));
        }
        if (downloadTask.isTotalUrlNumModified()) {
            sb.append("totalUrlNum=?,");
            args.add(String.valueOf(downloadTask.getTotalUrlNum()));
        }
        if (downloadTask.isDownloadedUrlNumModified()) {
            sb.append("downloadedUrlNum=?,");
            args.add(String.valueOf(downloadTask.getDownloadedUrlNum()));
        }
        if (downloadTask.isCurUrlTotalLengthModified()) {
            sb.append("curUrlTotalLength=?,");
            args.add(String.valueOf(downloadTask.getCurUrlTotalLength()));
        }
        if (downloadTask.isCurUrlReadLengthModified()) {
            sb.append("curUrlReadLength=?,");
            args.add(String.valueOf(downloadTask.getCurUrlReadLength()));
        }
        if (downloadTask.isFinalFilePathModified()) {
            sb.append("finalFilePath=?,");
            args.add(String.valueOf(downloadTask.getFinalFilePath()));
        }
        if (downloadTask.isParsedDataModified()) {
            sb.append("parsedData=?,");
            args.add(String.valueOf(downloadTask.getParsedData()));
        }
        if (downloadTask.isSupportBreakModified()) {
            sb.append("supportBreak=?,");
            args.add(String.valueOf(downloadTask.getSupportBreak()));
        }
        String setStr = sb.toString();
        if (!TextUtils.isEmpty(setStr)) {
            // Example: with only url and savePath modified, setStr is "url=?,savePath=?,", the
            // substring drops the trailing comma, and the SQL becomes "update
            // DownloadTaskDBOrmBean set url=?,savePath=? where taskId = ?" with args [url,
            // savePath, taskId].
            String sql = String.format("update DownloadTaskDBOrmBean set %s where taskId = ?", setStr.substring(0, setStr.length() - 1));
            // taskId is added last because its placeholder comes after every SET placeholder.
            args.add(String.valueOf(downloadTask.getTaskId()));
            Logger2.logDebug("DownloadTaskDaoORMLiteImpl__", "updating task :  isParsedDataModify() " + downloadTask.isParsedDataModified());
            getDao().updateRaw(sql, args.toArray(new String[0]));
        } else {
            Logger2.logError("DownloadTaskDaoORMLiteImpl__","No need update , setStr is empty.  task = " + downloadTask.toString());
        }
        long timeGet = System.currentTimeMillis() - startTime;
        Logger2.logDebug("DownloadTaskDaoORMLiteImpl__","update time cost: " + timeGet);
        // The flags are cleared in both branches, but if updateRaw throws, this line is not
        // reached and the flags stay set.
        downloadTask.clearModifiedFlags();
    }

}
