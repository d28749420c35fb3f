/*
 * Builds a chat-style list that mixes comment rows with time-tag rows. Both kinds are wrapped in
 * CommentItem, and getItemViewType returns its itemType: 0 for comments and 1 for tags. The
 * comment delegate is added first and the tag delegate second. appendComments turns raw comments
 * into items, inserting a tag before the first comment of a batch and wherever two neighbours are
 * more than five minutes apart. It then prepends the items for load-more or appends them
 * otherwise.
 */
package me.belnovo.zhibo.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.MultiTypeAdapter;
import me.belnovo.zhibo.adapter.base.SimpleItemDelegate;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.CommentListBean;
import me.belnovo.zhibo.utils.DateFormatter;
import me.belnovo.zhibo.utils.StringUtils;

public class CommentListAdapter extends MultiTypeAdapter<CommentListAdapter.CommentItem, SparseViewHolder> {
    /**
     * All three formatters are shared by every row. The SimpleDateFormat patterns follow the
     * device's default time zone.
     */
    DateFormatter.RelativeTimeFormatter dateHelper = new DateFormatter.RelativeTimeFormatter();
    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * The comment constructor sets itemType 0 and timestamp 0. The timestamp constructor sets a
     * null comment and itemType 1, so tag rows never have a comment to read.
     */
    public static class CommentItem {
        public final int itemType;
        public final CommentListBean.list comment;
        public final long timestamp;
        public CommentItem(CommentListBean.list bean) {
            this.comment = bean;
            itemType = 0;
            timestamp = 0;
        }

        public CommentItem(long timestamp){
            this.comment = null;
            itemType = 1;
            this.timestamp = timestamp;
        }
    }

    public CommentListAdapter() {
        addDelegate(new SimpleItemDelegate<CommentItem>() {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_comment_list;
            }

            @Override
            public void bindView(ViewGroup viewGroup, View view, CommentItem commentItem, SparseViewHolder sparseViewHolder, int position) {
                CommentListBean.list comment = commentItem.comment;
                sparseViewHolder.setImage(R.id.iv_user_icon,comment.getThumb());
                // The name is followed by a full-width colon, which splits the two color spans.
                // For example, with the name "Ann" the prefix "Ann：" is 4 chars: chars 0 to 3 get
                // the user-name color, and the trimmed, filtered content from index 4 to the end
                // gets the comment color.
                String userNameHint = comment.getUserName() + "：";
                String msg = userNameHint + StringUtils.filterContent(comment.getContent()).trim();
                SpannableString spannableString = new SpannableString(msg);
                spannableString.setSpan(new ForegroundColorSpan(CommentListAdapter.this.getResources2().getColor(R.color.hudong_user_name_color)), 0, userNameHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(CommentListAdapter.this.getResources2().getColor(R.color.hudong_comment_color)), userNameHint.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sparseViewHolder.getTextView(R.id.tv_user_name).setText(spannableString);
            }
        });
        addDelegate(new SimpleItemDelegate<CommentItem>() {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_comment_list_time_tag;
            }

            @Override
            public void bindView(ViewGroup viewGroup, View view, CommentItem commentItem, SparseViewHolder sparseViewHolder, int position) {
                super.bindView(viewGroup, view, commentItem, sparseViewHolder, position);
                sparseViewHolder.getTextView(R.id.tv_time_tag).setText(CommentListAdapter.this.formatTime(commentItem.timestamp));
            }
        });
    }

    /**
     * A time from today shows only the relative text. A time from earlier this year is prefixed
     * with month and day, and an older time with the full date plus a space.
     */
    public String formatTime(long timestamp) {
        if (DateFormatter.isToday(new Date(timestamp))) {
            return dateHelper.format(timestamp);
        } else if (DateFormatter.isThisYear(timestamp)) {
            return monthDayFormat.format(timestamp) + " " + dateHelper.format(timestamp);
        } else {
            return yearFormat.format(timestamp)+" "+dateHelper.format(timestamp);
        }
    }

    /**
     * For load-more, a leading tag takes the first new comment's time, and the block is inserted
     * at the top. For a normal append to a non-empty list, lastComment comes from the current last
     * row, so a gap tag can appear before the first new comment. For an empty list, a leading tag
     * is added. If the comment list is empty, nothing is added.
     */
    public void appendComments(List<CommentListBean.list> comments, boolean isLoadMore) {
        List<CommentItem> list = new ArrayList<>();
        //加载更多 评论插入到头部
        CommentListBean.list lastComment = null;
        if(isLoadMore){
            if (comments.size() > 0) {
                list.add(new CommentItem(comments.get(0).getTime()));
            }
        }else if(getCount()>0){
            CommentItem item = getBean(getCount()-1);
            // If the last row is a time tag its comment is null, so lastComment stays null and no
            // gap tag goes before the first new comment.
            lastComment = item.comment!=null?item.comment:null;
        }else if(getCount()==0 && comments.size()>0){
            list.add(new CommentItem(comments.get(0).getTime()));
        }

        //相邻评论相隔超过5分钟时插入时间标签
        for (int i = 0; i < comments.size(); i++) {
            CommentListBean.list list1 = comments.get(i);
            // The limit is 5*60*1000 = 300000 ms. For example, times 1000000 and 1400000 differ by
            // 400000, so a tag with the second time goes before the second comment. Math.abs makes
            // the check work for ascending or descending order.
            if (lastComment != null && Math.abs(lastComment.getTime() - list1.getTime()) > 5 * 60 * 1000) {
                list.add(new CommentItem(list1.getTime()));
            }
            list.add(new CommentItem(list1));
            lastComment = list1;
        }
        if(isLoadMore){
            // In the load-more case, the gap between the last prepended comment and the first
            // existing row is not checked.
            addAll(0,list);
        }else{
            appendAll(list);
        }
    }

    /**
     * Wraps one comment in a list and appends it. This applies the same gap-tag rule against the
     * current last row.
     */
    public void addComment(CommentListBean.list data) {
        List<CommentListBean.list> list = new ArrayList<>();
        list.add(data);
        appendComments(list,false);
    }

    @Override
    public int getItemViewType(int position) {
        return getBean(position).itemType;
    }
}
