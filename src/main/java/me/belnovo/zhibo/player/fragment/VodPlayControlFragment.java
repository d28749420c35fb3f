/*
 * Plays on-demand programs with episode selection. The arguments carry a program id, a type id and
 * an optional section id. setupViews sets the title, then calls loadVod. loadVod either switches
 * episode on the existing VodPlayController or builds a new one, with this fragment as its
 * play-data and episode listener. Those callbacks copy episode and choose-number data into the
 * shared MenuState, post events and write watch history, and onPause saves the playback position.
 */
package me.belnovo.zhibo.player.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.DianboHistoryControl;
import me.belnovo.zhibo.model.PlayDataModel;
import me.belnovo.zhibo.player.control.PlayerProvider;
import me.belnovo.zhibo.player.control.VodPlayController;
import me.belnovo.zhibo.player.menu.BasePlayerMenuView;
import me.belnovo.zhibo.utils.events.EventPoster;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class VodPlayControlFragment extends BasePlayUIFragment implements VodPlayController.PlayDataListener, VodPlayController.EpisodeListener {

    private VodPlayController vodController;

    public static VodPlayControlFragment newInstance(String pid, String ptypeid, Integer secid) {
        Bundle bundle = new Bundle();
        // Stored as Serializable so that a null section id survives, which putInt could not hold.
        bundle.putSerializable("secid", secid);
        bundle.putString("pid", pid);
        bundle.putString("ptypeid", ptypeid);
        VodPlayControlFragment fragment = new VodPlayControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onEpisodeChanged(ChooseNumBean result, ChooseNumBean.vodDataList data, boolean saveToHistory) {
        // Both must be non-null. Otherwise the change is ignored and MenuState.selectSecId keeps
        // its old value.
        if (result != null && data != null) {
            FragmentActivity host = getActivity();
            int secId = data.getSecId();
            if (getChannelProgramPair() != null) {
                getChannelProgramPair().setVodProgram(data);
            }
            EventPoster.postEpisodeSwitch(secId);
            // A history record is written only when the controller asks for it and the activity is
            // attached. updateEpisode runs whenever the activity is attached, so even unsaved
            // switches update the stored episode.
            if (host != null && saveToHistory) {
                DianboHistoryControl.INSTANCE.saveRecord(host, (short) 0, secId, 0L, getChannelProgramPair());
            }
            if (host != null) {
                DianboHistoryControl.INSTANCE.updateEpisode(host, getProgramId(), secId);
            }
            // Recorded in the MenuState that was handed to the menu view.
            getMenuState().selectSecId = secId;
        }
    }

    @Override
    public void onPlayDataLoaded(PlayDataModel.PlayData playData) {
        // Keeps the loaded episode list in MenuState for the menu to use.
        getMenuState().chooseNumBean = playData.chooseNum;
        EventPoster.postVideoInfoChanged(getChannelProgramPair());
    }

    @Override
    protected void setupMenuView(BasePlayerMenuView baseMenuView) {
        baseMenuView.setChannelType(1);
    }
    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        ChannelProgramPair program = getChannelProgramPair();
        // Returns before reading the arguments, so no controller is created when there is no
        // program pair.
        if (program == null) {
            Log.d("VodPlayControlFragment", "getPlayInfo null");
            return;
        } else {
            getMenuView().setTitle("视频点播:" + program.getPname(), null);
        }

        String pid = null, ptypeid = null;
        Integer secid = null;
        Bundle bundle;
        if ((bundle = getArguments()) != null) {
            // May be null when no section id was given.
            secid = (Integer) bundle.getSerializable("secid");
            pid = bundle.getString("pid");
            ptypeid = bundle.getString("ptypeid");
        }
        loadVod(pid, ptypeid, secid);
    }

    public void loadVod(String pid, String ptypeid, Integer secid) {
        // For example, loadVod(null, null, 5) with a controller present just switches to section
        // 5. A non-null pid, or no controller yet, stores pid and ptypeid, releases the old
        // controller, and starts a new one with playDefault.
        if (pid == null && vodController != null) { //剧集切换逻辑
            vodController.playSecId(secid);
        } else {
            getChannelProgramPair().setPid(pid);
            getChannelProgramPair().setPtypeid(ptypeid);
            if (vodController != null) {
                vodController.release2();
            }
            vodController = new VodPlayController(getProgramId(), getProgramTypeId(), secid, getMenuView(), getPlayerHost(), this);
            vodController.setPlayDataListener(this);
            vodController.setEpisodeListener(this);
            vodController.playDefault();
        }
    }

    @Override
    public void stopPlaying() {
        if (vodController != null) {
            // Unlike the live and look-back fragments, this releases the controller instead of
            // only stopping it.
            vodController.release2();
        }
    }

    @Override
    public PlayerProvider getPlayController() {
        return vodController;
    }

    @Override
    public void onPause() {
        super.onPause();
        TVMaoVideoView videoView = getPlayerHost().getVideoView();
        long position = videoView.getPlayPosition();
        // Only positive positions are saved, so a position of 0 leaves the stored progress
        // unchanged.
        if (position > 0) {
            if (getActivity() != null) {
                DianboHistoryControl.INSTANCE.updateProgress(getActivity(), getProgramId(), position);
            }
        }
    }
}
