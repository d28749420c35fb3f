/*
 * Mutable holder for one impression slot: an id, a bid floor with its currency, a time value, and
 * one reference for each slot kind (banner, browser, audio, native, reward video), all reached
 * through getters and setters.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class Impression {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getBidfloor() {
        return bidfloor;
    }

    public void setBidfloor(float bidfloor) {
        this.bidfloor = bidfloor;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Browser getBrowser() {
        return browser;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public Native getNaTive() {
        return naTive;
    }

    public void setNaTive(Native naTive) {
        this.naTive = naTive;
    }

    public Video getReward_video() {
        return reward_video;
    }

    public void setReward_video(Video reward_video) {
        this.reward_video = reward_video;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * impressionId
     */
    String id;
    /**
     * 价格底线
     */
    float bidfloor;
    /**
     * 货币
     */
    String cur;

    Banner banner;

    Browser browser;

    Audio audio;

    /**
     * Native carries only an ad space id; the accessors keep this field's mixed-case name.
     */
    Native naTive;

    /**
     * Reuses the Video holder, whose only content is an ad space id.
     */
    Video reward_video;
    /**
     * 时间
     */
    long time;
}
