/*
 * Live-stream source picker built as a LinearLayout. It inflates a layout holding one ListView and
 * backs it with a LiveChooseSourceAdapter, whose display mode comes from a styled attribute or
 * from switchOrientation. It shows only the flat URL list (dataList2) and ignores the grouped map.
 * It writes the selected URL and the list into the shared MenuState, so a view rebuilt later can
 * restore them through sync. sync must run before setDataList or any item click, since both write
 * to menuState.
 */
package me.belnovo.zhibo.player.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.LiveChooseSourceAdapter;
import me.belnovo.zhibo.model.VideoUrlManager;

public class LiveChooseSourceMenuView extends LinearLayout implements ChooseSourceMenuView{
    private int oritetion;
    private ListView listView;
    private LiveChooseSourceAdapter adapter;
    private MenuState menuState;

    public LiveChooseSourceMenuView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveChooseSourceMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LiveChooseSourceMenuView);
            // Reads the first attribute of the LiveChooseSourceMenuView styleable, defaulting to
            // 0; the TypedArray is recycled right after.
            oritetion =ta.getInt(0, 0);
            ta.recycle();
        }else
            oritetion = 0;
        // The mode read here is passed to the adapter at construction; switchOrientation changes
        // it later.
        adapter = new LiveChooseSourceAdapter(oritetion);
        View root = LayoutInflater.from(context).inflate(R.layout.live_choose_source_menu_view, this, true);
        listView= (ListView) root.findViewById(R.id.lv_live_source);
        listView.setAdapter(adapter);
    }

    @Override
    public void setDataList(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList,List<VideoUrlManager.VideoUrl> dataList2,VideoUrlManager.VideoUrl selectUrl) {
        // The adapter and MenuState are updated together so the highlight and the saved state
        // agree; the grouped dataList argument is not used.
        adapter.setSelected(selectUrl);
        menuState.selectUrl =selectUrl;
        adapter.setItems(dataList2);
        menuState.dataList2 =dataList2;
    }

    @Override
    public void putCurrentData(List<VideoUrlManager.VideoUrl> list) {

    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter first takes the tapped position as its selection, so getSelected
                // returns the tapped URL. The source name passed on is empty because this picker
                // has no groups.
                adapter.setPosition(position);
                menuState.selectUrl =adapter.getSelected();
                onItemClickListener.onUrlClick("",adapter.getSelected(),position);
            }
        });
    }

    @Override
    public void switchOrientation(int orientation) {
        adapter.setMode(orientation);
        // The adapter is set on the list again after the mode change so the ListView rebuilds its
        // rows in the new mode.
        listView.setAdapter(adapter);
    }

    @Override
    public void sync(MenuState menuState) {
        // Keeps the given state object itself, so later clicks write straight into it, then
        // redraws from its saved list and selection.
        this.menuState =menuState;
        setDataList(menuState.dataList, menuState.dataList2, menuState.selectUrl);
    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public VideoUrlManager.VideoUrl getSelectUrl() {
        return adapter.getSelected();
    }

    @Override
    public String getSelectString() {
        return "";
    }

    @Override
    public void performFirstSourceClick() {

    }
}
