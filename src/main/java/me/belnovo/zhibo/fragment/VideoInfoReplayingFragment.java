/*
 * Shows the catch-up tab, with a day list on one side and the programs of the chosen day on the
 * other. Clicking a day shows a loading message and asks WatchBackModel for that channel and day
 * timestamp. Because this fragment is the Cache.CacheCallback, the answer comes back through
 * onResult or onError. showMessage and loadChannelInfo swap loadingText and programList. Once the
 * views are built, a delayed task selects today and sets pendingScroll, so the first result
 * scrolls the program list near the live entry.
 */
package me.belnovo.zhibo.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.ReplayProgramAdapter;
import me.belnovo.zhibo.adapter.ReplayingDaysAdapter;
import me.belnovo.zhibo.bean.WatchBackBean;
import me.belnovo.zhibo.model.watchback.WatchBackModel;
import me.belnovo.zhibo.utils.DateFormatter;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.utils.cache.Cache;

/**
 * 正在回看
 **/
public class VideoInfoReplayingFragment extends BasePlayerFragment implements Cache.CacheCallback<WatchBackModel.WatchBackKey, WatchBackBean> {

    private ListView dayList;
    private ListView programList;
    private TextView loadingText;
    private ReplayProgramAdapter programAdapter;
    private ReplayingDaysAdapter dayAdapter = new ReplayingDaysAdapter();
    /**
     * Seven days in seconds; replaced by the channel's value in initView when channel info is
     * present, and passed only to the program adapter.
     */
    private long playbackLimitSeconds = 24 * 60 * 60 * 7;//回看限制时间
    private boolean pendingScroll;
    private WatchBackModel watchBackRequest = new WatchBackModel(this);

    private DateFormatter dateFormatter = new DateFormatter();

    /**
     * Builds day entries from oldest to newest: an optional partial day starting exactly at now
     * minus playbackSeconds, one entry per whole day before today, then today, tomorrow and the
     * day after. Example: playbackSeconds 604800 and a dayOffset of 10 hours give a remainder of 6
     * days 14 hours, so addedDays is 6, the 14-hour leftover adds the partial entry, and the list
     * has 1 + 6 + 3 = 10 items.
     */
    private List<ReplayingDaysAdapter.DayItem> buildDayList(long playbackSeconds) {
        long now = System.currentTimeMillis();
        long dayBefore = now - playbackSeconds * 1000;

        List<ReplayingDaysAdapter.DayItem> targets = new ArrayList<>();

        //除去今天，一共有几天
        long timeMillis = System.currentTimeMillis();
        long dayOffset = DateFormatter.millisSinceDayStart(timeMillis);
        // remainder is the span from dayBefore up to todayStart, which is timeMillis minus
        // dayOffset.
        long remainder = timeMillis - dayBefore - dayOffset;
        int addedDays = (int) (remainder / (1000 * 60 * 60 * 24));

        // A leftover of 10 seconds or less gets no entry of its own, so the partial day is
        // dropped.
        if (remainder % (1000 * 60 * 60 * 24) > 10000) {
            targets.add(new ReplayingDaysAdapter.DayItem(dayBefore, dateFormatter.formatDay(dayBefore)));
        }

        //今天之前的每一天
        for (int i = addedDays; i > 0; i--) {
            // The 1000L literal keeps the multiplication in long arithmetic.
            long time = timeMillis - (i) * (1000L * 60 * 60 * 24) - dayOffset;
            targets.add(new ReplayingDaysAdapter.DayItem(time, dateFormatter.formatDay(time)));
        }

        //今天
        long todayStart = timeMillis - dayOffset;
        targets.add(new ReplayingDaysAdapter.DayItem(todayStart, "今天"));
        // 86,400,000 and 172,800,000 both fit in an int, so these offsets are exact.
        targets.add(new ReplayingDaysAdapter.DayItem(todayStart + (24 * 60 * 60 * 1000), "明天"));
        targets.add(new ReplayingDaysAdapter.DayItem(todayStart + (2 * 24 * 60 * 60 * 1000), "后天"));

        return targets;
    }

