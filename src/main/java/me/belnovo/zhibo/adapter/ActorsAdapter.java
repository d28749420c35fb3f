/*
 * Fills a list with actor rows, using two row layouts: a group header where the actor list holds
 * null at that position, and an actor row otherwise. Each bind picks its text by comparing the
 * adapter's mode with TvControl.Companion.getRefreshTimeOrNow(). When they match, rows show star
 * names, favourite counts and an optional rank, and headers take their title from groupList at the
 * same position. Otherwise rows show character and actor names and headers read "演员". updateData
 * swaps both lists and the mode together and redraws, and like-button taps go to the
 * OnActorLikeListener given at construction.
 */
package me.belnovo.zhibo.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.bean.ActorsListBean;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.view.CircleImageView;

public class ActorsAdapter extends BaseAdapter {

    /**
     * Static, so the first top margin read from any role-name view is kept for every adapter
     * instance, and -1 means it has not been read yet. adjustMarginForActor always offsets from
     * this stored base rather than from the current margin, so binding the same row again does not
     * keep adding 15.
     */
    private static int defaultTopMargin = -1;
    private final int TYPE_GROUP = 0;
    private final int TYPE_ACTOR = 1;
    private FragmentActivity activity;
    private int mode;
    private List<ActorsListBean.Actor> actors;
    /**
     * Read with the same position index as actors, so in the matching mode it needs an entry at
     * every position where a header row falls.
     */
    private List<ActorsListBean.Actor> groupList;
    /**
     * Receives each like-button tap together with that row's position and actor.
     */
    private OnActorLikeListener likeListener;

    public ActorsAdapter(List<ActorsListBean.Actor> list, FragmentActivity activity,
                         List<ActorsListBean.Actor> groupList, int state,
                         OnActorLikeListener listener) {
        super();
        this.actors = list;
        this.activity = activity;
        this.groupList = groupList;
        this.likeListener = listener;
        this.mode = state;
    }

    /**
     * Hides the actor-name line when the mode matches TvControl.Companion.getRefreshTimeOrNow() or
     * the actor name is empty, and shows it otherwise. When the line is hidden, the role name
     * moves 15 px below the stored default top margin to use the freed space; when it is shown,
     * the margin goes back to the default. Example: a default margin of 20 gives 35 with the name
     * hidden and 20 with it shown.
     */
    private void adjustMarginForActor(ActorViewHolder holder, ActorsListBean.Actor actor) {
        Random rand = new Random();
        boolean isReal = false;
        if (mode == TvControl.Companion.getRefreshTimeOrNow()) {
            isReal = true;
        } else {
            if (actor.getActName().length() > 0) {
                isReal = false;
            } else {
                isReal = true;
            }
        }
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.roleName.getLayoutParams();
        // Captured before any change is made, so the base is the layout's own margin.
        if (defaultTopMargin == -1) {
            defaultTopMargin = layoutParam.topMargin;
        }
        if (isReal) {
            holder.realName.setVisibility(View.INVISIBLE);
            layoutParam.setMargins(layoutParam.leftMargin, defaultTopMargin + 15,
                    layoutParam.rightMargin, layoutParam.bottomMargin);
        } else {
            holder.realName.setVisibility(View.VISIBLE);
            layoutParam.setMargins(layoutParam.leftMargin, defaultTopMargin,
                    layoutParam.rightMargin, layoutParam.bottomMargin);
        }
    }

    /**
     * Replaces both lists and the mode in one step so they stay in step, then asks the list to
     * rebind its visible rows.
     */
    public void updateData(List<ActorsListBean.Actor> actorList, List<ActorsListBean.Actor> groupList, int state) {
        this.actors = actorList;
        this.groupList = groupList;
        this.mode = state;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actors.size();
    }

