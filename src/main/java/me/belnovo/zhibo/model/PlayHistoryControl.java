/*
 * Saves and loads playback history through two DAOs: a PlayHistoryDao that holds one row per
 * played item, and a DianBoHistoryDao that is read for episode titles. Saving runs on a background
 * thread and trims the table to the newest maxHistoryCount rows by last_play_time. Loading goes
 * through RequestLauncher, whose supplier queries rows newest first and fills each with display
 * data. Live entries (type 0) take their name and logo from a channel list that findChannel finds
 * lazily and keeps in channelList. Other entries take an episode label built from their
 * DianBoHistoryDao row.
 */
package me.belnovo.zhibo.model;

import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.ChannelInfoFull;
import me.belnovo.zhibo.bean.ProgramImgBean;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.model.user.DianBoHistoryDao;
import me.belnovo.zhibo.model.user.PlayHistoryDao;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.utils.http.HttpParams;

import org.json.JSONArray;

/**
 * 播放历史
 */
public class PlayHistoryControl extends BaseModel {

    /**
     * Upper bound on kept rows: savePlayHistory deletes every row past this index in the
     * newest-first list. It is public, static and not final, so changing it affects all instances.
     */
    public static int maxHistoryCount = 30;  // 最多保存多少条播放历史
    /**
     * Despite its name this is the DianBoHistoryDao; fillHistory reads episode titles from it by
     * program id.
     */
    DianBoHistoryDao playHistoryHelper;
    /**
     * Despite its name this is the PlayHistoryDao holding the history rows that are saved, trimmed
     * and loaded here.
     */
    final PlayHistoryDao dianboHistoryHelper;
    /**
     * Channel list cached after the first successful lookup in findChannel. It stays null until
     * then, so a failed lookup is tried again on the next call.
     */
    List<ChannelInfo> channelList;

    public PlayHistoryDao getDianboHistoryHelper() {
        return dianboHistoryHelper;
    }

    public DianBoHistoryDao getPlayHistoryHelper() {
        return playHistoryHelper;
    }

    public PlayHistoryControl(LifecycleOwner owner) {
        super(owner);
        playHistoryHelper = new DianBoHistoryDao(AppUtils.getContext());
        dianboHistoryHelper = new PlayHistoryDao(AppUtils.getContext());

    }

