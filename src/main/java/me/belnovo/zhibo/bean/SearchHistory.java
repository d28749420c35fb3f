package me.belnovo.zhibo.bean;

/**
 * 一条搜索记录, 以 JSON 列表存在 search_history 中
 */
public class SearchHistory {

    private String key;
    private long time;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
