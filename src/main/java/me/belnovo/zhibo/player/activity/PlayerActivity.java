/*
 * Hosts playback of either a live channel or an on-demand program, choosing the mode from the
 * extras of the intent that started it. The static launch helpers build that intent and record a
 * play-history entry. onCreate copies the extras into the shared ChannelProgramPair before the
 * base class is created, then puts a live or on-demand control fragment into the menu container.
 * As PlayerHost it forwards data requests to PlayDataModel, and it switches modes by reusing the
 * current control fragment when it already has the needed type and replacing it otherwise. A
 * positive play-time limit starts a CountdownTimer whose tick stops playback and shows a
 * can't-play message.
 */
package me.belnovo.zhibo.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import java.util.ArrayList;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.BasePlayerActivity;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.LookBackParams;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.PlayDataModel;
import me.belnovo.zhibo.model.PlayHistoryControl;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.player.fragment.BasePlayControlFragment;
import me.belnovo.zhibo.player.fragment.LivePlayControlFragment;
import me.belnovo.zhibo.player.fragment.LookBackPlayControllerFragment;
import me.belnovo.zhibo.player.fragment.VodPlayControlFragment;
import me.belnovo.zhibo.popup.DebugConsole;
import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class PlayerActivity extends BasePlayerActivity implements BasePlayerFragment.PlayerHost {


    private PlayDataModel presenter;

    private BasePlayControlFragment controlFragment;
    private ChannelProgramPair programPair = new ChannelProgramPair();


    /**
     * An unknown channel gives a limit of 0, meaning no limit. A known channel with a negative
     * stop time is raised to 1 so that it still counts as limited, since callers only test for
     * values above 0. For example, a stop time of -5 becomes 1, and onCreate then starts a
     * countdown with 1.
     */
    public static void launchLiveChannel(Context context, String cid, String cname) {
        ChannelInfo tvChannelInfo = TvRefreshControl.INSTANCE.findChannel(cid);
        long limitPlayTime = tvChannelInfo != null ? tvChannelInfo.getStopPlayTime() : 0;
        if (tvChannelInfo != null && limitPlayTime < 0) {
            limitPlayTime = 1;
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        // With CLEAR_TOP, if a PlayerActivity already exists in the task, the activities above it
        // are closed instead of stacking a second player on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cid", cid);
        intent.putExtra("title", cname);
        intent.putExtra("limit_play_time", limitPlayTime);
        Logger2.logDebug("playeractivity", "limitPlayTime:" + limitPlayTime);
        context.startActivity(intent);

        // The history entry is written right after the launch request, whether or not playback
        // later succeeds.
        PlayHistoryControl playHistoryControl = new PlayHistoryControl(null);
        playHistoryControl.savePlayHistory(new PlayHistory(cid, cname));
    }


    public static void launchVodPlayer(Context context, String pid, String ptypeid, String cname) {
        launchVodWithEpisode(context, pid, ptypeid, cname, null);
    }

    /**
     * secid may be null, which means no particular episode; playback then begins from history or
     * from the first episode.
     */
    public static void launchVodWithEpisode(Context context, String pid, String ptypeid, String pname, Integer secid) {

        Intent intent = new Intent(context, PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pid", pid);
        intent.putExtra("ptypeid", ptypeid);
        intent.putExtra("title", pname);
        // An Integer argument picks the Serializable overload of putExtra, so a null secid
        // survives the trip, and onCreate reads it back with getSerializableExtra.
        intent.putExtra("dianbo_epi_secid", secid);
        context.startActivity(intent);

        PlayHistoryControl cPlayHistoryControl = new PlayHistoryControl(null);
        cPlayHistoryControl.savePlayHistory(new PlayHistory(pid, ptypeid, pname));
    }

    public static void launchVodProgram(Context context, DianboBean.list.programList programList) {
        launchVodPlayer(context, programList.getProgramId(), programList.getTypeId(), programList.getName());
    }

    /**
     * The field is assigned before the transaction runs, so getControlFragment returns the new
     * fragment at once even though the commit is asynchronous. commitAllowingStateLoss lets this
     * be called from callbacks that arrive after the state is saved, but then the change is not
     * restored with that state.
     */
    private void showControlFragment(BasePlayControlFragment fragment) {
        this.controlFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rl_player_menu_top_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * An existing live fragment just switches channel; any other control fragment is replaced by a
     * fresh live one.
     */
    private void updateLiveControl(String cid) {
        if (controlFragment instanceof LivePlayControlFragment) {
            ((LivePlayControlFragment)controlFragment).loadChannel(cid);
        } else {
            showControlFragment(LivePlayControlFragment.newInstance(cid));
        }
    }

    @Override
    public ChannelProgramPair getCurrentPair() {
        return programPair;
    }

    @Override
    public RequestLauncher requestPlayData(final String pid, String ptypeid, boolean isFromBegin, final ResponseListener<PlayDataModel.PlayData> callback) {
        return presenter.requestPlayData(pid, ptypeid, isFromBegin, callback);
    }

    /**
     * A null cid falls back to the channel in the current pair. The limit is normalised the same
     * way as in launchLiveChannel, so a negative stop time takes the short branch below, because 1
     * is under 3000.
     */
    @Override
    public void showError(String cid) {
        ChannelInfo channelInfo = TvRefreshControl.INSTANCE.findChannel(cid != null ? cid : getCurrentPair().getCid());
        long limitPlayTime = channelInfo != null ? channelInfo.getStopPlayTime() : 0;
        if (channelInfo != null && limitPlayTime < 0) {
            limitPlayTime = 1;
        }
        if (limitPlayTime > 0) {
            // very short limits block playback at once, longer ones after a countdown
            if (limitPlayTime < 3000) {
                getVideoView().stop();
                getControlFragment().stopPlaying();
                getControlFragment().getMenuView().showCanNotPlay("该视频因版权问题无法播放");
            } else {
                // The live controls are reloaded first, so the channel keeps playing until the
                // countdown tick stops it.
                updateLiveControl(cid);
                CountdownTimer.start(limitPlayTime, new CountdownTimer.TickCondition() {
                    @Override
                    public boolean onInternal(int second) {
                        getVideoView().stop();
                        getControlFragment().stopPlaying();
                        getControlFragment().getMenuView().showCanNotPlay("该视频因版权问题无法播放");
                        return false;
                    }
                });
            }
        } else {
            // With no limit, an error only reloads the live controls for the channel.
            updateLiveControl(cid);
        }
    }

    /**
     * Follows the same reuse-or-replace rule as updateLiveControl, but for the look-back fragment.
     */
    @Override
    public void requestLookBack(String cid, long pos, long total, ArrayList<LookBackParams> paramsList) {
        if (controlFragment instanceof LookBackPlayControllerFragment) {
            ((LookBackPlayControllerFragment) controlFragment).loadLookBack(cid, pos, total, paramsList);
        } else {
            showControlFragment(LookBackPlayControllerFragment.newInstance(cid, pos, total, paramsList));
        }
    }

    @Override
    public void playProgram(String pname, String pid, int secId) {
        if (controlFragment instanceof VodPlayControlFragment) {
            ((VodPlayControlFragment)controlFragment).loadVod(pname, pid, secId);
        } else {
            showControlFragment(VodPlayControlFragment.newInstance(pname, pid, secId));
        }
    }

    @Override
    public void requestChooseNum(String pid, String ptypeid, ResponseListener<ChooseNumBean> listener) {
        presenter.requestChooseNum(pid, ptypeid, listener);
    }

    @Override
    public void release() {
        enterFullscreen();
    }

    @Override
    public boolean isPlaying() {
        return isFullscreen();
    }

    @Override
    public void setChannelPair(ChannelProgramPair programPair) {
        this.programPair = programPair;
    }

    /**
     * The fragment is only told when it is added, which keeps views of a detached fragment
     * untouched. Portrait maps to 0 and every other orientation maps to 1.
     */
    @Override
    public void onOrientationChanged(TVMaoVideoView.Orientation orientation) {
        if (controlFragment != null && controlFragment.isAdded()) {
            int orientationMode = orientation == TVMaoVideoView.Orientation.Port ? 0 : 1;
            controlFragment.applyOrientation(orientationMode);
        }

        // Only Landscape hides the status bar; any other orientation clears the fullscreen flag.
        if (orientation == TVMaoVideoView.Orientation.Landscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public BasePlayControlFragment getControlFragment() {
        return controlFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a debug console instance exists, back only hides it and the activity stays open.
        if (DebugConsole.getInstance() != null) {
            DebugConsole.getInstance().hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the model opens the database with this activity, so not before it is attached
        presenter = new PlayDataModel(this, this);
        // Set before super.onCreate, ahead of the explicit inflateOverlay and inflateBottom calls
        // that come after it.
        setInflateLater(true);
        String cid = getIntent().getStringExtra("cid");
        String pid = getIntent().getStringExtra("pid");
        String ptypeid = getIntent().getStringExtra("ptypeid");
        String pname = getIntent().getStringExtra("title");
        Integer secId = (Integer)getIntent().getSerializableExtra("dianbo_epi_secid");
        long limitPlayTime = getIntent().getLongExtra("limit_play_time", 0);
        // Only launchLiveChannel puts a cid, so its presence alone selects live mode.
        boolean isLive = cid != null;
        if (isLive) {
            programPair.setCid(cid);
            programPair.setPname(pname);
        } else {
            programPair.setPid(pid);
            programPair.setPname(pname);
            programPair.setPtypeid(ptypeid);
            programPair.setSecid(secId);

        }
        // The pair is fully filled before super.onCreate runs.
        super.onCreate(savedInstanceState);

        inflateOverlay(R.layout.layout_player_menu_container);
        inflateBottom(R.layout.layout_player_bottom);

        if (isLive) {
            showControlFragment(new LivePlayControlFragment());
        } else {
            showControlFragment(VodPlayControlFragment.newInstance(pid, ptypeid, secId));
        }


        // Only the live launcher writes a limit, so on-demand launches read the default 0 and skip
        // this. Unlike the countdown in showError, this tick does not stop the video view.
        if (limitPlayTime > 0) {
            CountdownTimer.start(limitPlayTime, new CountdownTimer.TickCondition() {
                @Override
                public boolean onInternal(int second) {
                    getControlFragment().stopPlaying();
                    getControlFragment().getMenuView().showCanNotPlay("该视频因版权问题无法播放");
                    return false;
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
