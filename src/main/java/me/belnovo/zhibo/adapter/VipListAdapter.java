/*
 * Lists VIP packages as selectable cards showing name, description and price, with the card at
 * SelectableAdapter's selected position drawn with the checked background and all others with the
 * unchecked one.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.SelectableAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.VipPackageBean;

public class VipListAdapter extends SelectableAdapter<VipPackageBean.list.li> {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_choose_vip_list;
    }

    @Override
    public void bindView(ViewGroup parent, View container, VipPackageBean.list.li bean, SparseViewHolder holder, int position) {
        super.bindView(parent, container, bean, holder, position);
        holder.getTextView(R.id.tv_vip_name).setText(bean.getName());
        holder.getTextView(R.id.tv_vip_desc).setText(bean.getDesc());
        holder.getTextView(R.id.tv_vip_price).setText(bean.getPrice());
        // The background is set on every bind because rows are recycled and a reused card could
        // otherwise keep its previous selection look.
        container.setBackgroundResource(findSelectedPosition() == position ? R.drawable.shape_vip_list_back_check : R.drawable.shape_vip_list_back_uncheck);
    }


}
