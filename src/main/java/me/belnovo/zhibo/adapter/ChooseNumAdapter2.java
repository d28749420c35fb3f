/*
 * Binds episode-number cells, each showing a title, a download-state icon, a trailer marker and a
 * highlight for one selected position. layoutMode switches between a centred grid cell and a
 * padded list row on a white background, and both are 50 dp tall. setSelectedPosition stores the
 * index and redraws every cell, which clears the old highlight.
 */
package me.belnovo.zhibo.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.LayoutUtils;

public class ChooseNumAdapter2 extends LayoutAdapter<ChooseNumBean.vodDataList> {

    /**
     * Any value other than 0 gives the list style, with black text and 10 dp of side padding.
     */
    public int layoutMode;// 0:grid

    @Override
    public int getLayoutId() {
        return R.layout.adapter_videoinfo_choose_num_grid;
    }

    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewGroup parent, View view, ChooseNumBean.vodDataList item, SparseViewHolder holder, int position) {

        TextView tvNumber = holder.getTextView(R.id.tv);
        View root = holder.findView(R.id.fl_choose_num_adapter_root);
        ImageView ivIcon = holder.getImageView(R.id.iv_icon_extra);

        tvNumber.setText(item.getTitle());
        // The download-state icon comes from EpiDownloadAdapter's static helper, driven by the
        // item's download state.
        EpiDownloadAdapter.setDownloadStateIcon(holder.getImageView(R.id.iv_icon_download_state), item.getDownloadState());

        // type 0 gets the trailer icon, types 1 and 2 none
        if (item.getVideoType() == 0) {
            ivIcon.setImageResource(R.drawable.icon_yugao);
        } else if (item.getVideoType() == 1) {
            // Types 1 and 2 set a transparent colour, so a recycled cell does not keep a trailer
            // icon; any other type leaves the image as it was.
            ivIcon.setImageResource(R.color.transparent);
        } else if (item.getVideoType() == 2) {
            ivIcon.setImageResource(R.color.transparent);
        }
        tvNumber.setText(item.getTitle());
        tvNumber.setGravity(layoutMode == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (layoutMode == 0) {
            tvNumber.setPadding(0, 0, 0, 0);
            tvNumber.setTextColor(getResources2().getColor(R.color.hudong_comment_color));
            // In grid mode the root's background is passed as null together with the 50 dp height,
            // which dpToPx converts for the screen density.
            LayoutUtils.setBackgroundAndHeight(root, null, AppUtils.dpToPx(50));

        } else {
            tvNumber.setTextColor(0xff000000);
            tvNumber.setPadding(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(10), 0);
            LayoutUtils.setBackgroundAndHeight(root, 0xffffffff, AppUtils.dpToPx(50));
        }

        // The check compares the bind position, so the highlight follows the index and not the
        // item; after the data changes, the same index stays highlighted.
        if (selectedPosition == position) {
            tvNumber.setBackgroundResource(R.drawable.shape_choose_num_back_grey);
        } else {
            tvNumber.setBackgroundResource(R.drawable.shape_choose_num_back_white);
        }
    }

}
