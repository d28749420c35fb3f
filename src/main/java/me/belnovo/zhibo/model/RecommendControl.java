/*
 * Requests a page of recommendations from /m/objrecommend. It sends the type id under the pid
 * parameter and start as the offset, and returns the request controller while the parsed list goes
 * to the listener.
 */
package me.belnovo.zhibo.model;

import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 推荐相关
 */

public class RecommendControl extends BaseModel {
    public RecommendControl(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * 加载推荐列表
     * @param typeId 类型id
     * @param start 开始位置索引
     * @param listener 回调
    */
    public RequestController<DianboBean.list> loadRecommend(String typeId, int start, ResponseListener<DianboBean.list> listener){
        HttpParams params = new HttpParams();
        params.putString("pid", typeId);
        params.putInt("start", start);

        return exec("/m/objrecommend", params, DianboBean.list.class, listener);
    }
}
