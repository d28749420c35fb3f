/*
 * Holds the tab strip under the player, with tabs for interaction, synopsis, video or episode
 * list, recommendations and replay. A FragmentSwitcher swaps the child fragments in one container.
 * initView fills the tab array according to the current ChannelProgramPair's Ctype and shows the
 * first tab; after that, the radio group maps each checked id to an array index. EventBus events
 * show or hide the video tab, queue an episode switch for it, and update the title and download
 * button when the program changes.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.EpiDownloadActivity;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.event.ShowVodPlayListEvent;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.listener.ClickThrottleListener;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.popup.LogPadDialog;
import me.belnovo.zhibo.utils.FragmentSwitcher;

// 播放信息 (互动，视频，简介) - 视频播放界面的 tab 页
public class VideoInfoFragment extends BasePlayerFragment {
    private TextView programTitleText;
    private Button epiDownloadButton;

    private RadioGroup tabGroup;
    private RadioButton rbHudong;
    private RadioButton rbJianjie;
    private RadioButton rbShipin;
    private RadioButton rbRecommend;
    private RadioButton rbReplaying;

    private FrameLayout childContainer;

    FragmentSwitcher tabManager = new FragmentSwitcher();

    /**
     * Kept in its own field so SwitchEpiEvent can check whether it has been added and give it
     * arguments.
     */
    VideoInfoShiPinFragment shipinFragment = new VideoInfoShiPinFragment();
    /**
     * Indices match the radio buttons: 0 interaction, 1 synopsis, 2 video, 3 recommend, 4 replay.
     * Slots 3 and 4 start null, and initView fills at most one of them.
     */
    Fragment[] tabFragments = new Fragment[] {
            new VideoInfoHuDongFragment(),
            new VideoInfoZiLiaoFragment(),
            shipinFragment,
            null, // rbRecommend
            null  // rbReplaying
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info;
    }

    @Override
    protected void initView(View v) {
        programTitleText = (TextView) findView(R.id.tv_program_title);
        epiDownloadButton = (Button) findView(R.id.btn_epi_download);
        rbHudong = (RadioButton) findView(R.id.rb_hudong);
        rbJianjie = (RadioButton) findView(R.id.rb_jianjie);
        rbShipin = (RadioButton) findView(R.id.rb_shipin);
        rbRecommend = (RadioButton) findView(R.id.rb_recommend);
        rbReplaying = (RadioButton) findView(R.id.rb_replaying);
        tabGroup = (RadioGroup) findView(R.id.rg_videoinfo_tabs);
        childContainer = (FrameLayout) findView(R.id.fl_child_fragment_container);
        // The video tab is hidden when on-demand is disabled; a later ShowVodPlayListEvent can
        // still show it.
        if(!UserConfig.instance.getDianboEnable()){
            rbShipin.setVisibility(View.GONE);
        }

        // An on-demand (DianBo) pair fills slot 3 and keeps recommend visible. Any other type
        // hides recommend, fills slot 4 and shows replay. Without a pair, recommend is hidden and
        // both slots stay null.
        if(getChannelProgramPair() != null) {
            if (getChannelProgramPair().getCtype() == ChannelProgramPair.Ctype.DianBo) {
                tabFragments[3] = new VodRecommendFragment();
            } else {
                rbRecommend.setVisibility(View.GONE);
                tabFragments[4] = new VideoInfoReplayingFragment();
                rbReplaying.setVisibility(View.VISIBLE);
            }
        }else {
            rbRecommend.setVisibility(View.GONE);
        }
        // 初始化 tabManager
        tabManager.setFragments(tabFragments, getChildFragmentManager(), R.id.fl_child_fragment_container);
        // Shows tab 0 before any radio change arrives.
        tabManager.switchTo(0);
    }

    @Override
    protected void initViews() {
        epiDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without a program id. The episode-choice data is fetched first.
                // Only on success does it open the download screen, passing the program name,
                // thumbnail, type id, pid and the fetched bean.
                if (hasProgramId()) {
                    getPlayerHost().requestChooseNum(getProgramId(), getProgramTypeId(), new ResponseListener<ChooseNumBean>() {
                        @Override
                        public void onSuccess(ApiResult<ChooseNumBean> result) {
                            Bundle bundle = new Bundle();
                            bundle.putString("programName", getChannelProgramPair().getPname());
                            bundle.putString("programThumb", getChannelProgramPair().getPthumb());

                            bundle.putString("typeId", getProgramTypeId());
                            bundle.putString("pid", getProgramId());
                            bundle.putSerializable("chooseNumBean", result.data);
                            EpiDownloadActivity.start(getActivity(), bundle);
                        }
                    });
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each id maps to the tabFragments index listed above.
                if (checkedId == R.id.rb_hudong) {
                    tabManager.switchTo(0);
                } else if (checkedId == R.id.rb_jianjie) {
                    tabManager.switchTo(1);
                } else if (checkedId == R.id.rb_shipin) {
                    tabManager.switchTo(2);
                } else if (checkedId == R.id.rb_recommend) {
                    tabManager.switchTo(3);
                } else if (checkedId == R.id.rb_replaying) {
                    tabManager.switchTo(4);
                }
            }
        });
        // The checked-change listener still does the tab switching. These click listeners add a
        // dialog through ClickThrottleListener's onMultiClick hook: a command dialog on the
        // interaction and synopsis tabs, and a log pad on the video tab.
        rbHudong.setOnClickListener(new ClickThrottleListener() {
            @Override
            protected void onMultiClick(View v) {
             new InputCommandDialog(v.getContext(), true).show();
            }
        });
        rbJianjie.setOnClickListener(new ClickThrottleListener() {
            @Override
            protected void onMultiClick(View v) {
                new InputCommandDialog(v.getContext(), true).show();
            }
        });
        rbShipin.setOnClickListener(new ClickThrottleListener() {
            @Override
            protected void onMultiClick(View v) {
                new LogPadDialog(v.getContext()).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The null check skips events that arrive before initView has found the button.
     */
    public void onEventMainThread(ShowVodPlayListEvent event) {
        if (rbShipin != null) {
            rbShipin.setVisibility(event.show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only while the video tab has not been added, storing the episode id under switch_epi in
     * its arguments. Once the tab has been added, this handler does nothing.
     */
    public void onEventMainThread(SwitchEpiEvent event) {
        if (!tabManager.hasFragment(shipinFragment)) {
            // 视频 tab 尚未加入时，通过参数传入要切换的集数
            Bundle bundle = new Bundle();
            bundle.putInt("switch_epi", event.epSecId);
            shipinFragment.setArguments(bundle);
        }
    }

    /**
     * super runs first; then the title and the download button follow the current pair. The
     * download button shows only for on-demand, where the video tab is relabelled as the episode
     * picker; otherwise the tab is labelled as video.
     */
    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        super.onEventMainThread(event);
        String name = getChannelProgramPair().getName();
        programTitleText.setText(name);
        Log.d("VideoInfoFragment", name + "-" + programTitleText);
        if (getChannelProgramPair().getCtype() == ChannelProgramPair.Ctype.DianBo) {
            epiDownloadButton.setVisibility(View.VISIBLE);
            rbShipin.setText("选集");
        } else {
            epiDownloadButton.setVisibility(View.GONE);
            rbShipin.setText("视频");

        }
    }
}
