/*
 * Reads and writes actor-like rows keyed by programId, through the shared ORMLite DAO that
 * BaseOrmDao obtains.
 */
package me.belnovo.zhibo.model.user;

import android.content.Context;
import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.ActorsLikeBean;

public class ActorsLikeDao extends BaseOrmDao<ActorsLikeBean> {

    public ActorsLikeDao(Context mContext) {
        super(mContext, ActorsLikeBean.class);
    }

    /**
     * 根据programID查找明星信息；
     */
    public List<ActorsLikeBean> findByProgramId(String pid) {
        // A null pid, a query error and an empty result all return null, so callers never receive
        // an empty list.
        if (pid == null) {
            Log.i("读取数据库", "pid为空");
            return null;
        }
        try {
            List<ActorsLikeBean> list = getDao().queryForEq("programId", pid);
            if (list != null && list.size() > 0) {
                Log.i("数据库操作", "取数据成功");
                return list;
            }
        } catch (SQLException e) {
            Log.i("数据库操作", "取数据失败");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 向数据库插入数据
     */
    public void addActorsLike(ActorsLikeBean mActorsLikeBean) {
        // Each call inserts a new row; nothing here replaces an existing row with the same
        // programId. A SQLException is only printed and logged.
        try {
            if (mActorsLikeBean.getProgramId() != null) {
                getDao().queryForEq("programId", mActorsLikeBean.getProgramId());
            }
            getDao().create(mActorsLikeBean);
            Log.i("数据库操作", "插入数据成功");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("数据库操作", "插入数据失败");
        }
    }

}
