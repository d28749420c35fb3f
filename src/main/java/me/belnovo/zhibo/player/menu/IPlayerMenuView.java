/*
 * Player menu contract layered on PlayControllerView. It adds access to the root ViewGroup and the
 * source picker, source and episode list updates, landscape title text, and hooks for when the
 * menu shows or hides.
 */
package me.belnovo.zhibo.player.menu;

import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.control.PlayControllerView;

/**
 * 播放器菜单视图接口
 */
public interface IPlayerMenuView extends PlayControllerView {
    ViewGroup getView();

    ChooseSourceMenuView getChooseSourcMenuView();

    /**
     * 视频源/清晰度切换
     * @param dataList
     * @param selectUrl
     */
    void setSourcList(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList,List<VideoUrlManager.VideoUrl> dataList2,VideoUrlManager.VideoUrl selectUrl);

    /***
     * 设置横屏状态title
     */
    void setTitle(String title,String source);

    void showSources(boolean show);

    /***
     * 显示切集按钮
     */
    void showSwitchEpiBtn(boolean show);

    /***
     * 显示切集列表
     * @param show
     */
    void showVodEpiList(boolean show);


    /**
     * 切换选中的集
     */
    void switchEpi(int secId);

    /**
     * Called when the menu appears; LandscapeMenuView uses it to reload the episode list from the
     * saved MenuState.
     */
    void onMenuViewShow();

    void onMenuViewHide();
}
