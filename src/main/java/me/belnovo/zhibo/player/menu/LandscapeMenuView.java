/*
 * Landscape variant of the player menu. It binds the episode picker views from its own layout and
 * feeds one ChooseNumAdapter to both a grid and a list, showing whichever fits the content type.
 * Tapping an episode marks it selected and asks the player host to play it by section id. When the
 * menu opens, the episode data saved in MenuState is applied again, so the picker matches what was
 * loaded before.
 */
package me.belnovo.zhibo.player.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.ChooseNumAdapter;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.fragment.BasePlayerFragment;
import me.belnovo.zhibo.model.TvControl;

/***
 * 选集菜单布局结构在xml中
 */
public class LandscapeMenuView extends BasePlayerMenuView implements AdapterView.OnItemClickListener {
    /**
     * One adapter serves both the grid and the list, so a selection marked on it shows in
     * whichever of the two is visible.
     */
    private ChooseNumAdapter adapter = new ChooseNumAdapter();
    private View fl_right_menu_choose_num;
    /**
     * Visible only when the episode data has at least one entry; tapping it opens the episode
     * panel.
     */
    public TextView btnSwitchEp;
    private GridView gv_choose_num;
    private ListView lv_choose_num_zongyi;
    private ProgressBar pb_choose_num_loading;

    public LandscapeMenuView(ViewGroup menuRootView, MenuState menuState, BasePlayerFragment.PlayerHost playerHost, OnGetNextListener onGetNextListener, ChooseSourceMenuView.OnItemClickListener onSourceItemClick) {
        super(menuRootView, menuState, playerHost, onGetNextListener, onSourceItemClick);
        fl_right_menu_choose_num=findViewById(R.id.fl_right_menu_choose_num);
        btnSwitchEp= (TextView) findViewById(R.id.tv_choose_num_btn);
        gv_choose_num= (GridView) findViewById(R.id.gv_choose_num);
        lv_choose_num_zongyi= (ListView) findViewById(R.id.lv_choose_num_zongyi);
        pb_choose_num_loading= (ProgressBar) findViewById(R.id.pb_choose_num_loading);
        btnSwitchEp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVodEpiList(true);
            }
        });
        lv_choose_num_zongyi.setAdapter(adapter);
        gv_choose_num.setAdapter(adapter);
        lv_choose_num_zongyi.setOnItemClickListener(this);
        gv_choose_num.setOnItemClickListener(this);
        // Sets the shared media controller to orientation mode 1 and hides the enter-fullscreen
        // icon for this menu.
        media_controller.setOrientationMode(1);
        iv_enter_fullscreen.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vod_play_menu_landscape;
    }

    @Override
    public int getSourceMenuRootResId() {
        return R.id.fl_right_menu_choose_source;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is the key passed to adapter.getBean.
        ChooseNumBean.vodDataList dataList=(ChooseNumBean.vodDataList) adapter.getBean(id);
        adapter.setSelectedSecId(Integer.valueOf(dataList.getSecId()));
        if (dataList!=null){
            // Playback is requested by section id alone, with null for the first two arguments.
            getPlayerActivity().playProgram(null,null,dataList.getSecId());
        }
    }

    @Override
    public void onMenuViewShow() {
        super.onMenuViewShow();
        // Re-applies the episode data kept in MenuState, then marks the drag-seek listener as menu
        // showing.
        setEpiList(getMenuState().chooseNumBean);
        getOnPlayerDragSeekListener().setMenuShowing(true);
    }

    @Override
    public void setEpiList(ChooseNumBean chooseNumBean){
       // The loading spinner is hidden on every call, including when the bean is null.
       pb_choose_num_loading.setVisibility(View.GONE);
        if (chooseNumBean!=null){
            if (chooseNumBean.getVodDataList()!=null&&chooseNumBean.getVodDataList().size()>0){
                btnSwitchEp.setVisibility(View.VISIBLE);
            }else {
                btnSwitchEp.setVisibility(View.GONE);
            }
            adapter.setItems(chooseNumBean.getVodDataList());
            // 综艺类型用列表显示，其余用网格显示
            if (("" + (int) TvControl.Companion.getVARIETY()).equals(chooseNumBean.getTypeId())){
                lv_choose_num_zongyi.setVisibility(View.VISIBLE);
                gv_choose_num.setVisibility(View.GONE);
            }else {
                lv_choose_num_zongyi.setVisibility(View.GONE);
                gv_choose_num.setVisibility(View.VISIBLE);
            }
        }else {
            // With no bean the adapter is emptied, so episodes from earlier content are not left
            // on screen.
            adapter.clearAndNotify();
            btnSwitchEp.setVisibility(View.GONE);
        }
    }


    @Override
    public void showVodEpiList(boolean show) {
        // Showing opens only the episode panel, while hiding closes the whole menu through
        // showMenu(false).
        if (show){
            showById(R.id.fl_right_menu_choose_num);
        }else {
            showMenu(false);
        }
    }

    @Override
    public void switchEpi(int secId) {
        // Only the adapter's highlight changes; no playback is started here.
        adapter.setSelectedSecId(secId);
    }


}
