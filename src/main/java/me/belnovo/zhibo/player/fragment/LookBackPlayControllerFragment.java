/*
 * Plays a past time range of a channel. The arguments carry the channel id, begin and end times,
 * and a follow-on list. setupViews loads them only when arguments exist. loadLookBack then stops
 * any previous LookBackPlayController, builds a new one from the channel's live infos, and starts
 * it.
 */
package me.belnovo.zhibo.player.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import me.belnovo.zhibo.bean.LookBackParams;
import me.belnovo.zhibo.player.control.LookBackPlayController;
import me.belnovo.zhibo.player.control.PlayerProvider;
import me.belnovo.zhibo.player.menu.BasePlayerMenuView;
import me.belnovo.zhibo.utils.DateFormatter;

public class LookBackPlayControllerFragment extends BasePlayUIFragment {

    private String channelId;
    private LookBackPlayController lookBackController;
    private long beginTime;
    private long endTime;
    /**
     * Follow-on entries handed to the controller. This may be null when the argument was not
     * supplied.
     */
    private ArrayList<LookBackParams> nextPlayList;

    public static LookBackPlayControllerFragment newInstance(String channelId, long beginTime, long endTime, ArrayList<LookBackParams> nextList) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", channelId);
        bundle.putLong("beginTime", beginTime);
        bundle.putLong("endTime", endTime);
        bundle.putParcelableArrayList("nextPlayList", nextList);
        LookBackPlayControllerFragment fragment = new LookBackPlayControllerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupMenuView(BasePlayerMenuView baseMenuView) {
        // Type 2 marks look-back in the shared menu.
        baseMenuView.setChannelType(2);
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        Bundle argument = getArguments();
        // Without arguments nothing is loaded, and no controller is created.
        if (argument != null) {
            channelId = argument.getString("cid");
            beginTime = argument.getLong("beginTime");
            endTime = argument.getLong("endTime");
            nextPlayList = argument.getParcelableArrayList("nextPlayList");
            loadLookBack(channelId, beginTime, endTime, nextPlayList);
        }
    }

    private DateFormatter timeFormatter = new DateFormatter();
    public void loadLookBack(String channelId, long beginTime, long endTime, ArrayList<LookBackParams> nextPlayList) {

        getMenuView().setTitle("正在回看:" + getChannelProgramPair().getCname(), getChannelProgramPair().getPname());
        // Without channel info there are no live infos to build a controller from. Loading stops
        // here, before any previous controller is stopped, so that one keeps playing.
        if (getChannelProgramPair() == null || getChannelProgramPair().getChannelInfo() == null) {
            Log.d("LookBackPlayrFgt", "null channelinfo");
            return;
        }
        Log.d("LookBackPlayrFgt", "cid:" + channelId);
        Log.d("LookBackPlayrFgt", "beginTime:" + timeFormatter.format(beginTime));
        Log.d("LookBackPlayrFgt", "endTime:" + timeFormatter.format(endTime));

        // The old controller is stopped before it is replaced, so two controllers never play into
        // the same video view.
        if (lookBackController != null) {
            lookBackController.stopPlay();
        }
        lookBackController = new LookBackPlayController(channelId, beginTime, endTime, getChannelProgramPair().getChannelInfo().getChannelLiveInfos(), getMenuView(), getPlayerHost().getVideoView(), this);
        //设置回看的后续播放列表
        lookBackController.setLookBackList(nextPlayList, new LookBackParams.OnLookBackNextStartListener() {
            // The completion callback is empty, so this fragment takes no action when an entry
            // finishes.
            @Override
            public void onCompletion(LookBackParams curPlay) {

            }
        });

        // Nothing plays until this call, after the follow-on list has been attached.
        lookBackController.restartPlay();
    }
    @Override
    public void stopPlaying() {
        if (lookBackController != null) {
            lookBackController.stopPlay();
        }
    }
    @Override
    public PlayerProvider getPlayController() {
        return lookBackController;
    }
}
