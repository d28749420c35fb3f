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

    public List<EpiDownloadTaskDBBean> getAll() throws SQLException {
        List<EpiDownloadTaskDBBean> resultList = getDao().c().a("insert_time", false).b();
        Logger2.logDebug(TAG, "getAllSync ---------------------\n all list:" + (resultList == null ? "null" : resultList.toString()));
        return resultList;
    }

    public List<EpiDownloadTaskDBBean> getProgramDownloads(String programId, String typeId) throws SQLException {
        List<EpiDownloadTaskDBBean> resultList = getDao().c().e().a("programId", programId).a().a("typeId", typeId).c();
        Logger2.logDebug(TAG, "getDownloadBeansOfParticularProgram ---------------- \n all list:" + (resultList == null ? "null" : resultList.toString()));
        return resultList;
    }

    /**
     * 放弃
     */
    @Deprecated
    public EpiDownloadTaskDBBean getEpiDownload(String programId, String typeId, int episodeTitle) throws SQLException {
        List<EpiDownloadTaskDBBean> datas = getDao().c().e().a("programId", programId).a().a("typeId", typeId).a().a("secId", episodeTitle).c();
        Logger2.logDebug(TAG, "getDownloadBeansOfParticularEpi ---------------- \n all list:" + (datas == null ? "null" : datas.toString()));
        EpiDownloadTaskDBBean bean = null;
        if (datas != null && datas.size() > 0) {
            bean = datas.get(0);
        } else {
            Logger2.logError(TAG, String.format("query datas == null || datas.size() <= 0, no epi downloadInner data programId: %s,typeId: %s,epiTitle: %s ",
                    programId, typeId, episodeTitle));
        }
        return bean;
    }

    public void create(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().c(download);
    }

    public void update(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().e(download);
    }

    public void delete(EpiDownloadTaskDBBean download) throws SQLException {
        getDao().a(download);
    }
}
