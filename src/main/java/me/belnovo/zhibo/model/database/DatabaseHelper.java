/*
 * Opens the app's single SQLite database file through ORMLite, keeps one shared helper per
 * process, and maps the listed entity classes to tables. On first creation each listed table is
 * created. On any version increase all listed tables are dropped and then recreated, so stored
 * rows do not survive an upgrade. DAOs are handed out through getDao, which creates a table on
 * demand and caches the DAO by class name. BaseOrmDao obtains its DAO by calling getInstance and
 * then getDao.
 */
package me.belnovo.zhibo.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.DianboConfig;
import me.belnovo.zhibo.bean.db.DownloadTaskDBOrmBean;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.utils.Logger2;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Process-wide helper, created lazily by getInstance with the Context of its first caller;
     * contexts passed on later calls are ignored.
     */
    private static DatabaseHelper instance;

    /**
     * Returns the shared helper, building it on the first call; the whole method is synchronized,
     * so two threads cannot both construct one.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    // 数据库的查询处理Dao
    private Map<String, Dao> daoCache = new HashMap<>();

    private String logTag = "DataBaseHelper_";

    /**
     * The file name and schema version 8 are fixed here. Raising the version makes the open helper
     * call onUpgrade on the next open, which wipes and rebuilds every table in tableClasses.
     */
    public DatabaseHelper(Context context) {
        super(context, "ormlite_sql.db", null, 8);
    }

    /**
     * Entity classes whose tables are created in onCreate and dropped and recreated in onUpgrade;
     * the array order only sets the order of the create and drop calls.
     */
    Class[] tableClasses = new Class[]{
            ChannelConfigBean.class,
            DianBoHistory.class,
            PlayHistory.class,
            DianboConfig.class,
            EpiDownloadTaskDBBean.class,
            DownloadTaskDBOrmBean.class
    };

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Logger2.logDebug(logTag, "gao: DataBaseHelper");
        createTables(connectionSource);
    }

    /**
     * Creates each missing table in turn. A SQLException ends the loop and is only printed, so
     * later tables stay uncreated until getDao creates them on demand.
     */
    private void createTables(ConnectionSource connectionSource) {
        try {
            for (int i = 0; i < tableClasses.length; i++) {
                TableUtils.createTableIfNotExists(connectionSource, tableClasses[i]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every listed table with ignoreErrors set, so a table that no longer exists, for
     * example one dropped on an earlier version step, raises no error.
     */
    private void dropTables(ConnectionSource connectionSource) {
        try {
            for (int i = 0; i < tableClasses.length; i++) {
                TableUtils.dropTable(connectionSource, tableClasses[i], true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每个升级版本都会删除全部表，最后重新建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Logger2.buildTag("database upgrade :" + oldVersion + " to " + newVersion);
        // Walks each version step from oldVersion+1 to newVersion, and every branch drops all
        // tables. Upgrading from 5 to 8 therefore drops them three times, and the ignore-errors
        // flag lets the repeated drops pass.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    dropTables(connectionSource);
                    break;
                default:
                    dropTables(connectionSource);
                    break;
            }


        }
        // Tables are rebuilt once, after all the drops, leaving an empty schema at the new
        // version.
        createTables(connectionSource);
        Logger2.buildTag("upgrade database to:");
    }

    /**
     * Caches DAOs by fully qualified class name. The first request for a class also creates its
     * table if it is missing, so entities that are not in tableClasses still get a table.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(
            Class<T> clazz) throws SQLException {
        String name = clazz.getName();
        if (daoCache.containsKey(name)) {
            return (D) daoCache.get(name);
        } else {
            TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
            D dao = super.getDao(clazz);
            daoCache.put(name, dao);
            return dao;
        }
    }

    /**
     * After close the DAO cache is cleared and set to null, so getDao must not be called on this
     * instance afterwards.
     */
    @Override
    public void close() {
        super.close();
        daoCache.clear();
        daoCache = null;
    }
}
