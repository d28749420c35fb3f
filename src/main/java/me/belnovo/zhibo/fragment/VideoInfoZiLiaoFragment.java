/*
 * Shows a program's description and its actor or character list, with a like button for each
 * entry. initData fetches the actor data, and bindActors fills the expandable header text and
 * builds the adapter lists. loadChannelInfo then reads locally saved likes and marks matching
 * actors before refreshActorAdapter shows the list. A successful like is recorded on the server
 * through addFavorite and saved locally through saveLike, so the next load marks it again.
 * VideoInfoChangedEvent reloads everything, and SwitchEpiEvent reloads only for one program type.
 */
package me.belnovo.zhibo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.ActorsAdapter;
import me.belnovo.zhibo.bean.ActorsListBean;
import me.belnovo.zhibo.bean.db.ActorsLikeBean;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.ActorsModel;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.StringUtils;

public class VideoInfoZiLiaoFragment extends BasePlayerFragment {

    /**
     * Taken from the header view, which initView adds to this list before any adapter is set.
     */
    private ListView actorListView;
    private ImageView expandArrow;
    private TextView descView;
    private ActorsAdapter actorAdapter;
    /**
     * actorsWithHeader holds the adapter rows with a null placeholder at index 0, and actors holds
     * the plain entries. Both are rebuilt on every bindActors call.
     */
    private List<ActorsListBean.Actor> actorsWithHeader, actors;

    private TextView hintView;
    private ActorsListBean actorsBean;

    /**
     * Favorite type code sent with a character id to addFavorite.
     */
    private final int charType = 91;//角色
    /**
     * Favorite type code sent with a star id to addFavorite.
     */
    private final int starType = 21;//演员
    ActorsModel actorModel = new ActorsModel(null);

    /**
     * Records a like locally with both ids and the current program id, so loadChannelInfo can
     * match it later by either id.
     */
    private void saveLike(ActorsListBean.Actor actor) {//保存喜欢
        ActorsLikeBean bean = new ActorsLikeBean();
        bean.setActName(actor.getActName());
        bean.setCharId(actor.getCharId());
        bean.setStarId(actor.getStarId());
        bean.setProgramId(getProgramId());
        actorModel.saveLike(bean);

    }

