/*
 * Sends a search to /m/search with the key, the resource info under chinfo and the search scope,
 * and returns the request controller.
 */
package me.belnovo.zhibo.model;

import me.belnovo.zhibo.bean.SearchResult;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 搜索
 */
public class SearchControl extends BaseModel {

    /**
     * 搜索范围枚举
     */
    public enum Type {
        /**
         * 全部
         */
        All,

        /**
         * 仅限直播
         */
        ZhiboOnly,
    }

    public SearchControl(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * 搜索请求
     *
     * @param searchKey    搜索关键字
     */
    public RequestController<SearchResult> search(String searchKey, String resInfo, Type searchType, ResponseListener<SearchResult> responseListener) {
        HttpParams params = new HttpParams();
        params.putString("key", searchKey);
        params.putString("chinfo", resInfo);
        // The scope is sent as the enum ordinal, so All is 0 and ZhiboOnly is 1. Reordering or
        // inserting constants changes what the server receives.
        params.putInt("type", searchType.ordinal());

        return exec("/m/search", params, SearchResult.class, responseListener);
    }
}
