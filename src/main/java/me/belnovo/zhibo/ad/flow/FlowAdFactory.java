package me.belnovo.zhibo.ad.flow;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.bean.ProgramViewItem;

/**
 * 把节目(和广告占位)两个一行排好
 */
public class FlowAdFactory {

    /**
     * 每两项一行, 最后一行不满时第二项为 null
     */
    public static <T> List<ProgramTwoViewItem<T>> pairIntoRows(List<ProgramViewItem<T>> items) {
        List<ProgramTwoViewItem<T>> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i += 2) {
            @SuppressWarnings("unchecked")
            ProgramViewItem<T>[] pair = new ProgramViewItem[2];
            pair[0] = items.get(i);
            pair[1] = i + 1 < items.size() ? items.get(i + 1) : null;
            ProgramTwoViewItem<T> row = new ProgramTwoViewItem<>();
            row.setProgramViewItems(pair);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 合入广告占位后两个一行
     */
    public static <T> List<ProgramTwoViewItem<T>> buildPairedList(List<T> programs) {
        return pairIntoRows(AdManager2.mergeAd(0, programs));
    }

    /**
     * 广告还没取到时显示的加载图
     */
    public static void renderLoadingView(ViewGroup container) {
        container.removeAllViews();
        ImageView loading = new ImageView(container.getContext());
        loading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loading.setImageResource(R.drawable.loading_image);
        container.addView(loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
