/*
 * Fluent builder holding one ad control's request settings: each setter stores its value and
 * returns the same instance so calls can chain, and the getters read the values back unchanged.
 */
package com.belnelia.logic.external;

/**
 * 每个广告控件,对应一个AdRequest,一个AdRequest只能初始化一个广告控件
 * 使用
 *
 */
public class AdRequest{
    /**
     * Defaults to smart, so a request built without calling size() still has a size; interval
     * stays 0 and autoRefresh false until set.
     */
    AdSize type = AdSize.smart;
    int interval;
    String adSpaceId;
    boolean autoRefresh;

    public AdRequest autoRefresh(boolean b){
        this.autoRefresh = b;
        return this;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getInterval() {
        return interval;
    }

    public AdSize getType() {
        return type;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public AdRequest refreshInterval(int second){
        this.interval = second;
        return this;
    }

    public AdRequest size(AdSize size){
        this.type = size;
        return  this;
    }

    public AdRequest spaceId(String spaceId){
        this.adSpaceId = spaceId;
        return this;
    }

}
