/*
 * Collects app and playback statistics and hands them as JSON objects to the ReportControl base,
 * which is set up with the /m/statlog URL and a local statistics.db database. Events are built as
 * PostBean or other beans, serialized with JsonUtils and enqueued through onEvent and postJson.
 * The open time and user create date live in PrefsStore. reportOpen records the open time, which
 * reportExit later turns into a session length in seconds. The create date decides isNewUser,
 * which switches several events to their nu_ variants or suppresses them. One shared instance is
 * reachable through getInstance.
 */
package me.belnovo.zhibo.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import com.app.common.db.DatabaseManager;
import com.app.common.report.ReportControl;

import me.belnovo.zhibo.bean.DianboNetSuckBean;
import me.belnovo.zhibo.bean.PostBean;
import me.belnovo.zhibo.bean.SwitchSourceStatistics;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.player.menu.ChooseSourceMenuView;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.DateFormatter;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.utils.StringUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器数据上报
 */
public class StatisticsControl extends ReportControl {

    /**
     * Created when the class is initialized, so the base URL and the database are read at that
     * moment.
     */
    private static final StatisticsControl INSTANCE = new StatisticsControl();
    /**
     * Used only to format times for logs and for getCreateDateText.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private StatisticsControl() {
        super(AppConfig2.INSTANCE.getCurrentBaseUrl() + "/m/statlog", 100, 10*60, 60, 2*1000, DatabaseManager.getDatabase(AppUtils.getContext(), "statistics.db"));
    }

    public static StatisticsControl getInstance() {
        return INSTANCE;
    }

    public static void saveOpenTime(long time) {
        PrefsStore.getInstance().putLong("StatisticsControl_app_open_time", time);
    }

    public static long getOpenTime() {
        return PrefsStore.getInstance().getLong("StatisticsControl_app_open_time", 0);
    }


    /**
     * 上传退出日志
     */
    public void reportExit(boolean exit) {

        // With no saved open time (0), nothing is reported. Example: opened at 1,000,000 ms and
        // exiting at 1,125,500 ms gives a delta of 125 seconds, because integer division drops the
        // remainder.
        long now = System.currentTimeMillis();
        long openTime = getOpenTime();
        if (0 == openTime) { //说明没有记录
            return;
        }

        Log.d("StatisticsControl", "open time:" + dateFormat.format(new Date(openTime)));
        Log.d("StatisticsControl", "exit time:" + dateFormat.format(new Date(now)));
        Log.d("StatisticsControl", "readable time:" + AppUtils.formatDuration(now - openTime));

        long delta = (now - openTime) / 1000;
        if (isNewUser()) {
            onEvent(new PostBean("nu_exit", delta, new Date()));
        } else {
            onEvent(new PostBean("exit", delta, new Date()));
        }
    }

    public void saveCreateDate(long start) {
        PrefsStore.getInstance().putLong("StatisticsControl_user_create_date", start);
        Log.d("StatisticsControl", "create date:" + dateFormat.format(new Date(start)));
    }

    public void reportDownload() {
        postEvent("download", 0);
    }

    public void reportDownloadSuccess() {
        postEvent("downloadsuc", 0);
    }

    public void reportDownloadFail() {
        postEvent("faildownload", 0);
    }

    public void reportLogin() {
        // Login events are only posted for new users; for others these calls do nothing.
        if (isNewUser()) {
            postEvent("nu_login", 0);
        }
    }

    public void reportLoginSuccess() {
        if (isNewUser()) {
            postEvent("nu_login_suc", 0);
        }
    }

    public void reportLoginCancel() {
        if (isNewUser()) {
            postEvent("nu_login_cancel", 0);
        }
    }

    public void reportNiminLoginSuccess() {
        if (isNewUser()) {
            postEvent("nu_login_niming_suc", 0);
        }
    }

    public void reportNiminLoginFail() {
        if (isNewUser()) {
            postEvent("nu_login_niming_fail", 0);
        }
    }

    public void reportQuery() {
        if (isNewUser()) {
            postEvent("nu_query", 0);
        } else {
            postEvent("query", 0);
        }
    }

    public void reportOpen() {
        // The open time is saved before posting, so a later reportExit can measure the session
        // from it.
        saveOpenTime(System.currentTimeMillis());
        postEvent("open", 0);
    }

    private void postEvent(String event, long value) {
        onEvent(new PostBean(event, value, new Date()));
    }

    private void postJson(JSONObject json) {
        enqueue(new JSONObject[]{json});
    }

    /**
     * Returns the raw milliseconds and the formatted time joined by ---. With no saved date this
     * is 0 and the epoch formatted in local time.
     */
    public String getCreateDateText() {
        long create = PrefsStore.getInstance().getLong("StatisticsControl_user_create_date", 0);
        return create + "---" + dateFormat.format(new Date(create));
    }

