/*
 * Binds one row per channel/program pair with the channel logo, name and current program. Tapping
 * the row opens PlayerActivity for that channel's live stream and records the click through
 * UmesgUtils.
 */
package me.belnovo.zhibo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.UmesgUtils;

public class LiveChannelAdapter extends LayoutAdapter<ChannelProgramPair> {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_live_channel;
    }

    @Override
    public void bindView(ViewGroup viewGroup, View itemView, final ChannelProgramPair bean, SparseViewHolder sparseViewHolder, int position) {
        super.bindView(viewGroup, itemView, bean, sparseViewHolder, position);
        String clogolarge = bean.getClogolarge();
        String clogo = bean.getClogo();
        // The large logo is preferred and the small one is the fallback. When both are empty
        // setImage is not called, so the image view keeps what it showed before.
        if(!TextUtils.isEmpty(clogolarge)) {
            sparseViewHolder.setImage(R.id.adapter_live_channel_icon, clogolarge);
        }else if(!TextUtils.isEmpty(clogo)){
            sparseViewHolder.setImage(R.id.adapter_live_channel_icon,clogo);
        }
        String cname = bean.getCname();
        // When the UserConfig flag is on, the name becomes "cname-cid-priority", for example
        // "News-12-3". The priority part is empty if channelInfo is null.
        sparseViewHolder.setText(R.id.adapter_live_channel_name, UserConfig.instance.getEnableTvmaollPriorityShow() ? cname + "-" + bean.getCid() + "-" +
                (bean.getChannelInfo() != null ? bean.getChannelInfo().getPriority() : "")
                : cname);

        // The program number is added in parentheses only when it is non-empty, for example
        // "Evening(5)" versus "Evening".
        sparseViewHolder.setText(R.id.adapter_live_channel_proname,bean.getPname() + (TextUtils.isEmpty(bean.getPnum()) ? "" : ("(" + bean.getPnum() + ")")));
        // A new listener replaces the old one on every bind, so a recycled row launches the
        // channel it was bound to last. `bean` is final so the listener can capture it.
        sparseViewHolder.findView(R.id.adapter_live_channel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivity.launchLiveChannel(v.getContext(), bean.getCid(), bean.getCname());
                UmesgUtils.recordClick();
            }
        });
    }
}
