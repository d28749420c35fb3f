/*
 * Two-column source chooser: the left list shows source names and the right list shows the
 * VideoUrl entries of the selected source. All selection state lives in one MenuState object that
 * is assigned only by sync(MenuState), so that method must run before any data or refresh call.
 * After each change the view re-renders itself through refershSelectState and then asks the paired
 * binder view to re-render. The binder also mirrors the loading, error and content panels. Clicks
 * and retries are reported to the OnItemClickListener with the source name, its list and an index.
 */
package me.belnovo.zhibo.player.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.CategoryAdapter;
import me.belnovo.zhibo.adapter.ChooseSourceAdapter;
import me.belnovo.zhibo.model.VideoSourceManager;
import me.belnovo.zhibo.model.VideoUrlManager.VideoUrl;
import me.belnovo.zhibo.view.refreshview.ItemClickListener;

public class VodChooseSourceMenuView extends LinearLayout implements ChooseSourceMenuView {
    private ListView lv1;
    private ListView lv2;
    private View pb_pasrse_current;
    private TextView tvErrorText;

    /**
     * Left-column adapter holding the source names. Its display mode comes from the constructor
     * argument given to init.
     */
    private ChooseSourceAdapter adapterLv1 = new ChooseSourceAdapter();
    /**
     * Right-column adapter holding the VideoUrl list of whichever source is currently selected.
     */
    private CategoryAdapter adapterLv2 = new CategoryAdapter();
    /**
     * Second menu instance linked both ways by setBinderView. It re-renders after every change
     * this view makes and copies its panel visibility.
     */
    private VodChooseSourceMenuView binderView;
    OnItemClickListener onItemClickListener;
    /**
     * Snapshot of the source names in insertion order. It is used only to turn the selected name
     * into an index in performFirstSourceClick.
     */
    private List<String> sourceNameList;
    private MenuState menuState;

