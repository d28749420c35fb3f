/*
 * Stores per-channel configuration rows, identified either by cid or by the pair of pid and secId.
 * The finders return the first matching row or null. saveChannelConfig updates the matching row in
 * place or inserts a new one.
 */
package me.belnovo.zhibo.model.user;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.ChannelConfigBean;

public class ChannelConfigDao extends BaseOrmDao<ChannelConfigBean> {

    public ChannelConfigDao(Context mContext) {
        super(mContext, ChannelConfigBean.class);
    }

    public ChannelConfigBean findByCid(String cid) {
        if (cid == null) {
            return null;
        }
        try {
            List<ChannelConfigBean> list = getDao().queryForEq("cid", cid);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both columns must match, so the same pid with a different secId is a different row.
     */
    public ChannelConfigBean findByPidAndSecId(String pid, int secId) {
        if (pid == null) {
            return null;
        }
        try {

            List<ChannelConfigBean> list = getDao().queryBuilder().where().eq("pid", pid).and().eq("secId", secId).query();


            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveChannelConfig(ChannelConfigBean configBean) {
        try {
            // A cid takes priority. When it is set, pid is cleared, so the row is keyed by cid
            // alone and is not found by pid and secId lookups.
            if (configBean.getCid() != null) {
                configBean.setPid(null);
            }

            List<ChannelConfigBean> list = null;

            // Picks the lookup by the same rule as the finders; with neither cid nor pid set, list
            // stays null and a new row is created.
            if (configBean.getCid() != null) {
                list = getDao().queryForEq("cid", configBean.getCid());
            } else if (configBean.getPid() != null) {
                list = getDao().queryBuilder().where().eq("pid", configBean.getPid()).and().eq("secId", configBean.getSecId()).query();
            }
            if (list != null && list.size() > 0) {
                // Reusing the stored id makes update overwrite that row. For example, an existing
                // row with id 7 for cid "c1" is replaced rather than duplicated.
                configBean.setId(list.get(0).getId());
                getDao().update(configBean);
            } else {
                getDao().create(configBean);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
