package me.belnovo.zhibo.player.menu;

import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.control.PlayControllerView;

/**
 *  同时持有两套菜单视图，按当前索引分发调用
 */
public class MenuViewDelegate implements IPlayerMenuView {
    /**
     * An IPlayerMenuView that fronts two menu views and treats one as current by index: 0 selects
     * the first, any other value the second. Calls that change state go to both views, so the
     * hidden one already holds the same sources, episodes, titles and overlays when the index
     * flips. Calls that return a view or the source picker read only the current one. Broadcast
     * calls update the non-current view first and the current one last, except showAdLayout.
     */
    public MenuViewDelegate(IPlayerMenuView iPlayerMenuView1, IPlayerMenuView iPlayerMenuView2) {
        this.iPlayerMenuView1 = iPlayerMenuView1;
        this.iPlayerMenuView2 = iPlayerMenuView2;
    }

    /**控制索引*/
    private int index;

    private IPlayerMenuView getCurIPlayerMenuView() {
        return index==0?iPlayerMenuView1:iPlayerMenuView2;
    }

    private IPlayerMenuView getNotCurIPlayerMenuView() {
        // Mirror of getCurIPlayerMenuView: index 0 gives the second view and any other index the
        // first, so the two never return the same slot.
        return index!=0?iPlayerMenuView1:iPlayerMenuView2;
    }

    public void setCurIPlayerMenuViewIndex(int index){
        // Only changes which view is current; nothing is re-sent, because both views already
        // received each broadcast update.
        this.index=index;
    }

    IPlayerMenuView iPlayerMenuView1,iPlayerMenuView2;
    /**源更新*/
    @Override
    public void notifySourceUpdate(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList, List<VideoUrlManager.VideoUrl> dataList2, VideoUrlManager.VideoUrl selectUrl) {
        // Updating the non-current view first and the current one second leaves the visible view
        // as the last one changed.
        getNotCurIPlayerMenuView().notifySourceUpdate(dataList, dataList2, selectUrl);
        getCurIPlayerMenuView().notifySourceUpdate(dataList, dataList2, selectUrl);
    }

    /**
     * 视频源/清晰度切换
     */
    @Override
    public void setSourcList(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList, List<VideoUrlManager.VideoUrl> dataList2, VideoUrlManager.VideoUrl selectUrl) {
        // Both views receive the same source data, so the picker of whichever becomes current is
        // already filled.
        getNotCurIPlayerMenuView().setSourcList(dataList, dataList2, selectUrl);
        getCurIPlayerMenuView().setSourcList(dataList, dataList2, selectUrl);
    }

    /***
     * 选集
     * @param chooseNumBean
     */
    @Override
    public void setEpiList(ChooseNumBean chooseNumBean) {
        // Episode data goes to both views, so the list matches after the index changes.
        getNotCurIPlayerMenuView().setEpiList(chooseNumBean);
        getCurIPlayerMenuView().setEpiList(chooseNumBean);
    }

    /***
     * title显示
     */
    @Override
    public void setTitle(String title, String source) {
        getNotCurIPlayerMenuView().setTitle(title, source);
        getCurIPlayerMenuView().setTitle(title,source);
    }

    /***
     * 显示切集按钮
     */
    @Override
    public void showSwitchEpiBtn(boolean show) {
        getNotCurIPlayerMenuView().showSwitchEpiBtn(show);
        getCurIPlayerMenuView().showSwitchEpiBtn(show);
    }


    /***
     * 显示切集列表
     * @param show
     */
    @Override
    public void showVodEpiList(boolean show) {
        getNotCurIPlayerMenuView().showVodEpiList(show);
        getCurIPlayerMenuView().showVodEpiList(show);
    }


    @Override
    public void switchEpi(int secId) {
        getNotCurIPlayerMenuView().switchEpi(secId);
        getCurIPlayerMenuView().switchEpi(secId);
    }

    @Override
    public ViewGroup getView() {
        // Only the current view's root is returned, so a caller that attaches it must fetch it
        // again after the index changes.
        return getCurIPlayerMenuView().getView();
    }

    @Override
    public ViewGroup getDisplayView() {
        return getCurIPlayerMenuView().getDisplayView();
    }

    @Override
    public void showVipLayout(PlayControllerView.VipLayoutListener vipLayoutListener) {
        getNotCurIPlayerMenuView().showVipLayout(vipLayoutListener);
        getCurIPlayerMenuView().showVipLayout(vipLayoutListener);
    }

    @Override
    public void showCanNotPlay(String msg) {
        getNotCurIPlayerMenuView().showCanNotPlay(msg);
        getCurIPlayerMenuView().showCanNotPlay(msg);
    }

    @Override
    public void showSources(boolean showChooseSource) {
        getNotCurIPlayerMenuView().showSources(showChooseSource);
        getCurIPlayerMenuView().showSources(showChooseSource);
    }


    @Override
    public void showMobNetLayout(PlayControllerView.MobNetListener mobNetListener) {
        getNotCurIPlayerMenuView().showMobNetLayout(mobNetListener);
        getCurIPlayerMenuView().showMobNetLayout(mobNetListener);
    }

    @Override
    public void onMenuViewHide() {
        getNotCurIPlayerMenuView().onMenuViewHide();
        getCurIPlayerMenuView().onMenuViewHide();
    }

    @Override
    public void onMenuViewShow() {
        // Both views get the show hook, not just the current one; for a LandscapeMenuView this
        // reloads episodes from MenuState and marks its drag-seek listener as menu showing.
        getNotCurIPlayerMenuView().onMenuViewShow();
        getCurIPlayerMenuView().onMenuViewShow();
    }

    @Override
    public void showMenu(boolean show) {
        getNotCurIPlayerMenuView().showMenu(show);
        getCurIPlayerMenuView().showMenu(show);
    }

    @Override
    public void showAdLayout(boolean show) {
        // Unlike the other broadcast calls, the current view is updated first here.
        getCurIPlayerMenuView().showAdLayout(show);
        getNotCurIPlayerMenuView().showAdLayout(show);
    }

    @Override
    public ChooseSourceMenuView getChooseSourcMenuView() {
        // Clicks and selection reads reach only the current view's picker; the other picker is
        // kept in step through setSourcList.
        return getCurIPlayerMenuView().getChooseSourcMenuView();
    }

    @Override
    public void hideLoading(){
        getNotCurIPlayerMenuView().hideLoading();
        getCurIPlayerMenuView().hideLoading();
    }

    @Override
    public void showLoading(String msg,boolean showNetSpeed){
        getNotCurIPlayerMenuView().showLoading(msg,showNetSpeed);
        getCurIPlayerMenuView().showLoading(msg,showNetSpeed);
    }

    @Override
    public ViewGroup getWebViewFrame() {
        // The web view frame also comes from the current view only.
        return getCurIPlayerMenuView().getWebViewFrame();
    }
}
