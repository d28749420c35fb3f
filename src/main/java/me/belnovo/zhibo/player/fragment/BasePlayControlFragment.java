/*
 * Gives player control fragments a common skeleton. initView first looks up the root container,
 * then calls setupViews and then initExtras. Subclasses attach their own control views to that
 * container through addControlView.
 */
package me.belnovo.zhibo.player.fragment;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.player.control.PlayerProvider;
import me.belnovo.zhibo.player.menu.IPlayerMenuView;

/**
 * 播放控制界面的基类，子类将各自的控制界面添加到根布局中
 */
public abstract class BasePlayControlFragment extends BasePlayerFragment {
    private ViewGroup playControlRoot;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_control_base;
    }


    @Override
    protected final void initView(View view) {
        // The root has to be assigned before setupViews runs, because subclasses call
        // addControlView from there and that method adds straight into this container.
        playControlRoot = ((ViewGroup) view.findViewById(R.id.fl_base_play_control_fragment_root));
        setupViews(view);
        initExtras(view);
    }


    public abstract void setupViews(View view);

    public void initExtras(View view) {

    }

    @Override
    protected void initViews() {

    }

    /**
     * 用于子界面将自己的控制界面添加到根布局中
     */

    public final View addControlView(View view) {
        playControlRoot.addView(view);
        return view;
    }

    @Override
    protected void initData() {

    }


    /**
     * 返回控制界面的根布局
     */
    public final ViewGroup loadChannelInfo() {
        // Returns the same container that addControlView fills. BasePlayUIFragment passes it as
        // the parent argument when it builds its menu view.
        return playControlRoot;
    }

    /**
     * 主动调用停止当前播放逻辑
     */
    public abstract void stopPlaying();



    /**
     * 获取当前播放的 PlayController
     */
    public abstract PlayerProvider getPlayController();

    public abstract void applyOrientation(int orientation);

    public abstract IPlayerMenuView getMenuView();

}
