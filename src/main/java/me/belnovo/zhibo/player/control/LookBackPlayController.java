/*
 * Plays a recorded time range of a channel instead of the live stream. doPlay resolves sources for
 * the current begin and end times, and parseUrl skips the play-record lookup. Switch reports and
 * config saving are turned off. When one range finishes, onCompletion moves to the next entry of
 * the list given to setLookBackList and reruns the whole flow for it.
 */
package me.belnovo.zhibo.player.control;

import android.util.Log;

import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.LookBackParams;
import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.LastPlayControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.parse.PlayerUrlController;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class LookBackPlayController extends ChannelPlayController {

    private LookBackParams.OnLookBackNextStartListener nextListener;

    private List<LookBackParams> lookBackList;


    private LookBackParams lookBackParams;
    private String cid2;

    public LookBackPlayController(String cid, long beginTime, long endTime, List<ChannelInfo.channelLiveInfos> channelList,
                                  PlayControllerView playControllerView, TVMaoVideoView videoView,
                                  LifecycleOwner owner) {
        super(cid, channelList, playControllerView, videoView, owner);
        lookBackParams = new LookBackParams(beginTime, endTime, null);
        cid2 = cid;
    }

    /**
     * Because super is not called there is no switch report, but the base error listener still
     * moves on to the next source.
     */
    @Override
    public void onPlayError(String source, int vendor, int videoIndex) {
        // 回看播放失败时不做处理
    }


    public void setLookBackList(List<LookBackParams> list, LookBackParams.OnLookBackNextStartListener listener) {
        this.nextListener = listener;
        this.lookBackList = list;
    }

    @Override
    protected void doPlay(PlayerUrlController playerUrlController,
                          List<ChannelInfo.channelLiveInfos> infos,
                          ChannelConfigBean configBean, PlayerUrlController.UrlCallback callback) {
        playerUrlController.parseLookBack(infos, lookBackParams.beginTime,
                lookBackParams.endTime, configBean, callback);
    }

    @Override
    public void onSourceReady(VideoUrlManager.VideoUrl currentUrl) {
        // 回看不上报切源，也不保存播放配置
    }

    @Override
    public void parseUrl() {
        // Passing no record sends playChannel to a fresh parse every time.
        playChannel(getChannelList(), (LastPlayControl.LastPlayResult) null);
    }


    @Override
    public void onCompletion() {
        // Without a list, completion does nothing, and unlike the live controller there is no
        // replay.
        if (lookBackList != null) {

            // indexOf finds the current range by equals; a range not in the list gives -1 and
            // stops here. With three ranges at index 1, playback moves to index 2; at index 2, the
            // last one, nothing follows.
            int index = lookBackList.indexOf(lookBackParams);
            if (index >= 0 && index < lookBackList.size() - 1) {
                index++;
                lookBackParams = lookBackList.get(index);
                Log.d("LookbackPlayController", "play next lookback:" + lookBackParams.beginTime
                        + "," + lookBackParams.endTime);
                if (lookBackParams.onLookBackCompletionListener != null) {
                    lookBackParams.onLookBackCompletionListener.onCompletion(lookBackParams);
                }
                if (nextListener != null) {
                    nextListener.onCompletion(lookBackParams);
                }
                // A range with beginTime 0 or less still notifies both listeners but is not
                // played.
                if (lookBackParams.beginTime > 0L) {
                    // 开始时间有效时才重新播放
                    restartPlay();
                }
            }
        }
    }
}
