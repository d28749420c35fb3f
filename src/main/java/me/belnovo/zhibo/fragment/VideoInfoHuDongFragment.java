/*
 * Shows the comment tab for the current program: a ListView backed by CommentListAdapter, a
 * swipe-to-refresh gesture that pages in older comments, and an input bar that opens
 * CommentInputDialog. A new comment is built locally from UserSession data and added to the
 * adapter and to localComments at once. Only then is it sent through TvControl, and on success its
 * comment id is filled in on that same object. A VideoInfoChangedEvent empties the adapter and
 * raises both pending flags, and onStart/onStop pass a CommentStartEvent to this fragment's own
 * handler.
 */
package me.belnovo.zhibo.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.CommentListAdapter;
import me.belnovo.zhibo.bean.CommentListBean;
import me.belnovo.zhibo.bean.event.CommentStartEvent;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.CommentInputDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.ToastUtils;

/**
 * 评论
 */
public class VideoInfoHuDongFragment extends BasePlayerFragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView commentListView;
    private ImageView userIcon;
    private TextView commentInput;
    private TextView postCommentButton;
    private View commentBar;
    private TextView noDataText;

    /**
     * Refers to the same view as commentListView, since both are looked up with R.id.lv_comments;
     * the adapter is attached through this reference.
     */
    ListView commentList;

    /**
     * One adapter is shared by refresh, posting and the video-change reset, so every path works on
     * the same item list.
     */
    CommentListAdapter commentAdapter = new CommentListAdapter();
    TvControl control = new TvControl(null);
    /**
     * Both flags start true and are set back to true on every VideoInfoChangedEvent.
     */
    boolean pendingInit = true;//待初始化
    boolean pendingRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_hudong;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        commentListView = findView(R.id.lv_comments);
        userIcon = findView(R.id.iv_user_icon);
        commentInput = findView(R.id.tv_input_comments);
        postCommentButton = findView(R.id.btn_post_comment);
        commentBar = findView(R.id.rl_commment_bar);
        noDataText = findView(R.id.video_info_hudong_show_nodata_textview);
        commentList = findView(R.id.lv_comments);
        commentList.setAdapter(commentAdapter);


        // The avatar is loaded only when the session has a non-empty icon value; otherwise the
        // image from the layout stays.
        String userIcon2 = UserSession.instance.getUserIcon();
        if (!TextUtils.isEmpty(userIcon2))
            ImageUtils.loadImage(userIcon, userIcon2);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取第一条评论记录
                int count = commentAdapter.getCount();
                CommentListBean.list last = null;
                // Scans from index 0 and stops at the first item that carries a comment, skipping
                // rows whose comment is null; that comment's time is the cursor for the request
                // for older comments.
                for (int i = 0; i < count; i++) {
                    CommentListAdapter.CommentItem item = commentAdapter.getBean(i);
                    if (item.comment != null) {
                        last = item.comment;
                        break;
                    }
                }
                // With no comment in the adapter, no request is sent and the indicator is cleared.
                if (last != null) {
                    control.requestComments(getProgramId(), TvControl.CommentType.Old, last.getTime(), new ResponseListener<CommentListBean>() {
                        @Override
                        public void onSuccess(ApiResult<CommentListBean> response) {
                            // The refreshing indicator is cleared inside onSuccess, after the
                            // older page has been appended, and in onResponse for a failed request.
                            commentAdapter.appendComments(response.data.getList(), true);
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(ApiResult<CommentListBean> response) {
                            super.onResponse(response);
                            refreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch stores the current time in lastTouchTime; returning false leaves the
                // event to the ListView so normal scrolling still works.
                lastTouchTime = System.currentTimeMillis();
                LogUtils2.buildTag("禁用滚动10秒");
                return false;
            }
        });
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a program id there is nothing to post to, so a toast is shown and no
                // dialog opens.
                if (!hasProgramId()) {
                    ToastUtils.showShort("暂时无法评论哦～");
                    return;
                }

                CommentInputDialog dialog = new CommentInputDialog(v.getContext());
                dialog.setOnEmptyListener(new DialogActions.CommentEmptyListener() {
                    @Override
                    public void onEmpty() {
                        ToastUtils.showShort("评论不能为空");
                    }
                });
                dialog.setOnConfirmListener(new DialogActions.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(final Dialog dialog, String inputText) {
                        // The comment is built on the client from session data and the current
                        // time and is shown before the server answers; it is final so the success
                        // callback updates the very object held by the adapter and localComments.
                        final CommentListBean.list comment = new CommentListBean.list();
                        comment.setUserId(UserSession.instance.getUserId());
                        comment.setTime(System.currentTimeMillis());
                        comment.setContent(inputText);
                        comment.setUserName(UserSession.instance.getUserName());
                        comment.setThumb(UserSession.instance.getUserIcon());
                        commentAdapter.addComment(comment);
                        localComments.add(comment);
                        // Selecting the row at count minus one scrolls the list so the new entry
                        // is visible.
                        commentListView.setSelection(commentAdapter.getCount() - 1);
                        LogUtils2.buildTag("add fake " + comment.toString());

                        // The dialog is dismissed only when the post succeeds, and the raw
                        // response body becomes the comment id.
                        control.postComment(getProgramId(), inputText, new ResponseListener<Object>() {
                            @Override
                            public void onSuccess(ApiResult<Object> response) {
                                dialog.dismiss();
                                comment.setCommentId(response.rawBody);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

    }


    /**
     * Holds the comments this instance has posted, in posting order.
     */
    private List<CommentListBean.list> localComments = new ArrayList<>();

    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        // The base handler runs first; then the flags are raised and the adapter is emptied so the
        // previous program's comments are not shown.
        super.onEventMainThread(event);
        //数据刷新
        pendingInit = true;
        pendingRefresh = true;
        commentAdapter.clearItems();
        refreshComments();
        LogUtils2.buildTag("VideoInfoChangedEvent:评论切换");
    }

    /**
     * Static, so one value in milliseconds is shared by every instance.
     */
    private static long scrollLockMillis = 5 * 1000;//默认5秒钟锁定滚动轴

    /**
     * Values of 1000 ms or less are ignored and the current duration is kept; for example 800
     * leaves 5000 in place, while 3000 replaces it.
     */
    public static void setScrollLockDuration(long duration) {
        if (duration > 1000) {
            scrollLockMillis = duration;
        }
    }

    long lastTouchTime = 0;

    private static long refreshIntervalMillis = 30 * 1000;//评论刷新间隔

    /**
     * Seconds between two loads of new comments, from the server config; 0 or less keeps the
     * current interval.
     */
    public static void setCommentRefreshInterval(int seconds) {
        if (seconds > 0) {
            refreshIntervalMillis = seconds * 1000L;
        }
    }

    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshComments();
            refreshHandler.postDelayed(this, refreshIntervalMillis);
        }
    };

    /**
     * Loads the newest page of comments while pendingInit is set, else the comments newer than
     * the last one shown; the list follows the new comments unless it was touched within
     * scrollLockMillis.
     */
    private void refreshComments() {
        if (commentListView == null || !hasProgramId()) {
            return;
        }
        final boolean init = pendingInit;
        long time = init ? System.currentTimeMillis() : 0;
        for (int i = commentAdapter.getCount() - 1; i >= 0 && !init; i--) {
            CommentListAdapter.CommentItem item = commentAdapter.getBean(i);
            if (item.comment != null) {
                time = item.comment.getTime();
                break;
            }
        }
        final String programId = getProgramId();
        control.requestComments(programId, init ? TvControl.CommentType.Old : TvControl.CommentType.New, time, new ResponseListener<CommentListBean>() {
            @Override
            public void onSuccess(ApiResult<CommentListBean> response) {
                // a first page that another first page has already filled is dropped
                if (!programId.equals(getProgramId()) || init != pendingInit || response.data == null || response.data.getList() == null) {
                    return;
                }
                pendingInit = false;
                List<CommentListBean.list> comments = new ArrayList<>();
                for (CommentListBean.list comment : response.data.getList()) {
                    boolean posted = false;
                    for (CommentListBean.list local : localComments) {
                        posted |= comment.getCommentId() != null && comment.getCommentId().equals(local.getCommentId());
                    }
                    if (!posted) {
                        comments.add(comment);
                    }
                }
                commentAdapter.appendComments(comments, false);
                noDataText.setVisibility(commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                if (init || System.currentTimeMillis() - lastTouchTime > scrollLockMillis) {
                    commentListView.setSelection(commentAdapter.getCount() - 1);
                }
            }
        });
    }

    public void onEventMainThread(CommentStartEvent event) {
        refreshHandler.removeCallbacks(refreshTask);
        if (event.start) {
            refreshHandler.postDelayed(refreshTask, event.delay);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Calls the handler directly, passing true here and false in onStop.
        onEventMainThread(new CommentStartEvent(true));
    }

    @Override
    public void onStop() {
        super.onStop();
        onEventMainThread(new CommentStartEvent(false));
    }
}
