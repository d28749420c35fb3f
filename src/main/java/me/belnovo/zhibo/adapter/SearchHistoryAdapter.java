/*
 * Shows saved search keys as rows and passes a tap on a key's text to an optional listener. The
 * listener is read at tap time, so it can be set or replaced after rows are bound; with none set,
 * taps do nothing.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.SearchHistory;

/**
 * 搜索历史Adapter
 */
public class SearchHistoryAdapter extends LayoutAdapter<SearchHistory> {

    private OnHistoryClickListener historyListener;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_search_history;
    }

    @Override
    public void bindView(ViewGroup parent, View view, final SearchHistory item, SparseViewHolder holder, int position) {
        super.bindView(parent, view, item, holder, position);
        holder.setText(R.id.search_his_text, item.getKey());
        // Only the text view takes the click, not the whole row. The item is captured on each
        // bind, so a recycled row reports its current key.
        holder.findView(R.id.search_his_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (historyListener != null) {
                    historyListener.onHistoryClick(item.getKey());
                }
            }
        });
    }

    public void setHistoryListener(OnHistoryClickListener listener) {
        this.historyListener = listener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String key);
    }

}
