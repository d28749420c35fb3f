/*
 * Lists a channel's programme schedule and classes each entry against the current clock. Finished
 * programmes can be replayed, the one on air is flagged as live, and later ones show no button.
 * Choosing a finished programme selects it, fills the player host's current programme info, asks
 * the host for a look-back and posts a video-info event. The look-back request carries
 * LookBackParams for each finished programme plus a trailing entry for the first unfinished one,
 * and each entry's callback moves the selection to its programme. Selection state comes from the
 * SelectableAdapter base.
 */
package me.belnovo.zhibo.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.SelectableAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.LookBackParams;
import me.belnovo.zhibo.bean.WatchBackBean;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.utils.events.EventPoster;

// 在直播界面的回看节目列表的适配器
public class ReplayProgramAdapter extends SelectableAdapter<ReplayProgramAdapter.ReplayItem> {

    /**
     * Uses a 24-hour clock in the default time zone, so a start at 1:05 pm reads "13:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private BasePlayerFragment.PlayerHost playerCallback;
    private String channelId;
    /**
     * Look-back window in seconds: an unselected finished programme gets an active button only if
     * it started no longer ago than this. A value of 0 or less hides that button for every
     * unselected programme.
     */
    private long lookBackSeconds;

    public ReplayProgramAdapter(String channelId, BasePlayerFragment.PlayerHost playerCallback, long seconds) {
        this.channelId = channelId;
        this.playerCallback = playerCallback;
        lookBackSeconds = seconds;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_replaying_programs;
    }

    @Override
    public void bindView(ViewGroup parent, View view, final ReplayItem item, SparseViewHolder holder, int position) {
        super.bindView(parent, view, item, holder, position);
        TextView title = holder.getTextView(R.id.tv_replaying_program_title);
        Date time = new Date(item.startTime);
        title.setText(timeFormat.format(time) + "   " + item.name);

        TextView button = holder.getTextView(R.id.tv_replaying_btn);
        // The clock is read on each bind, so a row moves from upcoming to live to finished only
        // when it is redrawn.
        final long curTime = currentTime();
        int checkedColor = getColor2(R.color.text_color_replaying_btn_checked);
        int uncheckedColor = getColor2(R.color.text_color_replaying_btn_unchecked);
        // The listener stays null for upcoming programmes, for the selected finished one and for
        // finished ones outside the window. The same value goes to both the button and the whole
        // row, so a null also clears a listener left by a recycled row.
        View.OnClickListener listener = null;

        if (item.endTime <= curTime) {    // ------------------------ 已播放完毕的节目只能回看
            if (item.equals(getSelected())) {  // 当前正在回看，设置按钮为回看中
                button.setVisibility(View.VISIBLE);
                button.setText("回看中");
                button.setBackgroundResource(R.drawable.shape_replaying_btn_checked);
                button.setTextColor(checkedColor);
                listener = null;  // no need set button listener
                button.setOnClickListener(listener);
                title.setTextColor(checkedColor);
            } else {
                // Example: with lookBackSeconds 7200, a finished programme that started 90 minutes
                // ago (5,400,000 ms) gets the button. One that started three hours ago (10,800,000
                // ms) is past the 7,200,000 ms limit, so its button is hidden, although its text
                // and colours are still set.
                if (lookBackSeconds > 0 && (currentTime() - item.startTime) <= (lookBackSeconds * 1000)) {
                    button.setVisibility(View.VISIBLE);
                    listener = createLookBackListener(item);
                }else{
                    button.setVisibility(View.INVISIBLE);
                }
                button.setText("回看");
                button.setBackgroundResource(R.drawable.selector_replaying_btn);
                button.setTextColor(uncheckedColor);
                button.setOnClickListener(listener);
                title.setTextColor(uncheckedColor);
            }
        } else if (item.startTime < curTime && item.endTime > curTime) { // ---------- 正在直播的节目
            button.setVisibility(View.VISIBLE);
            button.setText("直播中");
            button.setBackgroundResource(R.drawable.shape_replaying_btn_checked);
            button.setTextColor(checkedColor);
            // Unlike the selected finished programme, the live row keeps its listener even when
            // selected, so tapping it again re-selects it and calls showError(null) once more.
            listener = createLiveListener(item);
            button.setOnClickListener(listener);
            if (item.equals(getSelected())) {
                title.setTextColor(checkedColor);
            } else {
                title.setTextColor(uncheckedColor);
            }
        } else {     // ---------------------------------------------- 未播放的节目
            button.setVisibility(View.GONE);
            title.setTextColor(uncheckedColor);
        }
        view.setOnClickListener(listener);
    }

