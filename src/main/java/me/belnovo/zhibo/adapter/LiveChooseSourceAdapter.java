/*
 * Lists candidate live stream URLs, each showing its source name and a signal-strength icon with
 * one to five bars. The selected entry comes from SelectableAdapter.getSelected and gets the
 * checked background. `mode` picks a landscape layout when 0 and a portrait layout otherwise, and
 * setMode refreshes all rows.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.SelectableAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.model.VideoUrlManager;

public class LiveChooseSourceAdapter extends SelectableAdapter<VideoUrlManager.VideoUrl> {
    private int mode;
    public LiveChooseSourceAdapter(int mode) {
        this.mode = mode;
    }



    /**
     * Thresholds sit at the .5 marks: below 1.5 gives one bar, below 2.5 two, below 3.5 three,
     * below 4.5 four, and anything else five. For example, 3.2 gives signal_3 and exactly 4.5
     * gives signal_5.
     */
    private int getSignalIcon(float signal) {
        return signal < 1.5 ? R.drawable.live_source_signal_1 :
                signal < 2.5 ? R.drawable.live_source_signal_2 :
                        signal < 3.5 ? R.drawable.live_source_signal_3 :
                                signal < 4.5 ? R.drawable.live_source_signal_4 : R.drawable.live_source_signal_5;
    }

    @Override
    public int getLayoutId() {
        return mode==0? R.layout.adapter_live_choose_source_landscape:R.layout.adapter_live_choose_source_portrait;
    }

    public void setMode(int mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewGroup viewGroup, View itemView, VideoUrlManager.VideoUrl videoUrl, SparseViewHolder holder, int position) {
        super.bindView(viewGroup, itemView, videoUrl, holder, position);
        // The name and icon are set only when the whole videoUrl → sourceInfo → channelInfo chain
        // is non-null. Otherwise both views keep their previous content.
        if(videoUrl != null && videoUrl.sourceInfo!=null && videoUrl.sourceInfo.channelInfo!=null) {
            ChannelInfo.channelLiveInfos info = videoUrl.sourceInfo.channelInfo;
            float signal = info.getSignal();
            holder.getTextView(R.id.tv_source_name).setText(info.getName());
            holder.setImage(R.id.iv_source_score,getSignalIcon(signal));
        }
        // `==` compares references, so only the same VideoUrl instance that getSelected returns is
        // drawn as checked. An equal but separate object is not.
        if(getSelected() == videoUrl) {
            holder.getViewGroup(R.id.ll_source_adapter_layout_parent).setBackgroundResource(R.drawable.shape_live_choose_source_checked);
        }else {
            holder.getViewGroup(R.id.ll_source_adapter_layout_parent).setBackgroundResource(R.drawable.shape_live_choose_source_unchecked);
        }
    }
}
