package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.VideoUrlManager;

/**
 * 点播选源菜单右列: 当前源的各个地址(按清晰度), selectedPosition为-1时不选中
 */
public class CategoryAdapter extends LayoutAdapter<VideoUrlManager.VideoUrl> {
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_choose_source_lv1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void bindView(ViewGroup viewGroup, View view, VideoUrlManager.VideoUrl videoUrl, SparseViewHolder holder, int position) {
        super.bindView(viewGroup, view, videoUrl, holder, position);
        TextView tv = holder.setText(R.id.tv, TvControl.Companion.getQualityLabel(videoUrl.quality));
        if (position == selectedPosition) {
            tv.setBackgroundResource(R.drawable.shape_choose_source_check_btn_checked);
        } else {
            tv.setBackgroundResource(R.drawable.shape_choose_source_check_btn_unchecked);
        }
    }
}