    /**
     * Serializes any bean with JsonUtils, reparses it into a JSONObject and enqueues it. A parse
     * failure is only printed, so that event is dropped.
     */
    public void onEvent(Object data) {
        try {
            String jsonStr = JsonUtils.toJson(data);
            Log.d("StatisticsControl", "上报日志：" + jsonStr);

            JSONObject json = new JSONObject(jsonStr);
            postJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点播&视频播放时日志上报
     * @param bean
     */
    public void onEventDianboNetSucks(DianboNetSuckBean bean,String preload) {
        long start = System.currentTimeMillis();

        Log.d("StatisticsControl", "onEventDianboNetSucks start:" + start);

        JSONObject json = null;
        // A non-empty preload is parsed as a JSON object; if parsing fails, json stays null and
        // the bean is reported on its own.
        if(StringUtils.isNotEmpty((CharSequence) preload)){
            try {
                json = new JSONObject(preload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Invalid or null beans are only logged. With preload data, each bean field is copied into
        // the preload object and overwrites any shared key. For example, preload {"a":1,"url":"x"}
        // plus a bean with url y sends url y and keeps a.
        if (bean != null && bean.isValidLog()) {/*验证是正确的*/
            if (json != null) {/*合并预先提供的数据*/
                long uploadStart = System.currentTimeMillis();
                String bodyJson =JsonUtils.toJson(bean);
                try {
                    JSONObject tail = new JSONObject(bodyJson);
                    Iterator<String> keys = tail.keys();

                    String key;
                    while (keys.hasNext()){
                        key = keys.next();
                        json.put(key,tail.get(key));
                    }

                    postJson(json);

                    Log.d("StatisticsControl", "onEventDianboNetSucks upload cost:" + (System.currentTimeMillis()-uploadStart));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                onEvent(bean);
            }
        } else {
            Log.d("StatisticsControl", "onEventDianboNetSucks invalid log:" + bean);
        }

        Log.d("StatisticsControl", "onEventDianboNetSucks end:" + (System.currentTimeMillis() - start));
    }

    public void onEventPlayReport(SwitchSourceStatistics statics) {
        onEvent(statics);
    }

    /**
     * A user counts as new when no create date is saved or when the saved date falls on today.
     */
    public boolean isNewUser() {
        long createTime = PrefsStore.getInstance().getLong("StatisticsControl_user_create_date", 0);
        if (0 == createTime) {
            return true;
        }

        return DateFormatter.isToday(new Date(createTime));
    }

    /**
     * Process-wide counter that is only incremented and logged here; this class never resets it.
     */
    private static int bufferTimeoutCount = 0;

    /**
     * 播放缓冲超时计数
     */
    public static void countBufferTimeout() {
        bufferTimeoutCount++;
        Log.d("StatisticsControl", "buffer timeout count:" + bufferTimeoutCount);
    }

    /**
     * Builds a playback report from the current item. On-demand items report pid and use the
     * source vendor as sid; other items report cid and the channel source id. Nothing is sent when
     * there is no video URI or no selected source. Progress is in seconds, taken from the play
     * position when it is above 0 and otherwise from the last valid position; for example, 95,400
     * ms becomes 95.
     */
    public static void reportPlayback(ChannelProgramPair playChannel, TVMaoVideoView videoView, ChooseSourceMenuView chooseMenu) {
        if (playChannel != null) {
            DianboNetSuckBean bean = new DianboNetSuckBean();
            if (playChannel.getCtype() == ChannelProgramPair.Ctype.DianBo) {
                bean.setPid(playChannel.getPid());
            } else {
                bean.setCid(playChannel.getCid());
            }

            if (videoView.getUri() != null) {
                bean.setUrl(videoView.getUri());
                if (chooseMenu.getSelectUrl() != null) {
                    if (playChannel.getCtype() != ChannelProgramPair.Ctype.DianBo) {
                        bean.setSid(chooseMenu.getSelectUrl().sourceInfo.channelInfo.getId());
                    } else {
                        bean.setSid(chooseMenu.getSelectUrl().sourceInfo.channelInfo.getVendor());
                    }

                    if (videoView.getPlayPosition() > 0) {
                        bean.setProgress(videoView.getPlayPosition() / 1000);
                    } else {
                        bean.setProgress(videoView.getLastVaildPosition() / 1000);
                    }

                    if (playChannel.getVodProgram() != null) {/*点播节目的id*/
                        bean.setNum(playChannel.getVodProgram().getSecId());
                    }
                    // Sent without preload, so a valid bean goes out by itself through onEvent.
                    StatisticsControl.getInstance().onEventDianboNetSucks(bean, null);
                }

            }
        }
    }
}
