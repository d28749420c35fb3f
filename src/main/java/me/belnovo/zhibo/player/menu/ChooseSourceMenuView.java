/*
 * Contract for a source picker inside the player menu. The menu hands it source data and a click
 * listener. The view reports a chosen source group or a chosen URL back through
 * OnItemClickListener. sync re-applies a saved MenuState, so the picker keeps its content when the
 * menu view is rebuilt.
 */
package me.belnovo.zhibo.player.menu;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.model.VideoUrlManager;

public interface ChooseSourceMenuView{

    /**      两种显示方式，一种是根据数据源把源地址显示完，单击源地址直接播放，第二种就是先显示源
     *         一级列表,在显示源清晰度二级列表
     */
    void setDataList(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList,List<VideoUrlManager.VideoUrl> dataList2,VideoUrlManager.VideoUrl selectUrl);
    void putCurrentData(List<VideoUrlManager.VideoUrl> list);

    void setOnItemClickListener(OnItemClickListener onItemClickListener);

    void switchOrientation(int orientation);
    void sync(MenuState menuState);

    void performFirstSourceClick();

    interface OnItemClickListener{
        void onSourceClick(String sourceName,List<VideoUrlManager.VideoUrl> chooseNumBean,int selectIndex);
        /**
         * Reports the chosen URL together with its source name and its index in the shown list.
         */
        void onUrlClick(String selectSource, VideoUrlManager.VideoUrl selectUrl, int selectIndex);
    }


    void showError();

    void showLoading();

    void showContent();

    VideoUrlManager.VideoUrl getSelectUrl();

    String getSelectString();
}
