/*
 * Shows episodes in an offline-download grid, binding each cell's title, type marker and download
 * state. The state is looked up on each bind from the EpiDownloadTaskDataSource singleton, keyed
 * by the episode sec id plus the videoId and sourceId fixed at construction. The lookup result is
 * mapped to an icon by the static setDownloadStateIcon, which ChooseNumAdapter also calls. `mode`
 * sets alignment, text color, padding and cell size.
 */
package me.belnovo.zhibo.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.download.EpiDownloadTaskDataSource;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.LayoutUtils;

/**
 * 离线缓存的选集
 */
public class EpiDownloadAdapter extends LayoutAdapter<ChooseNumBean.vodDataList> {
    /**
     * 显示模式，0 为居中排版，其他值为垂直居中并留出左右边距
     */
    public int mode;
    private String videoId;
    private String sourceId;

    public EpiDownloadAdapter(String videoId, String platSource, BaseActivity activity) {
        this.videoId = videoId;
        this.sourceId = platSource;
    }

    /**
     * The view is made VISIBLE first, so a reused view that was hidden shows again. States 1, 2, 3
     * and 6 show the downloading icon, and 4 shows the finished icon. State 0 and any other value
     * make the view INVISIBLE, which keeps its layout space.
     */
    public static void setDownloadStateIcon(ImageView ivDownloadState, int downloadState) { //下载状态
        ivDownloadState.setVisibility(View.VISIBLE);
        switch (downloadState) {
            case 1:
            case 6:
            case 2:
            case 3: //下载进行中
                ivDownloadState.setImageResource(R.drawable.downloading);
                break;
            case 4: //已完成
                ivDownloadState.setImageResource(R.drawable.over);
                break;
            case 0:
            default: //默认不显示
                ivDownloadState.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void bindDownloadState(ChooseNumBean.vodDataList epiBean, ImageView ivDownloadState) {
        // The state is read only while binding, so the icon changes only when the cell is rebound.
        int downloadState = EpiDownloadTaskDataSource.getInstance().getDownloadStatus(epiBean.getSecId(), videoId, sourceId); //查询下载状态
        setDownloadStateIcon(ivDownloadState, downloadState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_epi_download_grid;
    }

    @Override
    public void bindView(ViewGroup viewGroup, View view, ChooseNumBean.vodDataList epiBeanList, SparseViewHolder sparseViewHolder, int position) {
        TextView tvTitle = sparseViewHolder.getTextView(R.id.epi_title);
        View flContainer = sparseViewHolder.findView(R.id.epi_download_container);
        ImageView ivExtra = sparseViewHolder.getImageView(R.id.epi_download_is_prevue);
        tvTitle.setText(epiBeanList.getTitle());
        ImageView ivDownloadState = sparseViewHolder.getImageView(R.id.epi_download_status);
        bindDownloadState(epiBeanList, ivDownloadState);
        // Video type 0 shows the icon_yugao marker, and types 1 and 2 clear it with a transparent
        // color. Other types leave the image unchanged.
        if (epiBeanList.getVideoType() == 0) {
            ivExtra.setImageResource(R.drawable.icon_yugao );
        } else if (epiBeanList.getVideoType() == 1) {
            ivExtra.setImageResource(R.color.transparent );
        } else if (epiBeanList.getVideoType() == 2) {
            ivExtra.setImageResource(R.color.transparent );
        }
        tvTitle.setText(epiBeanList.getTitle());
        tvTitle.setGravity(mode == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        // Mode 0 centers the title with no padding, uses hudong_comment_color and a 50dp height.
        // Other modes use vertical centering, opaque black text, 10dp side padding, and a
        // MATCH_PARENT by 50dp container.
        if (mode == 0) {
            tvTitle.setPadding(0, 0, 0, 0);
            tvTitle.setTextColor(getResources2().getColor(R.color.hudong_comment_color));
            LayoutUtils.setSize(flContainer, null, AppUtils.dp(50));
        } else {
            tvTitle.setTextColor(0xff000000);
            tvTitle.setPadding(AppUtils.dp(10), 0, AppUtils.dp(10), 0);
            LayoutUtils.setSize(flContainer, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(50));
        }
    }
}