    private void bindActors(ApiResult<ActorsListBean> result) {
        // A null description still reaches setText below, because toSafeString converts it before
        // the spaces are stripped.
        if (result.data.getDesc() == null) {
            Log.i("简介", "简介为空");
        } else {
            Log.i("简介", result.data.getDesc());
        }
        descView.setText(StringUtils.toSafeString((CharSequence) result.data.getDesc()).replace(" ", ""));
        // With no actor list, or no role list, or an empty one, the description is expanded fully
        // because there is nothing else to show. The arrow turns only when the text was not
        // already expanded, which keeps it in step with the header's toggle.
        if (result.data.getActList() != null) {
            if (result.data.getActList().size() == 0) {
                if (descView.getMaxLines() != Integer.MAX_VALUE) expandArrow.setRotation(expandArrow.getRotation() + 180);
                descView.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            if (result.data.getRoleList() != null) {
                if (result.data.getRoleList().size() == 0) {
                    if (descView.getMaxLines() != Integer.MAX_VALUE) expandArrow.setRotation(expandArrow.getRotation() + 180);
                    descView.setMaxLines(Integer.MAX_VALUE);
                }
            } else {
                if (descView.getMaxLines() != Integer.MAX_VALUE) expandArrow.setRotation(expandArrow.getRotation() + 180);
                descView.setMaxLines(Integer.MAX_VALUE);
            }
        }
        // Both lists start empty here, so for the program type checked next they stay empty and
        // the adapter shows no actors.
        actorsWithHeader = new ArrayList<>();
        actors = new ArrayList<>();

        // Integer.parseInt throws NumberFormatException if the program type id is not numeric, and
        // nothing in this method catches it.
        if (Integer.parseInt(getProgramTypeId()) == TvControl.Companion.getRefreshTimeOrNow()) {
            if (result.data.getRoleList() != null && result.data.getRoleList().size() > 0) {
                // 角色列表不做处理
            }
        } else {
            if (result.data.getActList() != null && result.data.getActList().size() > 0) {
                actorsBean = result.data;
                ActorsListBean.Actor actor = result.data.getActList().get(0);
                // Only the first actor carries the group name, which marks where the group starts.
                actor.setListGroupName("演员");

                actors.add(actor);
                actors.addAll(result.data.getActList());
                // actorsWithHeader now refers to the response's own list, so inserting the null at
                // index 0 changes that list as well. Callers that loop over it must skip null, as
                // loadChannelInfo does.
                actorsWithHeader = result.data.getActList();
                if (actorsWithHeader.size() > 0) {
                    ActorsListBean.Actor actor0 = null;
                    actorsWithHeader.add(0, actor0);
                }
            }
        }
        // Likes are read after the lists are built, because the matching loop sets flags on these
        // actor objects.
        loadChannelInfo();
    }

    private void loadChannelInfo() {
        Log.i("读取数据库", "开始");
        // The adapter is refreshed on success, on failure, and when the result is null, so the
        // list is shown even without like data.
        if (actorsWithHeader != null) {
            actorModel.fetchLikes(getProgramId(), new ResponseListener<List<ActorsLikeBean>>() {
                @Override
                public void onFailure(ApiResult<List<ActorsLikeBean>> result) {
                    super.onFailure(result);
                    Log.i("读取数据库", "失败");
                    refreshActorAdapter();
                }

                @Override
                public void onSuccess(ApiResult<List<ActorsLikeBean>> result) {
                    Log.i("读取数据库", "成功");

                    super.onSuccess(result);
                    if (result.data == null) {
                        refreshActorAdapter();
                    } else {
                        // Each saved like is checked against each actor, so the work grows with
                        // likes times actors. For the special program type only star ids are
                        // compared. Otherwise a nonzero star id decides the match, and a zero star
                        // id falls back to the character id. For example, a bean with starId 0 and
                        // charId 7 marks the actor whose charId is 7.
                        for (ActorsLikeBean bean : result.data) {
                            for (ActorsListBean.Actor actor : actorsWithHeader) {
                                if (actor != null) {
                                    if (Integer.parseInt(getProgramTypeId()) == TvControl.Companion.getRefreshTimeOrNow()) {
                                        if (bean.getStarId() == actor.getStarId()) {
                                            actor.setLike(true);
                                        }
                                    } else {
                                        if (bean.getStarId() != 0) {
                                            if (bean.getStarId() == actor.getStarId()) {
                                                actor.setLike(true);
                                            }
                                        } else {
                                            if (bean.getCharId() == actor.getCharId()) {
                                                actor.setLike(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        refreshActorAdapter();
                    }
                }
            });
        }
    }

    /**
     * The first call creates the adapter with its like handler and attaches it to the list. Later
     * calls pass the rebuilt lists to updateData and scroll back to the top.
     */
    private void refreshActorAdapter() {
        if (actorAdapter == null) {
            actorAdapter = new ActorsAdapter(actorsWithHeader, getActivity(), actors, Integer.parseInt(getProgramTypeId()), new ActorsAdapter.OnActorLikeListener() {
                @Override
                public void onActorLike(final View view, int position, final ActorsListBean.Actor actor) {
                    int type = 0;
                    int id = 0;
                    // A character id takes priority over a star id. If neither is positive, no
                    // request is sent.
                    if (actor.getCharId() > 0) {
                        type = charType;
                        id = actor.getCharId();
                        Log.i("请求参数:", "charId" + actor.getCharId());
                    } else if (actor.getStarId() > 0) {
                        type = starType;
                        id = actor.getStarId();
                        Log.i("请求参数:", "starId" + actor.getStarId());
                    } else {
                        return;
                    }
                    actorModel.addFavorite(id, type, new ResponseListener() {
                        @Override
                        public void onFailure(ApiResult result) {
                            super.onFailure(result);
                            Log.i("喜欢", "失败" + result.toString() + "end");

                        }

                        @Override
                        public void onResponseError(ApiResult result) {
                            super.onResponseError(result);
                            Log.i("喜欢", "接口访问失败");

                        }

                        @Override
                        public void onSuccess(ApiResult result) {
                            super.onSuccess(result);
                            Log.i("喜欢", "成功");
                            ((Button) view).setBackgroundResource(R.drawable.actor_icon_like);
                            // The favorite count and flag are updated locally rather than
                            // refetched, then saved so the like survives a reload.
                            actor.setFavNum(actor.getFavNum() + 1);
                            actor.setLike(true);
                            actorAdapter.notifyDataSetChanged();
                            saveLike(actor);
                        }
                    });
                }
            });
            actorListView.setAdapter(actorAdapter);
        } else {
            actorAdapter.updateData(actorsWithHeader, actors, Integer.parseInt(getProgramTypeId()));
            scrollToTop();
        }
    }

    private void scrollToTop() {
        Random random = new Random();
        // Posted so the scroll runs after the list has handled the data change from updateData.
        actorListView.post(new Runnable() {
            @Override
            public void run() {
                actorListView.smoothScrollToPosition(0);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_ziliao;
    }

    @Override
    protected void initView(View view) {
        Log.i("初始化view", "成功");
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.video_info_ziliao_list_header, null);
        // A click on the header toggles between two lines and full text. Any line limit other than
        // 2, such as the full expansion set by bindActors, collapses to 2. The arrow turns 180
        // degrees on every click.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descView.getMaxLines() == 2) {
                    descView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    descView.setMaxLines(2);
                }
                expandArrow.setRotation(expandArrow.getRotation() + 180);
            }
        });

        descView = (TextView) headerView.findViewById(R.id.fragment_video_info_ziliao_textView);
        expandArrow = (ImageView) headerView.findViewById(R.id.fragment_video_info_ziliao_imageview);
        actorListView = (ListView) view.findViewById(R.id.fragment_video_info_ziliao_listView);
        // The header takes ListView position 0, ahead of the adapter rows.
        actorListView.addHeaderView(headerView, null, true);
        actorListView.setHeaderDividersEnabled(false);
        hintView = (TextView) view.findViewById(R.id.video_info_ziliao_show_hint_textview);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        Log.i("requestError", "调用了request方法");
        try {
            Log.i("actorsInfo", "获取演员列表");
            // Without a program id no request is made, and the hint stays visible with the no-data
            // text.
            if (hasProgramId()) {
                // The sec number is passed as null when the channel pair has none.
                String scNumber=null;
                if(getChannelProgramPair().getSecNumber()!=null){
                    scNumber = getChannelProgramPair().getSecNumber();
                }
                actorModel.fetchProgramActors(getProgramId(), scNumber, new ResponseListener<ActorsListBean>() {
                    @Override
                    public void onFailure(ApiResult<ActorsListBean> result) {
                        super.onFailure(result);
                        hintView.setText("暂无资料...");
                    }

                    @Override
                    public void onResponseError(ApiResult<ActorsListBean> result) {
                        super.onResponseError(result);
                        hintView.setText("暂无资料...");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.i("data", "开始下载");
                    }

                    @Override
                    public void onSuccess(ApiResult<ActorsListBean> result) {
                        super.onSuccess(result);
                        bindActors(result);
                        hintView.setVisibility(View.GONE);
                        Log.i("data", "资料下载成功");
                    }
                });
            } else {
                hintView.setText("暂无资料...");
                Log.i("无效", "invaild programId");
                LogUtils2.buildTag("invaild programId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An episode switch reloads only for the program type compared in bindActors. isAdded avoids
     * touching views while the fragment is detached.
     */
    public void onEventMainThread(SwitchEpiEvent event) {
        if (Integer.parseInt(getProgramTypeId()) == TvControl.Companion.getRefreshTimeOrNow()) {
            if (isAdded()) {
                initData();
            }
        }
    }

    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        super.onEventMainThread(event);
        if (isAdded()) {
            initData();
        }
        LogUtils2.buildTag("ChangeChannelEvent:简介切换");
    }

}