    /**
     * INVISIBLE rather than GONE keeps the program list's space while the message shows.
     */
    private void showMessage(String message) {
        loadingText.setVisibility(View.VISIBLE);
        programList.setVisibility(View.INVISIBLE);
        loadingText.setText(message);
    }

    /**
     * Maps the item count to the index of 今天, the third item from the end; ten items give index 7.
     */
    private int toDayIndex(int index) {
        //倒数第三项为“今天”
        return index - 3;
    }

    private void loadChannelInfo() {
        loadingText.setVisibility(View.INVISIBLE);
        programList.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_replaying;
    }

    @Override
    protected void initView(View view) {
        if (getChannelProgramPair() != null && getChannelProgramPair().getChannelInfo() != null) {
            this.playbackLimitSeconds = getChannelProgramPair().getChannelInfo().getPlaybackSeconds();
            Log.d("VideoInfoReplaying", "playbackSeconds limit set:" + playbackLimitSeconds);
        } else {
            Log.d("VideoInfoReplaying", "playbackSeconds limit not set,use default");
        }

        Log.d("VideoInfoReplaying", " playbackSeconds limit:" + playbackLimitSeconds);
        dayList = findView(R.id.lv_replaying_days);
        programList = findView(R.id.lv_replaying_programs);
        dayList.setAdapter(dayAdapter);
        //设置星期列表
        dayAdapter.setItems(buildDayList(604800L));

        programAdapter = new ReplayProgramAdapter(getChannelId(), getPlayerHost(), playbackLimitSeconds);
        programList.setAdapter(programAdapter);

        loadingText = findView(R.id.tv_loading);

        // A count of at least three yields a valid index, and buildDayList always ends with three
        // fixed items, so this is the 今天 row.
        final int position = toDayIndex(dayAdapter.getCount());
        if (position >= 0 && position < dayAdapter.getCount()) {
            // After 500 ms the day is highlighted, scrolled to and clicked; performItemClick runs
            // the day listener from initViews, which starts the load, and the null view does no
            // harm because that listener never reads it.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dayAdapter.setPosition(position);
                    //选择某项
                    dayList.setSelection(position);
                    dayList.performItemClick(null, position, position);
                    // Marks that the next result should scroll to the live program.
                    pendingScroll = true;
                }
            }, 500L);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onError(int code) {
        showMessage("没有回看节目:" + code);
    }

    @Override
    public void onResult(WatchBackModel.WatchBackKey watchBackKey, WatchBackBean elements, int from) {
        // Every result first brings the program list back in place of the message, then clears the
        // old programs.
        loadChannelInfo();
        programAdapter.clearItems();
        int size = elements.getEpgList().size();

        if (size == 0) {
            showMessage("没有回看节目");
        } else {
            for (int i = 0; i < size; i++) {
                WatchBackBean.epgList item = (WatchBackBean.epgList) elements.getEpgList().get(i);
                // Items go straight into the backing list, so notifyDataSetChanged is called once
                // after the loop.
                programAdapter.getItems().add(new ReplayProgramAdapter.ReplayItem(item));
            }
            programAdapter.notifyDataSetChanged();

            // pendingScroll is used once, so results from later day clicks leave the scroll
            // position alone.
            if (pendingScroll) {
                pendingScroll = false;
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Selecting findLiveIndex() minus 2 puts the live program about two rows
                        // below the top.
                        programList.setSelection(programAdapter.findLiveIndex() - 2);
                    }
                }, 300L);

            }
            Log.d("VideoInfoReplaying", "code=" + from + ",list size:" + size);
        }
    }

    @Override
    protected void initViews() {
        //当Item被点击时触發的事件：
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReplayingDaysAdapter.DayItem item = (ReplayingDaysAdapter.DayItem) dayAdapter.getBean(position);
                // Shown at once; onResult or onError replaces it when the answer arrives.
                showMessage("加载中...");
                watchBackRequest.load(getChannelProgramPair().getCid(), item.timestamp, VideoInfoReplayingFragment.this);
            }
        });
    }
}
