/*
 * Shows search results with a name, a label and an icon chosen by result type. A tap reports a
 * query statistic, tells the optional listener the result name and then opens the player. Types 1
 * and 3 open a live channel, and type 2 opens an on-demand programme built from the result's ids
 * and name. Any other type sets no icon and opens nothing.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.SearchResult;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.player.activity.PlayerActivity;

/**
 * 搜索结果Adapter
 */
public class SearchResultAdapter extends LayoutAdapter<SearchResult.SearchItem> {

    private OnSearchResultClickListener searchListener;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_search_result;
    }

    @Override
    public void bindView(ViewGroup parent, View view, final SearchResult.SearchItem item, SparseViewHolder holder, int position) {
        super.bindView(parent, view, item, holder, position);
        holder.setText(R.id.search_result_name, item.getName());
        holder.setText(R.id.search_result_tag, item.getLabel());
        // Captured as final for the click listener, so the launch decision uses the same type that
        // chose the icon.
        final int type = item.getType();
        // types 1 and 3 are live channels, type 2 is video on demand
        switch (type) {
            case 1:
            case 3:
                holder.setImage(R.id.search_result_icon, R.drawable.search_live);
                break;
            case 2:
                holder.setImage(R.id.search_result_icon, R.drawable.search_video);
                break;
        }

        holder.findView(R.id.search_result_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported on every tap, before the listener is called, whatever the type.
                StatisticsControl.getInstance().reportQuery();
                if (searchListener != null) {
                    searchListener.onSearchClick(item.getName());
                }
                if (type == 1 || type == 3) {
                    final String resId = item.getResId();
                    // The channel id is the part of the resource id before the first underscore:
                    // "25_hd" gives "25", and an id with no underscore is used whole.
                    final String[] strArr = resId.split("_");
                    PlayerActivity.launchLiveChannel(view.getContext(), strArr[0], item.getName());
                } else if (type == 2) {
                    // launchVodProgram receives only these three fields: the type id as text, the
                    // resource id as programme id, and the name.
                    DianboBean.list.programList program = new DianboBean.list.programList();
                    program.setTypeId(item.getTypeId() + "");
                    program.setProgramId(item.getResId());
                    program.setName(item.getName());
                    PlayerActivity.launchVodProgram(view.getContext(), program);
                }
            }
        });
    }

    public void setSearchListener(OnSearchResultClickListener listener) {
        this.searchListener = listener;
    }

    public interface OnSearchResultClickListener {
        void onSearchClick(String key);
    }
}
