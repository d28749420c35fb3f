/*
 * Shows source names as buttons whose width and text size follow `mode`. The button whose text
 * equals `selectedSource` gets the checked background. Both setters store their value and then
 * call notifyDataSetChanged, so all buttons redraw with the new state.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.LayoutUtils;

/**
 * 选择视频源
 */
public class ChooseSourceAdapter extends LayoutAdapter<String> {
    private int mode;
    private String selectedSource;
    /**
     * Pixel widths are computed once per adapter with AppUtils.dp: 102dp for mode 0 and 80dp for
     * any other mode.
     */
    int widthLarge = AppUtils.dp(102);
    int widthSmall = AppUtils.dp(80);

    @Override
    public int getLayoutId() {
        return R.layout.adapter_choose_source_lv1;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewGroup viewGroup, View view, String s, SparseViewHolder sparseViewHolder, int position) {
        super.bindView(viewGroup, view, s, sparseViewHolder, position);

        // setText returns the TextView it filled, and the same view is then sized. Mode 0 gives a
        // 102dp width with 16sp text, and other modes give 80dp with 13sp.
        TextView tv = sparseViewHolder.setText(R.id.tv, s);
        if (mode == 0) {
            LayoutUtils.setSize(tv, widthLarge, null);
            tv.setTextSize(16);
        } else {
            LayoutUtils.setSize(tv, widthSmall, null);
            tv.setTextSize(13);
        }
        // Names are compared with equals, so a null selection or a name that differs leaves the
        // button unchecked.
        boolean isCheck = selectedSource != null && selectedSource.equals(s);
        if (isCheck) {
            tv.setBackgroundResource(R.drawable.shape_choose_source_check_btn_checked);
        } else {
            tv.setBackgroundResource(R.drawable.shape_choose_source_check_btn_unchecked);
        }
    }

    public void setSelectedSource(String sourceName) {
        this.selectedSource = sourceName;
        notifyDataSetChanged();
    }
}
