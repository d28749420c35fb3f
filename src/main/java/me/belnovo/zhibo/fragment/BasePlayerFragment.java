/*
 * Base for fragments shown inside a player screen: it finds the PlayerHost, which is the
 * fragment's activity or its parent fragment's activity. It caches the program id, program type id
 * and channel id from the host's current ChannelProgramPair. The cache is filled when the fragment
 * is attached, when a VideoInfoChangedEvent arrives, and on demand when a getter finds its value
 * still null. Lookups go through PlayerCallback, with SimplePlayerCallback turning the host's pair
 * into onPairReady and onProgramReady calls or onFailed error codes.
 */
package me.belnovo.zhibo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.LookBackParams;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.listener.EventBusListener;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.PlayDataModel;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.StringUtils;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public abstract class BasePlayerFragment extends BaseFragment {

    private String programId;
    private String programTypeId;
    private String channelId;

    /**
     * Error code 0 means no host was found; a null callback is ignored in both branches.
     */
    private void notifyCallback(PlayerCallback callback) {
        PlayerHost host = getPlayerHost();
        if (host != null) {
            if (callback != null) {
                callback.onHostReady(host);
            }
        } else {
            if (callback != null) {
                callback.onFailed(0);
            }
        }
    }

    private void loadChannelInfo() {
        notifyCallback(new SimplePlayerCallback() {
            @Override
            public void onPairReady(PlayerHost player, ChannelProgramPair pair) {
                // Runs before SimplePlayerCallback checks the ids, so a pair with a null pid still
                // overwrites the cached values with nulls.
                programId = pair.getPid();
                programTypeId = pair.getPtypeid();
                channelId = pair.getCid();
            }
        });
    }

    public PlayerHost getPlayerHost() {
        PlayerHost host = null;
        // The fragment's own activity is tried first; the parent fragment's activity is used only
        // when the first is not a host.
        if (getActivity() instanceof PlayerHost) {
            host = (PlayerHost) getActivity();
        } else if (getParentFragment() != null && getParentFragment().getActivity() instanceof PlayerHost) {
            host = (PlayerHost) getParentFragment().getActivity();
        }
        return host;
    }

    public ChannelProgramPair getChannelProgramPair() {
        PlayerHost host = getPlayerHost();
        return host != null ? host.getCurrentPair() : null;
    }

    public boolean hasProgramId() {
        return StringUtils.isNotEmpty(getProgramId());
    }

    public String getProgramId() {
        // Refreshes lazily when nothing is cached; can still return null when there is no host or
        // no current pair.
        if (programId == null) {
            loadChannelInfo();
        }
        return programId;
    }

    public String getProgramTypeId() {
        if (programTypeId == null) {
            loadChannelInfo();
        }
        return programTypeId;
    }

    public String getChannelId() {
        if (channelId == null) {
            loadChannelInfo();
        }
        return channelId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loadChannelInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener is added before super.onCreate runs.
        addListener(new EventBusListener());
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes all three cached ids from the host's current pair when this event arrives on the
     * main thread.
     */
    public void onEventMainThread(VideoInfoChangedEvent event) {
        loadChannelInfo();
        Logger2.buildTag("VideoInfoChangedEvent:节目切换");
    }

    /**
     * Turns the host into callbacks: error 1 when the host has no current pair, error 2 when its
     * pid or ptypeid is null. onPairReady is called for any non-null pair, even one that then
     * fails with 2.
     */
    public static class SimplePlayerCallback implements PlayerCallback {

        @Override
        public void onHostReady(PlayerHost player) {
            ChannelProgramPair pair = player.getCurrentPair();
            if (pair != null) {
                onPairReady(player, pair);
                if (pair.getPid() != null && pair.getPtypeid() != null) {
                    onProgramReady(player, pair.getPid(), pair.getPtypeid());
                } else {
                    onFailed(2);
                }
            } else {
                onFailed(1);
            }
        }

        @Override
        public void onFailed(int errorCode) {
        }

        public void onProgramReady(PlayerHost player, String pid, String ptypeid) {
        }

        public void onPairReady(PlayerHost player, ChannelProgramPair pair) {
        }
    }

    public interface PlayerCallback {
        void onHostReady(PlayerHost host);

        void onFailed(int errorCode);
    }

    public interface PlayerHost {
        void playProgram(String pid, String channelId, int sign);

        void release();

        void showError(String msg);

        boolean isPlaying();

        void requestChooseNum(String pid, String ptypeid, ResponseListener<ChooseNumBean> listener);

        void requestLookBack(String pid, long playProgress, long duration, ArrayList<LookBackParams> params);

        TVMaoVideoView getVideoView();

        void setFullscreen(boolean isFullscreen);

        ChannelProgramPair getCurrentPair();

        void setChannelPair(ChannelProgramPair pair);

        RequestLauncher requestPlayData(String channelId, String programId, boolean isTrack, ResponseListener<PlayDataModel.PlayData> callback);
    }
}
