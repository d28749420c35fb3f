/*
 * Binds each saved play-history record into the history row layout, filling title, episode, image
 * and update-episode text, and makes the whole row open the player. The record's type picks the
 * player: type 0 reopens a live channel by its cid, and any other type opens the on-demand player
 * with its pid and typeid.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.player.activity.PlayerActivity;

public class HistoryAdapter extends LayoutAdapter<PlayHistory> {

    @Override
    public int getLayoutId() {
        return R.layout.adapter_my_history;
    }

    @Override
    public void bindView(ViewGroup parent, View container, final PlayHistory bean, SparseViewHolder holder, int position) {
        super.bindView(parent, container, bean, holder, position);
        holder.setText(R.id.tv_title, bean.getName());
        holder.setText(R.id.tv_ep, bean.getEp());
        holder.setImage(R.id.iv_img, bean.getImg());
        holder.setText(R.id.tv_update_ep, bean.getUpdateEp());
        // The bean is captured on each bind, so a recycled row launches the record it currently
        // shows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getType() == 0) {
                    PlayerActivity.launchLiveChannel(v.getContext(), bean.getCid(), bean.getName());
                } else {
                    PlayerActivity.launchVodPlayer(v.getContext(), bean.getPid(), bean.getTypeid(), bean.getName());
                }
            }
        });
    }


}
