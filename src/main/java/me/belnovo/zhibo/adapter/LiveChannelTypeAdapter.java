/*
 * Shows channel category names as a list, drawing the row at `selectedIndex` with the main text
 * color and a list background. All other rows get the normal color and no background.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;

public class LiveChannelTypeAdapter extends LayoutAdapter<String> {
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_live_channel_type;
    }

    /**
     * notifyDataSetChanged is not called here, so rows show the new selection only after they are
     * rebound.
     */
    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public void bindView(ViewGroup viewGroup, View itemView, String s, SparseViewHolder sparseViewHolder, int position) {
        super.bindView(viewGroup, itemView, s, sparseViewHolder, position);
        TextView view = sparseViewHolder.getTextView(R.id.adapter_live_channel_type_name);
        view.setText(s);
        if(position == selectedIndex) {
            view.setTextColor(getResources2().getColor(R.color.main_color));
            view.setBackgroundResource(R.color.live_channel_type_list_bg);
        }else {
            view.setTextColor(getResources2().getColor(R.color.live_channel_type_normal));
            // Color 0 is transparent and replaces the highlight background a reused row may still
            // carry.
            view.setBackgroundColor(0);
        }
    }
}
