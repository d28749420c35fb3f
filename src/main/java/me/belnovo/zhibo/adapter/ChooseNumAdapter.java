/*
 * Binds each episode to a grid cell, showing its title, its download-state icon through
 * EpiDownloadAdapter.setDownloadStateIcon, and a marker picked by video type. The `mode` field
 * sets alignment, padding and cell height. The row whose sec id equals `selectedSecId` gets a blue
 * background. Calling setSelectedSecId stores the new id and rebinds every row, so the highlight
 * moves at once.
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

//选集
public class ChooseNumAdapter extends LayoutAdapter<ChooseNumBean.vodDataList> {
    /**
     * 显示模式，0 为居中排版，其他值为垂直居中并留出左右边距
     */
    public int mode;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_choose_num_grid;
    }

    @Override
    public void bindView(ViewGroup viewGroup, View view, ChooseNumBean.vodDataList chooseNumBean, SparseViewHolder sparseViewHolder, int position) {
        TextView tvTitle = sparseViewHolder.getTextView(R.id.tv);
        View flContainer = sparseViewHolder.findView(R.id.fl_choose_num_adapter_root);
        ImageView ivExtra = sparseViewHolder.getImageView(R.id.iv_icon_extra);

        tvTitle.setText(chooseNumBean.getTitle());
        ImageView ivDownloadState = sparseViewHolder.getImageView(R.id.iv_icon_download_state);
        EpiDownloadAdapter.setDownloadStateIcon(ivDownloadState,chooseNumBean.getDownloadState());

        // Video type 0 shows the icon_yugao drawable, and types 1 and 2 clear the marker with a
        // transparent color. Any other type leaves the image view as it was.
        if (chooseNumBean.getVideoType() == 0) {
            ivExtra.setImageResource(R.drawable.icon_yugao );
        } else if (chooseNumBean.getVideoType() == 1) {
            ivExtra.setImageResource(R.color.transparent );
        } else if (chooseNumBean.getVideoType() == 2) {
            ivExtra.setImageResource(R.color.transparent );
        }
        // In mode 0 the title is centered with no padding in a 50dp-high container. In any other
        // mode it is vertically centered with 10dp side padding in a 45dp-high container.
        tvTitle.setGravity(mode == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (mode == 0) {
            tvTitle.setPadding(0, 0, 0, 0);
            LayoutUtils.setSize(flContainer, null, AppUtils.dp(50));
        } else {
            tvTitle.setPadding(AppUtils.dp(10), 0, AppUtils.dp(10), 0);
            LayoutUtils.setSize(flContainer, null, AppUtils.dp(45));
        }
        // A null selection highlights no row. Only the row whose sec id matches the selection
        // turns blue, and every other row is reset to black.
        if (selectedSecId != null && chooseNumBean.getSecId() == selectedSecId) {
            tvTitle.setBackgroundResource(R.drawable.shape_choose_num_back_blue);
        } else {
            tvTitle.setBackgroundResource(R.drawable.shape_choose_num_back_black);
        }

    }

    /**
     * Null until setSelectedSecId is first called.
     */
    private Integer selectedSecId;

    /**
     * notifyDataSetChanged makes every visible cell run bindView again, so the old row loses the
     * blue background and the new row gains it.
     */
    public void setSelectedSecId(Integer secId) {
        this.selectedSecId = secId;
        notifyDataSetChanged();
    }
}
