/*
 * Builds the on-screen control layer over a video player and switches its panels: the playing-info
 * menu, loading, error, mobile-network, source-choice and episode-choice panels. The constructor
 * inflates the layout, wires click and drag-touch listeners and attaches a media controller and
 * buffering listener to the host's video view. Panels are the children of fl_root, and showById
 * shows exactly one of them. refreshUI, run by setChannelType and setOrientation, builds the
 * source-choice view and sizes controls for the current orientation. It must run before any path
 * that uses chooseSourceMenuView. onMenuViewHide and onMenuViewShow save state to, and restore it
 * from, the MenuState passed in.
 */
package me.belnovo.zhibo.player.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.BasePlayerActivity;
import me.belnovo.zhibo.adapter.ChooseNumAdapter;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.control.PlayControllerView;
import me.belnovo.zhibo.popup.FeedbackDialog;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.utils.LayoutUtils;
import me.belnovo.zhibo.utils.PlayerStats;
import me.belnovo.zhibo.utils.gesture.DragSeekListener;
import me.belnovo.zhibo.utils.gesture.OnDragTouchListener;
import me.belnovo.zhibo.view.videoview.MyMediaController;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class BasePlayerMenuView implements AdapterView.OnItemClickListener, IPlayerMenuView {
    public static final String TAG = "BasePlayerMenuView";

    /**
     * True until the source button is first clicked; the first click also calls
     * performFirstSourceClick, and later clicks only open the panel.
     */
    private boolean isFirstClickSourceBtn = true;

    private BasePlayerFragment.PlayerHost playerActivity;
    private LayoutInflater layoutInflater;//填充器
    private ViewGroup parent;
    private ViewGroup rootView;//填充的View
    /**
     * 0 and 2 select the live source view in refreshUI, 1 selects the VOD source view, and other
     * values keep the current one. In orientation 1, type 0 shows the episode button only if
     * showBtnEpi is set.
     */
    private int channelType = 0;
    /**
     * 0 and 1 select the two layouts in refreshUI. Only 0 lets setFullScreenBtnVisible show the
     * fullscreen button, and only a nonzero value lets showSwitchEpiBtn show the episode button.
     */
    private int oritetion = 0;
    private MenuState menuState;

    private View ll_can_not_play;

    private View rl_drag_player_seek;
    private TextView tv_current_drag_seek_position;
    private TextView tv_current_drag_seek_offset;
    private TextView volumu_or_bright_name;
    private TextView volumu_or_bright_value;
    private ProgressBar pb_drag_seek_progress;

    private View v_choose_source_menu_line;
    private View tv_choose_source_menu_tips;
    private View fl_ad_layout_root;
    /**
     * Holds the switchable panels. getCurrentShowId and showById walk its direct children, and its
     * own visibility is what the root click toggles.
     */
    private ViewGroup viewFlipper;
    private ViewGroup fl_top_layer;
    private ViewGroup fl_webview_frame;
    private TextView btnChooseSoure;
    private View ll_loading;
    private TextView tv_loading_progress_tcp;
    private TextView tv_loading_progress_msg;
    public MyMediaController media_controller;
    /**
     * 锁定当前屏幕
     */
    protected ImageView btnLockScreen;
    private View iv_return_back;
    private TextView tv_video_info_title;
    private TextView tv_video_info_subtitle;
    private View ll_mobile_net_tips;
    private View rl_play_tips;
    private View btn_continue_play_with_mobile_net;
    private View ll_config_container;
    private View ll_top_tips;
    private View ll_right_btns;
    private ViewGroup fl_choose_menu_view_container;
    private View fl_right_menu_choose_source;
    private View tvFeedBack;
    public View iv_enter_fullscreen;

    private View fl_right_menu_choose_num;
    public TextView btnSwitchEp;//选择集数
    private GridView gv_choose_num;
    private ListView lv_choose_num_zongyi;
    private OnGetNextListener onGetNextListener;
    private ProgressBar pb_choose_num_loading;

    private OnBufferingUIListener onBufferingUIListener;
    private View adBack;

    /**
     * Field initializers run before this body even though they are declared below it, so adapter
     * and menuAutoDismissTimer already exist when the lists and listeners are set up here.
     */
    public BasePlayerMenuView(ViewGroup parent, MenuState menuState, BasePlayerFragment.PlayerHost playerActivity, OnGetNextListener onGetNextListener, ChooseSourceMenuView.OnItemClickListener onItemClickListener) {
        this.parent = parent;
        this.menuState = menuState;
        this.playerActivity = playerActivity;
        this.onItemClickListener = onItemClickListener;
        this.onGetNextListener = onGetNextListener;
        // The layout is inflated without attaching to parent, so the owner must add getView() to a
        // container itself.
        View view = inflate(getLayoutId());
        rootView = (ViewGroup) view;


        ll_can_not_play = findViewById(R.id.ll_can_not_play);


        rl_drag_player_seek = findViewById(R.id.rl_drag_player_seek);
        tv_current_drag_seek_position = findViewById(R.id.tv_current_drag_seek_position);
        tv_current_drag_seek_offset = findViewById(R.id.tv_current_drag_seek_offset);
        volumu_or_bright_name = findViewById(R.id.volumu_or_bright_name);

        volumu_or_bright_value = findViewById(R.id.volumu_or_bright_value);
        pb_drag_seek_progress = findViewById(R.id.pb_drag_seek_progress);
        v_choose_source_menu_line = findViewById(R.id.v_choose_source_menu_line);
        tv_choose_source_menu_tips = findViewById(R.id.tv_choose_source_menu_tips);
        fl_ad_layout_root = findViewById(R.id.fl_ad_layout_root);
        viewFlipper = view.findViewById(R.id.fl_root);
        fl_top_layer = view.findViewById(R.id.fl_top_layer);
        fl_webview_frame = view.findViewById(R.id.fl_webview_frame);
        btnChooseSoure = view.findViewById(R.id.tv_switch_source_btn);
        ll_loading = view.findViewById(R.id.ll_loading);
        tv_loading_progress_tcp = view.findViewById(R.id.tv_loading_progress_tcp);
        tv_loading_progress_msg = view.findViewById(R.id.tv_loading_progress_msg);
        media_controller = (MyMediaController) view.findViewById(R.id.media_controller);
        btnLockScreen = view.findViewById(R.id.iv_unlock_screen);
        iv_return_back = view.findViewById(R.id.iv_return_back);
        tv_video_info_title = view.findViewById(R.id.tv_video_info_title);
        tv_video_info_subtitle = view.findViewById(R.id.tv_video_info_subtitle);

        ll_mobile_net_tips = findViewById(R.id.ll_mobile_net_tips);
        rl_play_tips = findViewById(R.id.rl_play_tips);
        btn_continue_play_with_mobile_net = findViewById(R.id.btn_continue_play_with_mobile_net);
        ll_config_container = findViewById(R.id.ll_config_container);
        ll_top_tips = findViewById(R.id.rl_video_info_tips_top);
        ll_right_btns = findViewById(R.id.ll_right_buttons);

        fl_choose_menu_view_container = findViewById(R.id.fl_choose_menu_view_container);
        fl_right_menu_choose_source = findViewById(R.id.fl_right_menu_choose_source);
        tvFeedBack = findViewById(R.id.tv_feedback);
        iv_enter_fullscreen = findViewById(R.id.iv_enter_fullscreen);
        {

            fl_right_menu_choose_num = findViewById(R.id.fl_right_menu_choose_num);
            btnSwitchEp = (TextView) findViewById(R.id.tv_choose_num_btn);

            btnSwitchEp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVodEpiList(true);
                }
            });


            gv_choose_num = findViewById(R.id.gv_choose_num);
            lv_choose_num_zongyi = findViewById(R.id.lv_choose_num_zongyi);
            pb_choose_num_loading = findViewById(R.id.pb_choose_num_loading);
            {
                adBack = findViewById(R.id.iv_ad_back);

            }

            {//数据相关

                // The list and the grid share one adapter; setEpiList decides which of the two is
                // visible.
                lv_choose_num_zongyi.setAdapter(adapter);
                gv_choose_num.setAdapter(adapter);
                lv_choose_num_zongyi.setOnItemClickListener(this);
                gv_choose_num.setOnItemClickListener(this);
            }
        }


        media_controller.setOrientationMode(1);

        {
            //初始化feddback view
            if (getPlayerActivity().getCurrentPair().getCtype() == ChannelProgramPair.Ctype.DianBo) {
                tvFeedBack.setVisibility(View.GONE);
            } else {//非点播
                tvFeedBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FeedbackDialog(v.getContext(), getPlayerActivity().getCurrentPair().getCid()).show();
                    }
                });
            }
        }
        {
            // Drag gestures on the root are interpreted against the host's video view and the
            // activity window. Both callbacks go to showConfig, and dismiss passes position -1 so
            // every drag panel is hidden.
            onPlayerDragSeekListener = new DragSeekListener(getAppVideoView(), getActivity().getWindow());
            onPlayerDragSeekListener.setDragCallback(new OnDragTouchListener.DragCallback() {
                @Override
                public void dismiss(OnDragTouchListener.Type type) {
                    showConfig(type, -1, 0);
                }

                @Override
                public void showConfig(OnDragTouchListener.Type type, long position, long total) {
                    BasePlayerMenuView.this.showConfig(type, position, total);
                }
            });
            // The lock button removes and restores this same listener, which is how locking turns
            // drag gestures off.
            rootView.setOnTouchListener(onPlayerDragSeekListener);
        }

        iv_return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        adBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        btnChooseSoure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSources(true);
                // chooseSourceMenuView is set only by refreshUI, so this click relies on
                // setChannelType or setOrientation having run first.
                if (isFirstClickSourceBtn) {
                    chooseSourceMenuView.performFirstSourceClick();
                    isFirstClickSourceBtn = false;
                    Log.d(TAG, "第一次点击切源执行解析");

                } else {
                    Log.d(TAG, "非第一次点击切源不执行解析");
                }
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root toggles the menu. If the loading, mobile-network or error panel
                // is the one visible, a tap that would hide the menu is ignored, so those panels
                // stay up; a tap that would show the menu still replaces them with the
                // playing-info panel.
                boolean targetShow = (viewFlipper.getVisibility() != View.VISIBLE);
                int showId = getCurrentShowId();
                if (showId == R.id.ll_loading || showId == R.id.ll_mobile_net_tips || showId == R.id.ll_can_not_play) {
                    if (!targetShow) {
                        return;
                    }
                }
                showMenu(targetShow);
            }
        });
        //全屏按钮
        iv_enter_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the fullscreen icon, the click only calls release on the host.
                playerActivity.release();
            }
        });
        if (btnLockScreen != null) {
            btnLockScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock state comes from the host's isPlaying: when it reports false, the
                    // controls are locked, the top and right bars and the controller are hidden,
                    // and the touch listener is removed. isPlaying is read again below to set
                    // fullscreen and for the log.
                    boolean target = !playerActivity.isPlaying();
                    if (target) {//锁定
                        btnLockScreen.setImageResource(R.drawable.lock_screen_lock);
                        ll_top_tips.setVisibility(View.INVISIBLE);
                        ll_right_btns.setVisibility(View.INVISIBLE);
                        media_controller.hide();
                        rootView.setOnTouchListener(null);
                    } else {//取消锁定
                        btnLockScreen.setImageResource(R.drawable.lock_screen_unlock);
                        ll_top_tips.setVisibility(View.VISIBLE);
                        ll_right_btns.setVisibility(View.VISIBLE);
                        media_controller.show();
                        rootView.setOnTouchListener(onPlayerDragSeekListener);
                    }
                    playerActivity.setFullscreen(!playerActivity.isPlaying());
                    Log.d(TAG,"屏幕锁定改变："+playerActivity.isPlaying());
                }
            });
        }

        media_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，避免传到根布局
            }
        });


        // The episode button starts hidden; showSwitchEpiBtn and refreshUI decide later whether it
        // appears.
        btnSwitchEp.setVisibility(View.GONE);
        media_controller.hide();

        bindToVideoView();

        // Starts with the menu hidden, which also sets the fullscreen button's visibility for the
        // current orientation.
        showMenu(false);


    }

    /**
     * Hides the menu 10 * 1000 ms after showMenu(true) starts it. showById stops it, so opening
     * any specific panel cancels the auto-hide.
     */
    private CountdownTimer menuAutoDismissTimer = new CountdownTimer(10 * 1000, new CountdownTimer.TimerCallback() {
        @Override
        public boolean onInternal(int index, CountdownTimer timer) {
            showMenu(false);
            return false;
        }
    });
    private DragSeekListener onPlayerDragSeekListener;
    private ChooseSourceMenuView chooseSourceMenuView;
    private ChooseSourceMenuView.OnItemClickListener onItemClickListener;
    private ChooseNumAdapter adapter = new ChooseNumAdapter();
    /**
     * Remembers the last showSwitchEpiBtn request so refreshUI can reapply it when switching to
     * orientation 1 with channel type 0.
     */
    private boolean showBtnEpi = false;

    /**
     * Attaches this instance's controller and buffering listener to the host's video view. The
     * listener is kept in a field so cancelBufferUIListener can cancel exactly the one installed
     * last.
     */
    private void bindToVideoView() {
        getAppVideoView().setMediaController(media_controller);

        getAppVideoView().setOnBufferingListener(onBufferingUIListener = new OnBufferingUIListener() {
            @Override
            public void onBufferTimeOut(int bufferTimeout) {
                // On a buffer timeout, playback moves on to the next URL through the owner's
                // callback, and the timeout is counted and reported with the current pair, the
                // video view and the source menu.
                onGetNextListener.getNextUrlAndPlay();
                StatisticsControl.countBufferTimeout();
                StatisticsControl.reportPlayback(getPlayerActivity().getCurrentPair(), getAppVideoView(), chooseSourceMenuView);
            }

            @Override
            public void onHideLoading(int idleTime) {
                hideLoading();
            }

            @Override
            public void onShowLoading(int bufferTimeout) {
                showLoading(getContext().getString(R.string.player_buffering), true);
            }

            // Speed updates just redraw the buffering panel; showLoading reads the speed text from
            // the media player itself, so the speed argument is not used here.
            @Override
            public void onUpdateSpeed(int bufferTimeout, int speed) {
                showLoading(getContext().getString(R.string.player_buffering), true);
            }
        });
    }

    /**
     * Restores this view after it is shown again: it re-binds to the video view, seeds the
     * controller progress, syncs the source menu, reselects the saved episode and reloads the
     * episode list from menuState. It also turns drag gestures on, whatever the orientation.
     */
    @Override
    public void onMenuViewShow() {
        bindToVideoView();
        // Guards against dividing by a zero duration; for example, 30000 ms played of 120000 gives
        // progress 0.25.
        if (getAppVideoView().getDuration() > 0) {
            media_controller.setProgress((float) getAppVideoView().getPlayPosition() / getAppVideoView().getDuration());
        }
        chooseSourceMenuView.sync(menuState);
        if (menuState.selectSecId != null) {
            switchEpi(menuState.selectSecId);
        }
        setEpiList(getMenuState().chooseNumBean);

        getOnPlayerDragSeekListener().setGestureEnabled(true);
    }

    /**
     * Stops the installed buffering callbacks so that no timeout or loading update reaches this
     * view after playback is declared failed.
     */
    private void cancelBufferUIListener() {
        if (onBufferingUIListener != null) {
            onBufferingUIListener.cancel();
        }
    }

    /**
     * @return 填充
     */
    private final View inflate(int layoutId) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        // The layout inflater is created on first use from the parent's context.
        return layoutInflater.inflate(layoutId, parent, false);
    }


    /**
     * 获取上下文
     *
     * @return Context
     */
    public final Context getContext() {
        return parent.getContext();
    }

    @Override
    public ViewGroup getDisplayView() {
        return fl_top_layer;
    }

    @Override
    public ViewGroup getWebViewFrame() {
        return fl_webview_frame;
    }

    public int getLayoutId() {
        return R.layout.fragment_vod_play_menu_landscape;
    }

    public MenuState getMenuState() {
        return menuState;
    }

    public DragSeekListener getOnPlayerDragSeekListener() {
        return onPlayerDragSeekListener;
    }

    public final BasePlayerFragment.PlayerHost getPlayerActivity() {
        return playerActivity;
    }

    @Override
    public ViewGroup getView() {
        return rootView;
    }

    /**
     * Rebuilds the source-choice view for channelType and then lays out controls for oritetion. An
     * existing view of the right class is reused, otherwise a new one is made; either way it
     * replaces every child of the container and is re-synced with menuState.
     */
    private void refreshUI() {

        switch (channelType) {
            case 0:
            case 2:
            {
                LiveChooseSourceMenuView choose;
                if (chooseSourceMenuView instanceof LiveChooseSourceMenuView) {
                    choose = (LiveChooseSourceMenuView) chooseSourceMenuView;
                } else {
                    choose = new LiveChooseSourceMenuView(getContext());
                }
                choose.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fl_choose_menu_view_container.removeAllViews();
                fl_choose_menu_view_container.addView(choose);
                choose.setOnItemClickListener(onItemClickListener);
                choose.sync(menuState);
                chooseSourceMenuView = choose;
            }
            break;
            case 1: {
                VodChooseSourceMenuView choose;
                if (chooseSourceMenuView instanceof VodChooseSourceMenuView) {
                    choose = (VodChooseSourceMenuView) chooseSourceMenuView;
                } else {
                    choose = new VodChooseSourceMenuView(getContext());
                }
                choose.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fl_choose_menu_view_container.removeAllViews();
                fl_choose_menu_view_container.addView(choose);
                choose.setOnItemClickListener(onItemClickListener);
                choose.sync(menuState);
                chooseSourceMenuView = choose;
            }
            break;
        }

        // Both branches call chooseSourceMenuView, so with a channelType other than 0, 1 or 2 and
        // no earlier view this needs one created by a previous call.
        switch (oritetion) {
            case 0: {
                LayoutUtils.setSize(btnChooseSoure, AppUtils.dp2px(40), AppUtils.dp2px(40));
                chooseSourceMenuView.switchOrientation(1);

                setFullScreenBtnVisible(true);
                media_controller.setOrientationMode(1);

                // Orientation 0 turns drag gestures off and hides the lock, episode and source-tip
                // controls; orientation 1 turns gestures on and shows the lock button.
                getOnPlayerDragSeekListener().setGestureEnabled(false);


                btnSwitchEp.setVisibility(View.GONE);
                btnLockScreen.setVisibility(View.GONE);
                tv_choose_source_menu_tips.setVisibility(View.GONE);
                v_choose_source_menu_line.setVisibility(View.GONE);

                // Within this case oritetion is 0, so the source panel is given a width of 155dp.
                if (oritetion == 0) {
                    LayoutUtils.setSize(fl_right_menu_choose_source, AppUtils.dp2px(155), null);
                } else {
                    LayoutUtils.setSize(fl_right_menu_choose_source, AppUtils.dp2px(200), null);
                }


            }
            break;
            case 1: {
                // -2 is the LayoutParams value for wrap content, so the source button sizes to its
                // text instead of the fixed 40dp square used in orientation 0.
                LayoutUtils.setSize(btnChooseSoure, -2, -2);
                chooseSourceMenuView.switchOrientation(0);
                setFullScreenBtnVisible(false);
                media_controller.setOrientationMode(0);

                getOnPlayerDragSeekListener().setGestureEnabled(true);

                btnLockScreen.setVisibility(View.VISIBLE);
                if (channelType == 0) {
                    btnSwitchEp.setVisibility(showBtnEpi ? View.VISIBLE : View.GONE);
                } else {
                    btnSwitchEp.setVisibility(View.VISIBLE);
                }
                tv_choose_source_menu_tips.setVisibility(View.GONE);
                v_choose_source_menu_line.setVisibility(View.GONE);

                // Within this case oritetion is 1, so the source panel is given a width of 250dp.
                if (oritetion == 0) {
                    LayoutUtils.setSize(fl_right_menu_choose_source, AppUtils.dp2px(176), null);
                } else {
                    LayoutUtils.setSize(fl_right_menu_choose_source, AppUtils.dp2px(250), null);
                }
            }
            break;
        }
    }

    /**
     * The fullscreen button shows only when asked and oritetion is 0; any other orientation always
     * hides it.
     */
    private void setFullScreenBtnVisible(boolean visible) {
        if (visible && oritetion == 0) {
            iv_enter_fullscreen.setVisibility(View.VISIBLE);
        } else {
            iv_enter_fullscreen.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the drag feedback panel for a gesture type. Horizontal drags use the seek panel, and
     * other types use the config panel; a negative position hides both. The texts and progress are
     * updated even while hidden.
     */
    private void showConfig(OnDragTouchListener.Type type, long position, long total) {
        if (type == OnDragTouchListener.Type.Horizontal) {
            ll_config_container.setVisibility(View.GONE);
            if (position >= 0) {
                rl_drag_player_seek.setVisibility(View.VISIBLE);
            } else {
                rl_drag_player_seek.setVisibility(View.GONE);
            }
        } else {
            if (position >= 0) {
                ll_config_container.setVisibility(View.VISIBLE);
                rl_drag_player_seek.setVisibility(View.GONE);
            } else {
                ll_config_container.setVisibility(View.GONE);
                rl_drag_player_seek.setVisibility(View.GONE);
            }
        }

        tv_current_drag_seek_position.setText(AppUtils.formatTime(position));

        // The offset is measured from where the drag began. For example, a start of 60000 ms and a
        // position of 90000 ms gives "+" followed by the formatted 30000 ms, and 45000 ms gives
        // "-" with 15000 ms.
        if (position >= onPlayerDragSeekListener.getStartPosition()) {
            tv_current_drag_seek_offset.setText("+" + AppUtils.formatDuration(position - onPlayerDragSeekListener.getStartPosition()));
        } else {
            tv_current_drag_seek_offset.setText("-" + AppUtils.formatDuration(onPlayerDragSeekListener.getStartPosition() - position));
        }

        // Scales the fraction to the full int range instead of to milliseconds; for example,
        // position 30000 of total 120000 sets progress to 0.25 × 2147483647, about 536870911.
        pb_drag_seek_progress.setMax(Integer.MAX_VALUE);
        pb_drag_seek_progress.setProgress((int) ((((double) position / total) * Integer.MAX_VALUE)));

        switch (type) {
            case Left:
                // Left drags are labelled brightness and right drags volume, while horizontal
                // seeks clear the label.
                volumu_or_bright_name.setText("亮度");
                break;
            case Right:
                volumu_or_bright_name.setText("音量");
                break;
            case Horizontal:
                volumu_or_bright_name.setText("");
                break;
            default:
                break;
        }

        // The raw position value is shown with a percent sign, so 45 becomes "45%".
        volumu_or_bright_value.setText(position + "%");

    }

    /**
     * Unchecked cast: the caller's target type must match the view's real class, or a
     * ClassCastException is thrown at the assignment.
     */
    public final <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }


    /**
     * Player activities leave through exitPlayer, any other activity is finished, and a context
     * with no activity does nothing.
     */
    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BasePlayerActivity) {
                ((BasePlayerActivity) activity).exitPlayer();
            } else {
                activity.finish();
            }
        }
    }

    public final Activity getActivity() {
        Activity activity = AppUtils.getActivity(getContext());
        return activity;
    }

    public final TVMaoVideoView getAppVideoView() {
        return playerActivity.getVideoView();
    }

    @Override
    public ChooseSourceMenuView getChooseSourcMenuView() {
        return chooseSourceMenuView;
    }


    /**
     * The id that showSources passes to showById; overriding it changes which panel opens as the
     * source menu.
     */
    public int getSourceMenuRootResId() {
        return R.id.fl_right_menu_choose_source;
    }


    /**
     * Clears the saved message and speed flag so that onMenuViewHide stores no loading state once
     * loading has ended.
     */
    @Override
    public void hideLoading() {
        ll_loading.setVisibility(View.GONE);
        loadingMsg = null;
        showSpeed = false;
    }

    @Override
    public void notifySourceUpdate(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> typeSet, List<VideoUrlManager.VideoUrl> typeList, VideoUrlManager.VideoUrl current) {
        setSourcList(typeSet, typeList, current);

    }

    /**
     * Returns the id of the first visible child of fl_root, or 0 if none is visible. Child
     * visibility is checked regardless of whether fl_root itself is shown.
     */
    public int getCurrentShowId() {
        int count = viewFlipper.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewFlipper.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                return view.getId();
            }
        }
        return 0;
    }

    /**
     * Moves the highlighted episode to the event's epSecId without starting playback.
     */
    public void onEventMainThread(SwitchEpiEvent event) {
        adapter.setSelectedSecId(event.epSecId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The bean is looked up by row id, not by position; a null result is ignored.
        ChooseNumBean.vodDataList data = (ChooseNumBean.vodDataList) adapter.getBean(id);

        if (data != null) {
            adapter.setSelectedSecId(data.getSecId());
            // Passes only the episode's secId and leaves the other two arguments null.
            getPlayerActivity().playProgram(null, null, data.getSecId());
        }
    }

    /**
     * Saves the loading message, the speed flag and the visible panel id into the shared MenuState
     * so a later show can start from the same point.
     */
    @Override
    public void onMenuViewHide() {
        menuState.loadingText = loadingMsg;
        menuState.showSpeed = showSpeed;
        menuState.curMenuShowId = getCurrentShowId();
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
        refreshUI();
    }

    @Override
    public void setEpiList(ChooseNumBean chooseNumBean) {
        pb_choose_num_loading.setVisibility(View.GONE);
        if (chooseNumBean != null) {

            if (chooseNumBean.getVodDataList() != null && chooseNumBean.getVodDataList().size() > 0) {
                showSwitchEpiBtn(true);
            } else {
                showSwitchEpiBtn(false);
            }
            // For the movie type, compared as its integer value in decimal text against the pair's
            // ptypeid, a list of one entry or fewer hides the button again. For example, a
            // single-entry movie shows no episode button, while a 20-entry drama keeps it.
            if (((int) TvControl.Companion.getMOVIE() + "").equals(getPlayerActivity().getCurrentPair().getPtypeid())) {
                if (chooseNumBean.getVodDataList() == null || chooseNumBean.getVodDataList().size() <= 1) {
                    showSwitchEpiBtn(false);
                }
            }
            adapter.setItems(chooseNumBean.getVodDataList());
            // Drama lists use the grid, and every other type uses the vertical list.
            if (((int) TvControl.Companion.getDRAMA() + "").equals(chooseNumBean.getTypeId())) {//电视剧
                lv_choose_num_zongyi.setVisibility(View.GONE);
                gv_choose_num.setVisibility(View.VISIBLE);
            } else {//综艺等
                lv_choose_num_zongyi.setVisibility(View.VISIBLE);
                gv_choose_num.setVisibility(View.GONE);
            }
        } else {
            adapter.clearAndNotify();
            showSwitchEpiBtn(false);
        }
    }

    public void setOrientation(int oritetion) {
        this.oritetion = oritetion;
        refreshUI();
    }

    @Override
    public void setSourcList(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> typeSet, List<VideoUrlManager.VideoUrl> typeList, VideoUrlManager.VideoUrl current) {
        chooseSourceMenuView.setDataList(typeSet, typeList, current);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        tv_video_info_title.setText(title);
        tv_video_info_subtitle.setText(subTitle);
        // An empty or null subtitle removes its row so the title alone takes the space.
        if (TextUtils.isEmpty(subTitle)) {
            tv_video_info_subtitle.setVisibility(View.GONE);
        } else {
            tv_video_info_subtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdLayout(boolean show) {
        if (show) {
            fl_ad_layout_root.setVisibility(View.VISIBLE);
        } else {
            fl_ad_layout_root.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the auto-hide timer, shows fl_root and leaves only the child with this id visible. An
     * id that matches no child hides all of them.
     */
    public void showById(int id) {
        menuAutoDismissTimer.stop();
        viewFlipper.setVisibility(View.VISIBLE);
        int count = viewFlipper.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewFlipper.getChildAt(i);
            if (view.getId() == id) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCanNotPlay(String errMsg) {
        // Buffering callbacks are cancelled before stopping, so a pending buffer timeout cannot
        // switch to the next URL behind the error panel.
        cancelBufferUIListener();//取消buffer控制回调
        getAppVideoView().stop();
        getAppVideoView().setBackgroundColor(0xFF000000);//黑屏背景
        showById(R.id.ll_can_not_play);
        TextView tv_video_error_msg = ll_can_not_play.findViewById(R.id.tv_video_error_msg);
        if (!TextUtils.isEmpty(errMsg)) {
            tv_video_error_msg.setText(errMsg);
        } else {
            // With no message given, a fixed default text is shown.
            tv_video_error_msg.setText("该视频暂时无法播放");
        }
    }

    /**
     * The last loading message and speed flag; onMenuViewHide saves them, and hideLoading resets
     * them.
     */
    private String loadingMsg;
    private boolean showSpeed;

    /**
     * Shows the loading panel without going through showById: only the error panel is hidden, and
     * fl_root's own visibility is left as it is. The speed line is filled from the video view's
     * media player only when showSpeed is true.
     */
    @Override
    public void showLoading(String msg, boolean showSpeed) {
        ll_can_not_play.setVisibility(View.GONE);
        this.loadingMsg = msg;
        this.showSpeed = showSpeed;
        ll_loading.setVisibility(View.VISIBLE);
        Log.d(TAG, this + "showLoading-" + msg + "," + showSpeed);

        tv_loading_progress_msg.setText(msg);
        tv_loading_progress_tcp.setVisibility(showSpeed ? View.VISIBLE : View.GONE);
        if (showSpeed) {
            tv_loading_progress_tcp.setText(PlayerStats.StatsFormatter.formatPlayerPosition(getAppVideoView().getMediaplayer()));
        }

    }

    @Override
    public void showMenu(boolean show) {
        // Showing always opens the playing-info panel and restarts the 10-second auto-hide. Hiding
        // hides only fl_root, so its children keep their visibility for getCurrentShowId.
        if (show) {
            showById(R.id.rl_playing_info);
            menuAutoDismissTimer.start();
        } else {
            viewFlipper.setVisibility(View.GONE);
            Log.d(TAG, this + "-show menu false");
            menuAutoDismissTimer.stop();
        }
        setFullScreenBtnVisible(true);

    }

    @Override
    public void showMobNetLayout(final PlayControllerView.MobNetListener listener) {
        showById(R.id.ll_mobile_net_tips);
        btn_continue_play_with_mobile_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(true);
                listener.onConfirm();
            }
        });


    }


    @Override
    public void showSources(boolean show) {
        if (show) {
            showById(getSourceMenuRootResId());
            // The source panel hides the fullscreen button.
            setFullScreenBtnVisible(false);

        } else {
            showMenu(false);//返回
        }
    }

    /**
     * Records the request even when the button cannot be shown now. In orientation 0 the button is
     * always gone; otherwise a hidden button stays invisible but keeps its layout space.
     */
    @Override
    public void showSwitchEpiBtn(boolean show) {
        showBtnEpi = show;
        if (this.oritetion != 0) {
            if (btnSwitchEp != null) {
                btnSwitchEp.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            if (btnSwitchEp != null) {
                btnSwitchEp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showVipLayout(PlayControllerView.VipLayoutListener listener_) {
        showById(R.id.ll_mobile_net_tips);
        ll_mobile_net_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_.onVipClick();
            }
        });
    }

    @Override
    public void showVodEpiList(boolean show) {
        if (show) {
            showById(R.id.fl_right_menu_choose_num);
        } else {
            showMenu(false);
        }
    }

    /**
     * Changes only which episode is highlighted; playback is not started.
     */
    @Override
    public void switchEpi(int secId) {
        adapter.setSelectedSecId(secId);
    }

    /**
     * Asked to fetch and play the next URL when buffering times out.
     */
    public interface OnGetNextListener {
        void getNextUrlAndPlay();
    }
}
