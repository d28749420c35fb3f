/*
 * Assembles what a player screen needs for one program: the episode list, the play policy and,
 * optionally, watch history. Each piece is fetched synchronously and cached in fields of this
 * model, keyed by id (and source id where used). requestPlayData and requestChooseNum wrap these
 * loaders in a RequestLauncher supplier, so the blocking calls run inside the launcher, and both
 * share the same episode cache. After a fresh episode list arrives, statuses from the local
 * download table are merged into its items. The loaders are synchronized, so a second request for
 * the same id waits and can then reuse the first fetch.
 */
package me.belnovo.zhibo.model;

import android.content.Context;
import android.util.Pair;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.PlayPolicyBean;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.download2.EpiDownloadTaskDao;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.model.user.DianBoHistoryDao;

public class PlayDataModel extends BaseModel {
    private TvControl tvControl;
    private PlayPolicyControl playPolicyControl;
    private DianBoHistoryDao historyRepository;
    private EpiDownloadTaskDao downloadRepository;
    /**
     * Cached episode list, valid for the ids stored in lastId and lastSourceId; the policy and
     * history caches keep their own key fields.
     */
    private ChooseNumBean chooseNum;
    private PlayPolicyControl.PlayPolicyProxyBean  playPolicy;
    private DianBoHistory history;
    private String lastId,lastSourceId;
    private String historyId,policyId,policySourceId;

    public PlayDataModel(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        this.tvControl=new TvControl(lifecycleOwner);
        this.playPolicyControl=new PlayPolicyControl(lifecycleOwner);
        this.historyRepository=new DianBoHistoryDao(context);
        this.downloadRepository=new EpiDownloadTaskDao(context);
    }

    /**
     * Returns the episode list plus a flag. The flag is false when this call fetched anew and true
     * when the cached list was reused. If the fetch throws, chooseNum stays null while lastId is
     * still updated, so the null check makes the next call retry.
     */
    private synchronized Pair<ChooseNumBean,Boolean> loadChooseNum(String id,String sourceId){
        boolean isNewData=true;
        if(chooseNum==null||!id.equals(lastId)||!sourceId.equals(lastSourceId)){
            // Cleared before fetching so that a failed request returns null instead of the
            // previous program's list.
            chooseNum=null;
            try {
                 chooseNum = tvControl.requestChooseNum(sourceId, id, new ResponseListener<ChooseNumBean>() {
                        @Override
                        public int getRequestStrategy() {
                            return 2;
                        }
                }).execute().data;
                // Must run after chooseNum holds the new list, because it writes download states
                // into this.chooseNum's items.
                markDownloadState(id, sourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isNewData=false;
            lastId=id;
            lastSourceId=sourceId;
        }
        return new Pair<ChooseNumBean, Boolean>(chooseNum,isNewData);
    }

    /**
     * Reads a program's history from the local table and caches it by program id. A null result or
     * a read error leaves history null, so the next call reads again.
     */
    private synchronized DianBoHistory loadHistory(String id){
        if(history==null||!id.equals(historyId)){
            try {
                this.history = this.historyRepository.findByProgramId(id);
            } catch (Exception e) {
                this.history = null;
                e.printStackTrace();
            }
            historyId=id;
        }
        return this.history;
    }

    /**
     * Same caching scheme as loadChooseNum, applied to the play policy. If playPolicy is still
     * null after the request, an empty proxy bean is stored, so this never returns null.
     */
    private synchronized PlayPolicyControl.PlayPolicyProxyBean loadPlayPolicy(String id,String sourceId){
        if(playPolicy==null||(!id.equals(policyId))||(!sourceId.equals(policySourceId))){
            try {
                PlayPolicyBean bean=playPolicyControl.requestPlayPolicy(id, sourceId, 0, null).execute().data;
                playPolicy=PlayPolicyControl.toProxyBean(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(playPolicy==null){
                playPolicy=new PlayPolicyControl.PlayPolicyProxyBean();
            }
            policyId=id;
            policySourceId=sourceId;
        }
        return playPolicy;
    }

    /**
     * Inside the supplier the order is episode list, then policy, then history (only when
     * withHistory is set). Any step may return cached data, and history is null when withHistory
     * is false.
     */
    public RequestLauncher requestPlayData(final String id, final String sourceId, final boolean withHistory, ResponseListener<PlayData> responseListener) {
        return new RequestLauncher(new ValueSupplier() {
            @Override
            public Object get() throws Exception {
                Pair<ChooseNumBean,Boolean> chooseNumPair=loadChooseNum(id,sourceId);
                PlayPolicyControl.PlayPolicyProxyBean  playPolicy = loadPlayPolicy(id,sourceId);
                DianBoHistory history = withHistory?loadHistory(id):null;
                return new PlayData(chooseNumPair.first,history,playPolicy,chooseNumPair.second);
            }
        }, responseListener, getInjectable());
    }

    public void requestChooseNum(final String id, final String sourceId, ResponseListener<ChooseNumBean> responseListener){
        new RequestLauncher(new ValueSupplier() {
            @Override
            public Object get() throws Exception {
                return loadChooseNum(id,sourceId).first;
            }
        }, responseListener, getInjectable());
    }

    /**
     * Copies each download task's status onto every episode item with the same section id. Does
     * nothing when the list, its items or the downloads are null; the cost is downloads × items
     * comparisons.
     */
    private void markDownloadState(String programId, String sourceId) throws SQLException {
        List<EpiDownloadTaskDBBean> downloads = downloadRepository.getProgramDownloads(programId, sourceId);
        if (this.chooseNum != null && this.chooseNum.getVodDataList() != null && downloads != null) {
            for (EpiDownloadTaskDBBean downloadTaskBean : downloads) {
                for (ChooseNumBean.vodDataList item : this.chooseNum.getVodDataList()) {
                    if (item.getSecId() == downloadTaskBean.getSecId()) {
                        item.setDownloadState(downloadTaskBean.getDownload_status());
                    }
                }
            }
        }
    }

    /**
     * Snapshot handed to the listener; isNewData carries loadChooseNum's flag unchanged.
     */
    public static class PlayData {
        public final ChooseNumBean chooseNum;
        public final DianBoHistory history;
        public final PlayPolicyControl.PlayPolicyProxyBean playPolicy;
        public final boolean isNewData;

        public PlayData(ChooseNumBean chooseNum, DianBoHistory history, PlayPolicyControl.PlayPolicyProxyBean playPolicy,boolean isNewData) {
            this.chooseNum = chooseNum;
            this.history = history;
            this.playPolicy = playPolicy;
            this.isNewData=isNewData;
        }
    }
}