    /**
     * Returns the channel whose id equals cid. It tries the refresh cache first, then a full
     * channel request run synchronously through execute(). It returns null when neither yields a
     * list or no id matches.
     */
    private ChannelInfo findChannel(String cid) {
        if (channelList == null) {
            try {
                // Any Throwable is caught, so a missing or failing refresh cache only leads to the
                // network fallback below.
                channelList = TvRefreshControl.instance.getChannelCache();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        if (channelList == null) {
            try {
                // TvControl is built with a null owner and a null listener, and execute() blocks
                // until the response arrives. Any exception, including one from a null response,
                // is caught and leaves channelList null.
                RequestController<ChannelInfoFull> requestController = new TvControl(null).requestChannelInfoFull(null);
                ChannelInfoFull response = (ChannelInfoFull) requestController.execute().data;
                channelList = response.getChannelDataList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (channelList != null) {
            for (ChannelInfo channelInfo : channelList) {
                // Entries with a null channel id are skipped, and a null cid never matches.
                if (channelInfo.getChannelId() != null && channelInfo.getChannelId().equals(cid)) {
                    return channelInfo;
                }

            }
        }


        return null;
    }


    /**
     * 加载节目图片
     */
    public void loadProgramImages(List<String> ids, ResponseListener<ProgramImgBean> callback) {
        // The ids are sent as one JSON array string in programIds; for example, ids 12 and 34
        // become ["12","34"].
        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            jsonArr.put(ids.get(i));
        }
        HttpParams params = new HttpParams();
        params.putString("programIds", jsonArr.toString());
        exec("/m/programlist", params, ProgramImgBean.class, callback);
    }

    /**
     * 保存播放历史，超出最大条数的旧记录会被删除
     */
    public void savePlayHistory(final PlayHistory history) {
        // Saving and trimming run in the background, so this method returns before the row is
        // written.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDianboHistoryHelper().savePlayHistory(history);
                Log.d("PlayHistoryControl", history.toString());

                try {
                    // Newest first, so the rows to drop are those at index maxHistoryCount and
                    // beyond.
                    List<PlayHistory> list = getDianboHistoryHelper().getDao().queryBuilder().orderBy("last_play_time", false).query();
                    logHistories(list);

                    if (list.size() > maxHistoryCount) {
                        com.j256.ormlite.stmt.DeleteBuilder<PlayHistory, Integer> deleteBuilder = getDianboHistoryHelper().getDao().deleteBuilder();
                        com.j256.ormlite.stmt.Where<PlayHistory, Integer> where = deleteBuilder.where();
                        // Example: with 32 rows and a limit of 30, the ids at index 30 and 31 each
                        // get an eq clause, and or(2) joins those two clauses into one id = a OR
                        // id = b condition.
                        for (int i = maxHistoryCount; i < list.size(); i++) {
                            where.eq("id", list.get(i).getId());
                        }
                        where.or(list.size() - maxHistoryCount);
                        deleteBuilder.delete();
                        Log.d("PlayHistoryControl", "err:" + deleteBuilder.toString());
                    }

                    // This logs the list read before the delete, so it still includes the removed
                    // rows.
                    logHistories(list);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void logHistories(List<PlayHistory> list) {
        /*如果有的话，打印*/
        if (list != null) {
            Log.d("PlayHistoryControl", "all list:" + list.toString());
        } else {
            Log.d("PlayHistoryControl", "all list: null");
        }
    }

    /**
     * 加载最近一次播放
     *
     * @param callback 回调
     */
    public void loadLastPlayHistory(ResponseListener<PlayHistory> callback) {

        // The supplier runs the newest-first query limited to one row; when the table is empty it
        // returns null for the listener.
        RequestLauncher<PlayHistory> requestLauncher = new RequestLauncher<PlayHistory>(new ValueSupplier<PlayHistory>() {
            @Override
            public PlayHistory get() throws Exception {
                List<PlayHistory> list = getDianboHistoryHelper().getDao().queryBuilder().orderBy("last_play_time", false).limit(1L).query();
                logHistories(list);
                PlayHistory history = null;
                if (list != null && list.size() > 0) {
                    history = list.get(0);
                    // Only this single row is filled; for a live entry, findChannel may go to the
                    // network.
                    fillHistory(history);
                }
                return history;
            }
        }, callback, getInjectable());
    }

    /**
     * 补充恢复历史数据
     */
    private void fillHistory(PlayHistory history) {
        // Type 0 is live: the channel supplies the name and the image, preferring the large logo.
        // Any other type is on-demand and only gets an episode label. In both cases filled records
        // whether the extra data was found.
        if (history.getType() == 0) {/* 0 直播，其它 点播*/
            ChannelInfo channel = findChannel(history.getCid());
            if (channel != null) {
                history.setFilled(true);
                history.setName(channel.getChannelName());
                history.setImg(channel.getChannelLogoLarge() != null ? channel.getChannelLogoLarge() : channel.getChannelLogo());
            } else {
                history.setFilled(false);
            }


        } else {
            DianBoHistory dianBoHistory = getPlayHistoryHelper().findByProgramId(history.getPid());
            if (dianBoHistory != null) {
                // The int type ids are turned into decimal strings before being compared with
                // typeid. A title-episode type shows the stored title as is, a no-episode type
                // shows an empty label, and every other type wraps the stored value as 第N集.
                if (((int) TvControl.Companion.getTitleEpisodeTypeId() + "").equals(history.getTypeid())) {
                    history.setEp(dianBoHistory.getEp_title());
                } else if (((int) TvControl.Companion.getNoEpisodeTypeId() + "").equals(history.getTypeid())) {
                    history.setEp("");
                } else {
                    history.setEp("第" + dianBoHistory.getEp_title() + "集");
                }

                history.setFilled(true);
            } else {
                history.setFilled(false);
            }


        }
    }

    /**
     * 加载所有的播放历史
     */
    public void loadPlayHistories(ResponseListener<List<PlayHistory>> callback) {
        // The supplier reads every row newest first and fills each one. Every live row calls
        // findChannel, but after the first successful lookup the cached channelList is reused.
        RequestLauncher<List<PlayHistory>> requestLauncher = new RequestLauncher<List<PlayHistory>>(new ValueSupplier<List<PlayHistory>>() {
            @Override
            public List<PlayHistory> get() throws Exception {
                List<PlayHistory> list = getDianboHistoryHelper().getDao().queryBuilder().orderBy("last_play_time", false).query();

                if (list != null) {
                    for (PlayHistory playHistory : list) {
                        fillHistory(playHistory);
                    }
                }

                logHistories(list);

                return list;
            }
        }, callback, getInjectable());

    }

}
