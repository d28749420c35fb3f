/*
 * Lists payment methods as rows of icon and name with a radio indicator, where the row at
 * selectedPosition shows the selected radio image and every other row shows the normal one.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;

public class PayWayAdapter extends LayoutAdapter<PayWayAdapter.PayWayItem> {

    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_pay_way;
    }

    @Override
    public void bindView(ViewGroup parent, View container, PayWayItem item, SparseViewHolder holder, int position) {
        super.bindView(parent, container, item, holder, position);
        holder.setText(R.id.tv_pay_way_name, item.name);
        holder.setImage(R.id.iv_pay_way_icon, item.iconRes);
        holder.setImage(R.id.iv_choose_state, position == selectedPosition ? R.drawable.radio_select : R.drawable.radio_normal);
    }

    /**
     * Immutable row data: a drawable resource id for the icon and the display name.
     */
    public static class PayWayItem {
        public final int iconRes;
        public final String name;

        public PayWayItem(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }
    }
}
