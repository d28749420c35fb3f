/*
 * Plain holder for menu data that must outlive a single menu view. It is passed by reference, so a
 * rebuilt view can restore source lists, the selected URL and episode data through sync or
 * onMenuViewShow.
 */
package me.belnovo.zhibo.player.menu;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.model.VideoUrlManager;

/**
 * 保存了切换屏幕前后源、选集、源切换的信息
 */
public class MenuState {
    //已选择源的position
    public int selectUrlIndex;
    /**
     * Id of the menu panel currently shown.
     */
    public int curMenuShowId;
    //源切换数据，用于重新打开菜单的恢复显示
    public LinkedHashMap<String,List<VideoUrlManager.VideoUrl>> dataList;
    public List<VideoUrlManager.VideoUrl> dataList2;
    //选集数据，用于重新打开菜单的恢复显示
    public ChooseNumBean chooseNumBean;

    public VideoUrlManager.VideoUrl selectUrl;

    public boolean showSpeed;
    public String loadingText;
    public Integer selectSecId;

    public String selectString;
}