    public VodChooseSourceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of the VodChooseSourceMenuView styleable, defaulting to 0. The
        // array is recycled before init because only this int is needed.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.VodChooseSourceMenuView);
        int mode = t.getInt(0, 0);
        t.recycle();
        init(mode);
    }

    public VodChooseSourceMenuView(Context context) {
        super(context);
        init(0);
    }

    /**
     * Replaces the list stored under the key. When no source is selected, the key is null, which
     * LinkedHashMap accepts as an ordinary key.
     */
    private void putData(String sourceName, List<VideoUrl> list) {
        menuState.dataList.put(sourceName, list);
        refershSelectState();
        sync();
    }

    /**
     * Pushes menuState into both adapters. If no source is selected and the left list is not
     * empty, the first key is chosen and written back into menuState. For example, with
     * {"A":[u1,u2],"B":[u3]} and selectUrl u2, "A" is picked and row 1 is highlighted. If
     * selectUrl were u3, indexOf gives -1 and no row in "A" is highlighted.
     */
    private void refershSelectState() {
        if (menuState.dataList != null) {
            adapterLv1.setItems(menuState.dataList.keySet());
            if (menuState.selectString != null) {
                adapterLv1.setSelectedSource(menuState.selectString);
                List<VideoUrl> list = menuState.dataList.get(menuState.selectString);
                if (list != null) {
                    adapterLv2.setItems(list);
                    if (menuState.selectUrl != null) {
                        int index = list.indexOf(menuState.selectUrl);
                        adapterLv2.setSelectedPosition(index);
                        adapterLv2.notifyDataSetChanged();
                    } else {
                        adapterLv2.setSelectedPosition(-1);
                        adapterLv2.notifyDataSetChanged();
                    }
                } else {
                    // The selected name has no list, so the right column is emptied instead of
                    // keeping the previous source's URLs.
                    adapterLv2.clearAndNotify();
                }
            } else {
                if (adapterLv1.getCount() > 0) {
                    menuState.selectString = (String) adapterLv1.getBean(0);
                    adapterLv1.setSelectedSource(menuState.selectString);
                    List<VideoUrl> list = menuState.dataList.get(menuState.selectString);
                    if (list != null) {
                        adapterLv2.setItems(list);
                        if (menuState.selectUrl != null) {
                            int index = list.indexOf(menuState.selectUrl);
                            adapterLv2.setSelectedPosition(index);
                            adapterLv2.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * ui 0 shows the progress view, 1 the error text and 2 the URL list. INVISIBLE keeps each
     * view's layout space. The binder is called with syncself false so that it does not call back
     * here again.
     */
    private void switchUI(int ui, boolean syncself) {
        pb_pasrse_current.setVisibility(ui == 0 ? View.VISIBLE : View.INVISIBLE);
        tvErrorText.setVisibility(ui == 1 ? View.VISIBLE : View.INVISIBLE);
        lv2.setVisibility(ui == 2 ? View.VISIBLE : View.INVISIBLE);
        if (syncself && binderView != null) {
            binderView.switchUI(ui, false);
        }
    }

    /**
     * The binder re-reads its own menuState. It reflects this view's selection when both views
     * were given the same MenuState through sync(MenuState).
     */
    private void sync() {
        if (binderView != null) {
            binderView.refershSelectState();
        }
    }

    /**
     * Resets only the selection and the adapters. menuState.dataList is kept, so a later refresh
     * can fill the lists again.
     */
    public void clear() {
        menuState.selectString = null;
        menuState.selectUrl = null;
        adapterLv1.clearAndNotify();
        adapterLv2.clearAndNotify();
        sync();
    }

    public LinkedHashMap<String, List<VideoUrl>> getDataList() {
        return menuState.dataList;
    }

    @Override
    public String getSelectString() {
        return menuState.selectString;
    }

    @Override
    public VideoUrl getSelectUrl() {
        return menuState.selectUrl;
    }

    public int getSelectUrlIndex() {
        return menuState.selectUrlIndex;
    }

    public boolean hasValidSource() {
        return menuState.dataList != null && menuState.dataList.size() > 0;
    }

    /**
     * Inflates the layout into this LinearLayout, binds the two adapters and installs the click
     * handlers. It runs from both constructors before any MenuState exists, so the handlers read
     * menuState only when a click arrives.
     */
    void init(int type) {

        adapterLv1.setMode(type);

        setOrientation(HORIZONTAL);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_source_menu, this, true);
        lv1 = (ListView) root.findViewById(R.id.lv_choose_source_sources);
        lv2 = (ListView) root.findViewById(R.id.lv_choose_source_urls);
        pb_pasrse_current = root.findViewById(R.id.pb_pasrse_current);
        tvErrorText = (TextView) root.findViewById(R.id.tv_error_text);

        lv1.setAdapter(adapterLv1);
        lv2.setAdapter(adapterLv2);
        lv1.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a source keeps selectUrl unchanged. The right column highlights it
                // only if that URL is in the new source's list.
                menuState.selectString = (String) adapterLv1.getBean(id);
                refershSelectState();
                if (onItemClickListener != null)
                    onItemClickListener.onSourceClick(menuState.selectString, menuState.dataList.get(menuState.selectString), (int)id);
                sync();
            }
        });
        lv2.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuState.selectUrl = (VideoUrl) adapterLv2.getBean(id);
                // Stored so that a tap on the error text can retry using the same URL position.
                menuState.selectUrlIndex = (int) id;
                adapterLv2.setSelectedPosition((int) id);
                adapterLv2.notifyDataSetChanged();
                if (onItemClickListener != null)
                    onItemClickListener.onUrlClick(menuState.selectString, menuState.selectUrl, (int)id);
                sync();
            }
        });
        // Tapping the error text re-reports the current source together with the last clicked URL
        // index, giving the listener a chance to retry.
        tvErrorText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onSourceClick(menuState.selectString, menuState.dataList.get(menuState.selectString), menuState.selectUrlIndex);
            }
        });
    }

    /**
     * Requires a listener, a non-empty dataList and a sourceNameList from a setDataList call. A
     * selected source is reported with its position in sourceNameList. Otherwise the first key is
     * reported with index 0.
     */
    @Override
    public void performFirstSourceClick() {
        if (onItemClickListener != null && menuState.dataList != null && menuState.dataList.size() > 0 && sourceNameList != null) {
            if (menuState.selectString != null) {
                onItemClickListener.onSourceClick(menuState.selectString, menuState.dataList.get(menuState.selectString), sourceNameList.indexOf(menuState.selectString));
            } else {
                Iterator<String> iterator = menuState.dataList.keySet().iterator();
                String next;
                if (iterator.hasNext()) {
                    next = iterator.next();
                    onItemClickListener.onSourceClick(next, menuState.dataList.get(next), 0);
                }
            }
        }
    }

    @Override
    public void putCurrentData(List<VideoUrl> list) {
        putData(menuState.selectString, list);
    }

    /**
     * Links both views in one call. Calling it on either side of the pair is enough.
     */
    public void setBinderView(VodChooseSourceMenuView view) {
        this.binderView = view;
        this.binderView.binderView = this;
    }

    @Override
    public void setDataList(LinkedHashMap<String, List<VideoUrl>> dataList, List<VideoUrl> currentList, VideoUrl currentUrl) {
        // A remembered or newly supplied URL resets the selection. selectUrl takes currentUrl,
        // which may be null, and the source name is cleared so the loop below can look it up
        // again. For example, a previous u3 with a null currentUrl leaves both fields null, so
        // refershSelectState falls back to the first key.
        if (menuState.selectUrl != null || currentUrl != null) { //有默认选中的url，设置了默认url则置空默认选中的所有地址
            menuState.selectUrl = currentUrl;
            menuState.selectString = null;
        }
        sourceNameList = new ArrayList<>(dataList.keySet());
        Iterator<Map.Entry<String, List<VideoUrl>>> iterator = dataList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<VideoUrl>> tmp = iterator.next();
            if (menuState.selectUrl != null) {
                List<VideoUrl> tmpList = tmp.getValue();
                // Only the first source whose list contains the URL is chosen, because
                // selectString stops being null after a match.
                if (menuState.selectString == null &&
                        tmpList != null && tmpList.contains(menuState.selectUrl)) { //默认的url存在于当前播放源列表中
                    menuState.selectString = tmp.getKey();
                }
            }
        }
        // Assigned after the search, so refershSelectState sees both the new map and the source
        // that was found.
        menuState.dataList = dataList;
        refershSelectState();
        sync();
        Log.d("parseProcess", menuState.selectString + "," + menuState.selectUrl);
    }

    public void setDataList(VideoSourceManager dataList, VideoUrl currentUrl) {
        if (menuState.selectUrl != null || currentUrl != null) {  //默认有选中的url,设置了默认URL则置空默认选中的所有地址
            menuState.selectUrl = currentUrl;
            menuState.selectString = null;
        }
        LinkedHashMap<String, List<VideoUrl>> map = new LinkedHashMap<>();
        String[] sourceNames = dataList.getVendorNames();     //源列表名称
        // sourceNameList takes every vendor name, while the map below keeps only names with a
        // non-null list. Indexes from performFirstSourceClick therefore follow the vendor-name
        // array.
        sourceNameList = new ArrayList<String>(Arrays.asList(sourceNames));
        if (sourceNames != null) {
            for (String s : sourceNames) {
                List<VideoUrl> tmpList = dataList.findByName(s);
                if (tmpList != null) {
                    map.put(s, tmpList);
                    if (menuState.selectUrl != null && menuState.selectString == null &&
                            tmpList.contains(menuState.selectUrl)) { //默认的url存在于当前播放源列表中
                        menuState.selectString = s;
                    }
                }
            }
        }
        menuState.dataList = map;
        refershSelectState();
        sync();
        Log.d("parseProcess", menuState.selectString + "," + menuState.selectUrl);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public void setOritention(boolean portrait) {
    }

    public void setSelectString(String selectString) {
        this.menuState.selectString = selectString;
    }

    @Override
    public void showContent() {
        switchUI(2, true);
    }

    @Override
    public void showError() {
        switchUI(1, true);
    }

    @Override
    public void showLoading() {
        switchUI(0, true);
    }

    @Override
    public void switchOrientation(int state) {
    }

    /**
     * Adopts the given state object, or a fresh one for null, then re-renders this view and the
     * binder. Passing the same instance to both views makes them share a single selection.
     */
    @Override
    public void sync(MenuState state) {
        if (state != null) {
            this.menuState = state;
        } else {
            this.menuState = new MenuState();
        }
        refershSelectState();
        sync();
    }

}
