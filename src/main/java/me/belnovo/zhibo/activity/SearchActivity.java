/*
 * Drives a search screen that sends a request on every edit of the search box, shows the matching
 * items, and keeps a history of up to ten keywords in preferences. Two ViewFlippers decide what is
 * visible. searchFlipper switches between the history grid (child 0) and the results area (child
 * 1). resultFlipper switches between the starting state (0), which is also shown while a search
 * runs, the result list (1) and an empty or failed page (2). A keyword enters the history only
 * when a result item is clicked or Enter is pressed after a response, and the recorded key is the
 * one the server returned, not the raw text. History is kept newest-first both in historyList and
 * in the JSON saved under "search_history". channelIds is built once at startup and sent with
 * every query.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.SearchHistoryAdapter;
import me.belnovo.zhibo.adapter.SearchResultAdapter;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.IPTVChannelInfo;
import me.belnovo.zhibo.bean.SearchHistory;
import me.belnovo.zhibo.bean.SearchResult;
import me.belnovo.zhibo.model.SearchControl;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.PrefsStore;

public class SearchActivity extends BaseActivity implements SearchHistoryAdapter.OnHistoryClickListener, SearchResultAdapter.OnSearchResultClickListener {

    private static String LOG_TAG = "SearchActivity";

    private ViewFlipper searchFlipper;
    private ViewFlipper resultFlipper;
    private View cancelView;
    private View clearView;
    private EditText searchEdit;
    private View clearHistoryView;
    private GridView historyGrid;
    private ListView resultList;

    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Latest request started by afterTextChanged; it is kept so the next edit can cancel it.
     */
    private RequestController<SearchResult> searchRequest;
    /**
     * Key from the last server result. Enter records it and then empties it, so one search is
     * stored once.
     */
    private String lastKeyword;
    /**
     * Comma-joined channel list sent with each search; it stays empty until initHistory fills it.
     */
    private String channelIds = "";

    /**
     * In-memory copy of the saved history, newest first. addHistory starts from it rather than
     * rereading preferences, so initHistory must fill it first.
     */
    private List<SearchHistory> historyList = new ArrayList<>();

    /**
     * Works on a reversed copy so the list is oldest-first. An existing entry with the same key is
     * moved to the end; otherwise the new one is appended, and index 0 (the oldest) is dropped
     * when ten are already stored. Reversing again restores newest-first before saving and
     * caching. Example: stored [c, b, a] and a search for b gives [a, b, c], then [a, c, b], saved
     * as [b, c, a].
     */
    private List<SearchHistory> addHistory(SearchHistory searchHistory) {
        List<SearchHistory> result = getHistoryList();
        List<SearchHistory> dst = new ArrayList<>();
        dst.addAll(result);
        Collections.reverse(dst);
        //更新之前存在的历史
        boolean alreadyExists = replaceExistingHistory(dst, searchHistory);
        //如果之前不存在
        if (!alreadyExists) {
            // Only one entry is dropped per add, so the list stays at ten only if it held ten or
            // fewer beforehand.
            if (dst.size() < 10) {
                //不足10条，直接添加
                dst.add(searchHistory);
            } else {
                //已有10条，先删除最旧的一条，再添加新的一条。
                dst.remove(0);
                dst.add(searchHistory);
            }
        }
        Collections.reverse(dst);
        //保存到本地
        String history = JsonUtils.toJson(dst);
        // The whole list is rewritten as JSON on every add, under the same key that
        // readSavedHistory parses.
        PrefsStore.getInstance().putString("search_history", history);
        Log.d(LOG_TAG, "保存历史：" + history);
        // Refreshes the cache so the next add builds on this list.
        cacheHistory(dst);
        return dst;
    }

    /**
     * A null list, as from a failed read, leaves the grid as it was.
     */
    private void showHistory(List<SearchHistory> data) {
        if (data != null) {
            historyAdapter.setItems(data);
        }
    }

    /**
     * Always switches to the results area first. A null result (from a failure or response error)
     * or an empty item list shows child 2; otherwise the list is shown.
     */
    private void showResult(SearchResult result) {
        searchFlipper.setDisplayedChild(1);

        if (result == null || resultAdapter == null) {
            resultFlipper.setDisplayedChild(2);
        } else {
            List<SearchResult.SearchItem> items = result.getList();
            // Stored even when there are no items, so Enter can still record a keyword that
            // matched nothing.
            lastKeyword = result.getKey();
            if (items == null || items.size() <= 0) {
                resultFlipper.setDisplayedChild(2);
                // Clearing keeps an older keyword's items from staying in the adapter behind the
                // empty page.
                resultAdapter.clearAndNotify();
            } else {
                resultFlipper.setDisplayedChild(1);
                resultAdapter.setItems(result.getList());
            }
        }
    }

    /**
     * Setting the text to empty also fires afterTextChanged, which cancels the running request and
     * calls resetSearch(false). The false path does not touch the text, which avoids a loop when
     * the box is already empty.
     */
    private void resetSearch(boolean removeEdit) {
        if (removeEdit) {
            searchEdit.setText("");
        }
        resultAdapter.clearAndNotify();
        lastKeyword = "";
        searchFlipper.setDisplayedChild(0);
        resultFlipper.setDisplayedChild(0);
    }

    /**
     * Matches on exact key equality and moves only the first match to the end of src, so a
     * repeated keyword is promoted rather than duplicated. It returns false when nothing matched,
     * leaving src untouched.
     */
    private boolean replaceExistingHistory(List<SearchHistory> src, SearchHistory des) {
        boolean hasExists = false;
        SearchHistory existHistory = null;
        for (int i = 0; i < src.size(); i++) {
            SearchHistory history = src.get(i);
            if (history.getKey().equals(des.getKey())) {
                existHistory = history;
                break;
            }
        }
        if (existHistory != null) {
            src.remove(existHistory);
            src.add(des);
            hasExists = true;
        }

        return hasExists;
    }

    /**
     * Replaces the contents instead of the reference, so historyList stays the one list that
     * addHistory reads.
     */
    private void cacheHistory(List<SearchHistory> data) {
        if(data != null) {
            historyList.clear();
            historyList.addAll(data);
        }
    }

    /**
     * Reads preferences, then fills the cache and the grid; it must run after historyAdapter
     * exists.
     */
    private void initHistory() {
        List<SearchHistory> history = readSavedHistory();
        cacheHistory(history);
        showHistory(history);
        // Built once here from channel data held by TvRefreshControl; later searches reuse this
        // string.
        channelIds = buildChannelIds();
    }

    /**
     * Stamps the key with the current time and shows the list that addHistory saved.
     */
    private void recordSearch(String key) {
        SearchHistory history = new SearchHistory();
        history.setKey(key);
        history.setTime(System.currentTimeMillis());
        List<SearchHistory> data = addHistory(history);
        showHistory(data);
    }

    /**
     * Only leaves the history view when resultFlipper is on child 0. While a previous list or
     * empty page is shown, it stays visible until showResult handles the new response.
     */
    private void showSearching() {
        if (resultFlipper.getDisplayedChild() == 0) {
            searchFlipper.setDisplayedChild(1);
            resultFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Joins satellite channels as id_country and IPTV channels as cid followed directly by ctyId,
     * each with a trailing comma that the last step trims. Example: satellite channel 5 with
     * country 86 and IPTV cid 7 with ctyId 3 give "5_86,73," and return "5_86,73". With no
     * channels it returns an empty string.
     */
    private String buildChannelIds() {
        IPTVChannelInfo iptvChannelInfo = TvRefreshControl.instance.getIptvChannelInfo();
        CopyOnWriteArrayList<ChannelInfo> satelliteChannelInfo = TvRefreshControl.instance.getChannelCache();
        StringBuffer idBuffer = new StringBuffer();
        if (satelliteChannelInfo != null && satelliteChannelInfo.size()>0) {
            for (ChannelInfo info: satelliteChannelInfo) {
                idBuffer.append(info.channelId).append("_").append(info.getCountry()).append(",");
            }
        }
        if (iptvChannelInfo != null) {
            List<IPTVChannelInfo.chns> chns = iptvChannelInfo.getChns();
            if (chns != null && chns.size()>0) {
                for (IPTVChannelInfo.chns c: chns) {
                    idBuffer.append(c.getCid()).append(c.getCtyId()).append(",");
                }
            }
        }
        return idBuffer.length() == 0? "" : idBuffer.substring(0, idBuffer.lastIndexOf(","));
    }

    /**
     * A missing entry reads as null, and any parse exception is printed and also yields null.
     * Callers treat null as no history.
     */
    private List<SearchHistory> readSavedHistory() {
        List<SearchHistory> result = null;
        try {
            result = JsonUtils.fromJson(PrefsStore.getInstance().getString("search_history", null), new TypeToken<List<SearchHistory>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears storage and cache only; the button handler empties the adapter itself.
     */
    private void clearHistory() {
        PrefsStore.getInstance().putString("search_history", "");
        clearHistoryCache();
    }

    private List<SearchHistory> getHistoryList() {

        return historyList;
    }

    private void clearHistoryCache() {
        historyList.clear();
    }

    /**
     * Clicking a result item is one of the two places a keyword is recorded.
     */
    @Override
    public void onSearchClick(String key) {
        Log.d(LOG_TAG, "点击了：" + key);
        recordSearch(key);
    }

    /**
     * Filling the box triggers afterTextChanged and therefore a new search; the cursor is then
     * moved to the end of the text.
     */
    @Override
    public void onHistoryClick(String key) {
        Log.d(LOG_TAG, "历史点击：" + key);
        searchEdit.setText(key);
        if (key != null) {
            searchEdit.setSelection(key.length());
        }
    }

    @Override
    protected void bindListeners() {
        // Cancel finishes the screen when the box is blank and otherwise only clears the search.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    finish();
                } else {
                    resetSearch(true);
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch(true);
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                historyAdapter.clearAndNotify();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(LOG_TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(LOG_TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(LOG_TAG, "afterTextChanged");
                // Whitespace-only text counts as empty and returns to the history view.
                String key = s.toString().trim();
                // The pending request is cancelled before a new one is sent, so only the newest
                // keyword's request is kept.
                if (searchRequest != null) {
                    searchRequest.cancelTask(true);
                }
                if (!TextUtils.isEmpty(key)) {
                    showSearching();
                    // A request is sent for every edit, with no delay between keystrokes.
                    SearchControl control = new SearchControl(SearchActivity.this);
                    searchRequest = control.search(key, channelIds, SearchControl.Type.All, new ResponseListener<SearchResult>() {
                        @Override
                        public void onSuccess(ApiResult<SearchResult> response) {
                            showResult(response.data);
                        }

                        @Override
                        public void onFailure(ApiResult<SearchResult> response) {
                            super.onFailure(response);
                            showResult(null);
                        }

                        @Override
                        public void onResponseError(ApiResult<SearchResult> response) {
                            super.onResponseError(response);
                            showResult(null);
                        }
                    });
                } else {
                    resetSearch(false);
                }
            }
        });

        // Enter is reported for both key down and key up. The first event records lastKeyword and
        // empties it, so the second finds nothing to record. Returning false leaves the key to the
        // EditText's default handling.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(lastKeyword)) {
                        recordSearch(lastKeyword);
                        lastKeyword = "";
                    }
                }
                return false;
            }
        });
    }

    /**
     * The adapters and their listeners must be set up before initHistory, which pushes the saved
     * history into historyAdapter.
     */
    @Override
    protected void initViews(View root) {
        super.initViews(root);
        searchFlipper = (ViewFlipper) root.findViewById(R.id.search_flipper);
        resultFlipper = (ViewFlipper) root.findViewById(R.id.search_reslist_view);
        cancelView = root.findViewById(R.id.search_cancle);
        clearView = root.findViewById(R.id.search_clear);
        searchEdit = (EditText) root.findViewById(R.id.search_edit);
        clearHistoryView = root.findViewById(R.id.search_clear_his);
        historyGrid = (GridView) root.findViewById(R.id.search_grid);
        resultList = (ListView) root.findViewById(R.id.search_result_list);

        searchFlipper.setDisplayedChild(0);

        historyAdapter = new SearchHistoryAdapter();
        historyGrid.setAdapter(historyAdapter);
        historyAdapter.setHistoryListener(this);

        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultAdapter.setSearchListener(this);

        initHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayout(R.layout.activity_search, -1);
    }
}