    @Override
    public Object getItem(int position) {
        return actors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null entry marks a group header. getViewTypeCount reports two types, so the list hands
     * getView a recycled view only of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        return obj == null ? TYPE_GROUP : TYPE_ACTOR;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final ActorsListBean.Actor actor = actors.get(position);
        int mType = getItemViewType(position);

        // Set for every actor row, new or recycled; it stays false only for header rows, which
        // take the else branch below.
        Boolean needChangeValue = false;
        if (convertView == null) {
            if (mType == TYPE_GROUP) {
                GroupViewHolder groupHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.video_info_ziliao_listview_groupview, null);
                groupHolder.title = (TextView) convertView.findViewById(R.id.video_info_ziliao_listview_groupview_textview);
                // Placeholder title; the header branch below overwrites it on the same call.
                groupHolder.title.setText("分组" + position);
                convertView.setTag(groupHolder);

                // An empty click listener makes the header clickable and consumes its taps, so
                // they do not reach the list's item-click handling.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {
                convertView = inflater.inflate(R.layout.video_info_ziliao_listview, parent, false);
                ActorViewHolder actorHolder = new ActorViewHolder();
                actorHolder.avatar = (CircleImageView) convertView.findViewById(R.id.video_info_ziliao_listview_header_image);
                actorHolder.avatar.setTailorFromTop(true);
                actorHolder.roleName = (TextView) convertView.findViewById(R.id.video_info_ziliao_listview_rolename_textView);
                actorHolder.realName = (TextView) convertView.findViewById(R.id.video_info_ziliao_listview_realname_textView);
                actorHolder.likeButton = (Button) convertView.findViewById(R.id.video_info_ziliao_listview_like_button1);
                actorHolder.likeCount = (TextView) convertView.findViewById(R.id.video_info_ziliao_listview_like_num_textView);
                actorHolder.rankView = (TextView) convertView.findViewById(R.id.video_info_ziliao_listview_rank_textview);
                // On a fresh row the margin is applied here and again in the rebind below, with
                // the same result both times.
                adjustMarginForActor(actorHolder, actor);
                convertView.setTag(actorHolder);
                needChangeValue = true;
            }
        } else {
            if (mType == TYPE_ACTOR) {
                needChangeValue = true;
            }
        }

        if (needChangeValue) {
            final ActorViewHolder actorHolder = (ActorViewHolder) convertView.getTag();
            if (mode == TvControl.Companion.getRefreshTimeOrNow()) {
                actorHolder.roleName.setText(actor.getStarName());
                actorHolder.likeCount.setText(actor.getFavNum() + " 人");
                // In the matching mode the rank view appears only when the result string is
                // non-empty. In the other mode any rank left visible by a recycled row is hidden.
                if (actor.getResult().length() > 0) {
                    actorHolder.rankView.setVisibility(View.VISIBLE);
                    actorHolder.rankView.setText(actor.getResult());
                } else {
                    actorHolder.rankView.setVisibility(View.INVISIBLE);
                }
            } else {
                actorHolder.roleName.setText(actor.getCharName());
                actorHolder.realName.setText(actor.getActName() + " 饰");
                actorHolder.likeCount.setText(actor.getFavNum() + " 人");
                if (actorHolder.rankView.getVisibility() == View.VISIBLE) {
                    actorHolder.rankView.setVisibility(View.INVISIBLE);
                }
            }

            // The like count and like button are shown only for actors with a positive star id.
            if (actor.getStarId() > 0 || actor.getStarId() > 0) {
                actorHolder.likeCount.setVisibility(View.VISIBLE);
                actorHolder.likeButton.setVisibility(View.VISIBLE);
            } else {
                actorHolder.likeCount.setVisibility(View.INVISIBLE);
                actorHolder.likeButton.setVisibility(View.INVISIBLE);
            }

            ImageUtils.ImageOptions config = new ImageUtils.ImageOptions();
            config.setAll(R.drawable.default_head);

            ImageUtils.loadImageWithFallback(actorHolder.avatar, actor.getThumb(), config);

            // A new listener is attached on every bind, so a recycled row reports its current
            // position and actor rather than those of the row it was created for.
            actorHolder.likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    likeListener.onActorLike(v, position, actor);
                }
            });

            // Actors already liked get the filled icon and a disabled button, so this row cannot
            // send a second like.
            if (actor.isLike()) {
                actorHolder.likeButton.setBackgroundResource(R.drawable.actor_icon_like);
                actorHolder.likeButton.setEnabled(false);
            } else {
                actorHolder.likeButton.setBackgroundResource(R.drawable.actor_icon_no_like);
                actorHolder.likeButton.setEnabled(true);
            }
            adjustMarginForActor(actorHolder, actor);
        } else {
            GroupViewHolder groupHolder = (GroupViewHolder) convertView.getTag();
            // Header titles come from groupList only in the matching mode; otherwise every header
            // shows the same fixed label.
            if (mode == TvControl.Companion.getRefreshTimeOrNow()) {
                ActorsListBean.Actor groupData = groupList.get(position);
                groupHolder.title.setText(groupData.getListGroupName());
            } else {
                groupHolder.title.setText("演员");
            }
        }

        return convertView;
    }

    /**
     * Must agree with the two values that getItemViewType returns, 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public interface OnActorLikeListener {
        public void onActorLike(View view, int position, ActorsListBean.Actor actor);
    }

    /**
     * Holders are stored as the row's tag and recovered by cast in getView; the holder class
     * follows the row's view type.
     */
    private class ActorViewHolder {
        CircleImageView avatar;     // image header
        TextView roleName;      // name of role
        TextView realName;      // name of actor
        TextView likeCount;// like count of actor
        Button likeButton; // like button
        TextView rankView;   // hot rank of actor
    }

    private class GroupViewHolder {
        TextView title;

    }
}
