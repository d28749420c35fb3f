/*
 * Base for the user-layer DAOs. It fetches a cached ORMLite DAO for the entity class from the
 * shared DatabaseHelper and offers an upsert and an insert on top of it. Subclasses issue their
 * queries through getDao, which throws if the DAO could not be obtained at construction.
 */
package me.belnovo.zhibo.model.user;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.model.database.DatabaseHelper;

public class BaseOrmDao<T> {

    private DatabaseHelper helper;
    private Context context;

    private Dao<T, Integer> dao;

    /**
     * A SQLException while getting the DAO is only printed and leaves dao null; the failure
     * surfaces later as a RuntimeException from getDao.
     */
    public BaseOrmDao(Context mContext, Class<T> cls) {
        context = mContext;
        helper = DatabaseHelper.getInstance(mContext);
        try {
            dao = helper.getDao(cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert: the handler finds matching rows, and if any exist the first row's id is copied onto
     * entity, which is then updated; otherwise entity is created. A null list from the handler
     * counts as no match.
     */
    public void save(T entity, MatchHandler<T> handler) {
        try {
            List<T> list = handler.findExisting(entity);
            if (list != null && list.size() > 0) {
                handler.copyId(list.get(0), entity);
                getDao().update(entity);
            } else {
                getDao().create(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the row count reported by create, or -1 when a SQLException occurs.
     */
    public int insert(T entity) {
        int result = -1;
        try {
            result = getDao().create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Dao<T, Integer> getDao() {
        if (dao == null) {
            throw new RuntimeException("BaseOrmDao:  Error ! dao = null! have you init BaseOrmDao correctly ?");
        } else {
            return dao;
        }
    }

    public interface MatchHandler<T> {
        List<T> findExisting(T entity);

        void copyId(T src, T to);
    }
}
