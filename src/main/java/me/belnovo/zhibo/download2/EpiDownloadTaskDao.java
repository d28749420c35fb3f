/*
 * Reads and writes episode download records through the ORMLite Dao supplied by BaseOrmDao. It
 * offers a newest-first listing, a filter by program and type, and single-row create, update and
 * delete. Any SQLException from the database passes straight to the caller.
 */
package me.belnovo.zhibo.download2;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.model.user.BaseOrmDao;
import me.belnovo.zhibo.utils.Logger2;

public class EpiDownloadTaskDao extends BaseOrmDao<EpiDownloadTaskDBBean> {


    private static final String TAG = "EpiDownloadDao";

    public EpiDownloadTaskDao(Context context) {
        super(context, EpiDownloadTaskDBBean.class);
    }

    /**
     * Passing false to orderBy sorts in descending order, so the most recently inserted record
     * comes first.
     */
    public List<EpiDownloadTaskDBBean> getAll() throws SQLException {
        List<EpiDownloadTaskDBBean> resultList = getDao().queryBuilder().orderBy("insert_time", false).query();
        Logger2.logDebug(TAG, "getAllSync ---------------------\n all list:" + (resultList == null ? "null" : resultList.toString()));
        return resultList;
    }

    /**
     * Both columns must match, and no match yields an empty list.
     */
    public List<EpiDownloadTaskDBBean> getProgramDownloads(String programId, String typeId) throws SQLException {
        List<EpiDownloadTaskDBBean> resultList = getDao().queryBuilder().where().eq("programId", programId).and().eq("typeId", typeId).query();
        Logger2.logDebug(TAG, "getDownloadBeansOfParticularProgram ---------------- \n all list:" + (resultList == null ? "null" : resultList.toString()));
        return resultList;
    }

    /**
     * 放弃
     */
    @Deprecated
    public EpiDownloadTaskDBBean getEpiDownload(String programId, String typeId, int episodeTitle) throws SQLException {
        // The int episode title is compared with the secId column; when several rows match, only
        // the first one returned is used.
        List<EpiDownloadTaskDBBean> datas = getDao().queryBuilder().where().eq("programId", programId).and().eq("typeId", typeId).and().eq("secId", episodeTitle).query();
        Logger2.logDebug(TAG, "getDownloadBeansOfParticularEpi ---------------- \n all list:" + (datas == null ? "null" : datas.toString()));
        EpiDownloadTaskDBBean bean = null;
        if (datas != null && datas.size() > 0) {
            bean = datas.get(0);
        } else {
            // To the caller, no match is not an error: it is logged and null is returned.
            Logger2.logError(TAG, String.format("query datas == null || datas.size() <= 0, no epi downloadInner data programId: %s,typeId: %s,epiTitle: %s ",
                    programId, typeId, episodeTitle));
        }
        return bean;
    }

    public void create(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().create(download);
    }

    /**
     * ORMLite's update and delete find the row by the bean's id field, so the bean must carry the
     * id of a stored row.
     */
    public void update(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().update(download);
    }

    public void delete(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().delete(download);
    }
}
