/*
 * Shows the selectable replay day tabs as a list of labels. SelectableAdapter tracks which
 * position is selected; bindView compares each row against findSelectedPosition, drawing that row
 * with the checked background and white text and all others with the unchecked background and grey
 * text. Clicks go straight to SelectableAdapter's own click handling.
 */
package me.belnovo.zhibo.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.SelectableAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;

public class ReplayingDaysAdapter extends SelectableAdapter<ReplayingDaysAdapter.DayItem> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.adapter_replaying_days;
    }

    /**
     * 回调当前item项绑定数据
     *
     * @param parent    父布局
     * @param container 容器
     * @param bean      数据
     * @param holder    ViewHolder对象
     * @param position  位置
     */
    @Override
    public void bindView(ViewGroup parent, View container, DayItem bean, SparseViewHolder holder, int position) {
        super.bindView(parent, container, bean, holder, position);
        if (findSelectedPosition() == position) {
            holder.findView(R.id.ll_replaying_adpter_root).setBackgroundResource(R.drawable.shape_adapter_replaying_checked);
            holder.getTextView(R.id.tv_replaying_days).setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.findView(R.id.ll_replaying_adpter_root).setBackgroundResource(R.drawable.shape_adapter_replaying_unchecked);
            holder.getTextView(R.id.tv_replaying_days).setTextColor(Color.parseColor("#555555"));
        }
        holder.getTextView(R.id.tv_replaying_days).setText(bean.label);
    }

    @Override
    public void onItemClick(ViewGroup parent, View container, DayItem bean, SparseViewHolder holder, int position) {
        super.onItemClick(parent, container, bean, holder, position);
    }

    /**
     * A day entry: the label shown in the tab and a timestamp carried for the caller; bindView
     * uses only the label.
     */
    public static class DayItem {
        public final String label;
        public final long timestamp;

        public DayItem(long timestamp, String label) {
            this.label = label;
            this.timestamp = timestamp;
        }
    }
}
