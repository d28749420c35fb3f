/*
 * Collects the fields of one source-switch report: channel and vendor ids, quality, outcome,
 * attempt index and URL, plus a region and a position id. The position id is taken from AppConfig2
 * once, at construction, and has no setter. Every other field is filled in one at a time through
 * its setter.
 */
package me.belnovo.zhibo.bean;

import me.belnovo.zhibo.config.AppConfig2;

/**
 * 手动换源，上报视频掉线
 */
public class SwitchSourceStatistics {
    /**
     * logid defaults to this value; calling setLogid with LOG_ID_DIANBO marks the record as the
     * other kind.
     */
    public static final int LOG_ID_ZHIBO = 100;//直播
    public static final int LOG_ID_DIANBO = 101;//点播
    private String address;//地域

    private int cid;//频道ID
    private int vendorid;//源服务商Vendorid
    private int quality;//主要清晰度ID
    private int result;//是否成功0,失败，1成功
    private int	index;//切源次数，第 几次专属索引
    private String url;//源URL

    private int logid=LOG_ID_ZHIBO;
    private String posid;//位置

    public SwitchSourceStatistics() {
        // Read at construction only, so a later change in AppConfig2 does not reach an instance
        // that already exists.
        posid = AppConfig2.INSTANCE.getIpLocationPostid();
    }

    public String getAddress() {
        return address;
    }

    public int getCid() {
        return cid;
    }

    public int getIndex() {
        return index;
    }

    public int getLogid() {
        return logid;
    }

    public String getPosid() {
        return posid;
    }

    public int getQuality() {
        return quality;
    }

    public int getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }

    public int getVendorid() {
        return vendorid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVendorid(int vendorid) {
        this.vendorid = vendorid;
    }

    @Override
    public String toString() {
        // Leaves out address and posid, so the text shows only the switch details and logid.
        return "SwitchSourceStatistics{" +
                "cid=" + cid +
                ", vendorid=" + vendorid +
                ", quality=" + quality +
                ", result=" + result +
                ", index=" + index +
                ", url='" + url + '\'' +
                ", logid=" + logid +
                '}';
    }
}
