/*
 * Saves play history through BaseOrmDao's upsert, matching an existing row by cid or by pid.
 */
package me.belnovo.zhibo.model.user;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.PlayHistory;

public class PlayHistoryDao extends BaseOrmDao<PlayHistory> {

    public PlayHistoryDao(Context mContext) {
        super(mContext, PlayHistory.class);
    }

    public void savePlayHistory(PlayHistory playHistory) {
        save(playHistory, new MatchHandler<PlayHistory>() {
            @Override
            public List<PlayHistory> findExisting(PlayHistory entity) {
                try {
                    // cid wins over pid. With neither set, no lookup is made and save creates a
                    // new row; a query error also returns null, which likewise leads to an insert.
                    if (entity.getCid() != null) {
                        return getDao().queryForEq("cid", entity.getCid());
                    } else if (entity.getPid() != null) {
                        return getDao().queryForEq("pid", entity.getPid());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void copyId(PlayHistory src, PlayHistory to) {
                // Copying the stored id lets save update the existing row instead of adding
                // another one.
                to.setId(src.getId());
            }
        });
    }

}