    @NonNull
    private View.OnClickListener createLookBackListener(final ReplayItem item) {
        // Selection comes first. The host's current pair is then filled with the resource id, the
        // type id as text and the name, before requestLookBack and the event, so the posted event
        // carries the new programme. When playerCallback is null, only the selection changes.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(item); // check current
                if (playerCallback != null) {
                    playerCallback.getCurrentPair().setPid(item.epg.getResId());
                    playerCallback.getCurrentPair().setPtypeid(item.epg.getTypeId() + "");
                    playerCallback.getCurrentPair().setPname(item.epg.getName());
                    playerCallback.requestLookBack(channelId, item.epg.getStartTime(), item.epg.getEndTime(),
                            buildLookBackParams());
                    EventPoster.postVideoInfoChanged(playerCallback.getCurrentPair());
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener createLiveListener(final ReplayItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(item);
                playerCallback.showError(null);
            }
        };
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Builds a fresh list on each request from the current data and clock. Finished programmes are
     * added in adapter order with their real times. The first item that has not ended is held back
     * and appended last with start and end set to 0, and its callback selects it and calls
     * showError(null). Any later unfinished items are left out. Example: items ended, ended, live,
     * upcoming give three entries, two timed ones and one zero entry for the live item.
     */
    private ArrayList<LookBackParams> buildLookBackParams() {
        ArrayList<LookBackParams> list = new ArrayList<>();
        final long curTime = currentTime();
        ReplayItem live = null;
        for (int i = 0, count = getCount(); i < count; i++) {
            final ReplayItem item = getBean(i);
            if (item.endTime <= curTime) {  // put all finished programs to list
                list.add(new LookBackParams(item.startTime, item.endTime, new LookBackParams.OnLookBackNextStartListener() {
                    @Override
                    public void onCompletion(LookBackParams currentParams) {
                        setSelected(item); // check current
                    }
                }));
            } else if (live == null) { // current . NOTE: ignore extra live program if any
                live = item;
            }
        }
        if (live != null) {
            final ReplayItem finalLive = live;
            list.add(new LookBackParams(0, 0, new LookBackParams.OnLookBackNextStartListener() {
                @Override
                public void onCompletion(LookBackParams currentParams) {
                    setSelected(finalLive);
                    playerCallback.showError(null);
                }
            }));
        }
        return list;
    }

    /**
     * find the index that the program being played.
     *
     * @return the program index in the data list,or -1 if none found
     */
    public int findLiveIndex() {
        final int count = getCount();
        final long curTime = currentTime();
        // Uses the same strict bounds as the live branch of bindView, so an item starting exactly
        // now does not count, and the first match wins.
        for (int i = 0; i < count; i++) {
            ReplayItem item = getBean(i);
            if (item.startTime < curTime && curTime < item.endTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies one schedule entry's start, end and name into final fields that equality and hashing
     * use. The epg entry is kept for the ids and times sent with a look-back request.
     */
    public static class ReplayItem {
        public final long startTime;
        public final long endTime;
        public final String name;
        public final WatchBackBean.epgList epg;

        public ReplayItem(WatchBackBean.epgList epg) {
            this.startTime = epg.getStartTime();
            this.endTime = epg.getEndTime();
            this.name = epg.getName();
            this.epg = epg;
        }

        /**
         * Two items are equal when start, end and name match, whatever their epg. Selection checks
         * therefore still match after the data is rebuilt with new ReplayItem objects for the same
         * programmes.
         */
        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            }
            if (that == null || getClass() != that.getClass()) {
                return false;
            }

            ReplayItem thatItem = (ReplayItem) that;

            if (startTime != thatItem.startTime) return false;
            if (endTime != thatItem.endTime) return false;
            return name != null ? name.equals(thatItem.name) : thatItem.name == null;

        }

        @Override
        public int hashCode() {
            // Folds each 64-bit time into 32 bits by XORing its two halves, then combines the
            // fields with the multiplier 31. It uses the same fields as equals, so equal items
            // hash alike.
            int result = (int) (startTime ^ (startTime >>> 32));
            result = 31 * result + (int) (endTime ^ (endTime >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }
    }
}
