/*
 * Looks up a single on-demand playback history row by programId.
 */
package me.belnovo.zhibo.model.user;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.utils.Logger2;

public class DianBoHistoryDao extends BaseOrmDao<DianBoHistory> {

    public DianBoHistoryDao(Context mContext) {
        super(mContext, DianBoHistory.class);
    }

    public DianBoHistory findByProgramId(String pid) {
        try {
            // Several rows may share a programId, and only the first one returned is used; an
            // error or no match yields null.
            List<DianBoHistory> list = getDao().queryForEq("programId", pid);
            if (list != null && list.size() > 0) {
                Logger2.buildTag("history list size:" + list.size());
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
