/*
 * Models a serializable program-list response: a version number, an isFull flag, a Date for the
 * current time, a recommendation string and a list of pgs entries. Each pgs entry holds channel
 * and program fields with Date times and a comma-separated category list, and can tell whether it
 * belongs to a category. isTypeOf does the matching, and isTiYu, isXinWen and isZongYi each pass
 * it one category id taken from TvControl.
 */
package me.belnovo.zhibo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import me.belnovo.zhibo.model.TvControl;

/**
 * 返回格式
 */

@SuppressWarnings("unused")
public class TvWallListBean implements Serializable {
    private int iptvChannelVersion;
    /**
     * Read by both isFull and isIsFull and written by both setFull and setIsFull, so either naming
     * reaches the same value.
     */
    private boolean isFull;
    /**
     * Date is mutable and is stored and returned by reference, so a caller that changes the
     * returned Date changes this object.
     */
    private Date nowTime;
    /**
     * Java serialization writes this list along with the object, so it succeeds only if the list's
     * runtime class and every element are serializable.
     */
    private List<pgs> pgs;
    private String recommendDataInfo;

    public int getIptvChannelVersion() {
        return iptvChannelVersion;
    }

    public boolean isFull() {
        return isFull;
    }

    public Date getNowTime() {
        return nowTime;
    }

    public List<pgs> getPgs() {
        return pgs;
    }

    public String getRecommendDataInfo() {
        return recommendDataInfo;
    }

    public boolean isIsFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        this.isFull = full;
    }

    public void setIptvChannelVersion(int iptvChannelVersion) {
        this.iptvChannelVersion = iptvChannelVersion;
    }

    public void setIsFull(boolean full) {
        this.isFull = full;
    }

    public void setNowTime(Date nowTime) {
        this.nowTime = nowTime;
    }

    public void setPgs(List<pgs> pgs) {
        this.pgs = pgs;
    }

    public void setRecommendDataInfo(String recommendDataInfo) {
        this.recommendDataInfo = recommendDataInfo;
    }

    public static class nowTime {
    }

    /**
     * One entry: plain fields with getters and setters, plus the category test below. Its Date
     * fields are held by reference, the same as nowTime.
     */
    public static class pgs implements Serializable {
        private Date cdate;
        private Date cedate;
        private String cid;
        private String ctry;
        private int duration;
        /**
         * Comma-separated category ids as text, for example "3,12,7"; parsed only by isTypeOf.
         */
        private String flcate;
        private String epgExt;
        private int isVOD;
        private int ishd;
        private Date ndate;
        private Date nedate;
        private String nn;
        private String number;
        private String programId;
        private int rank;
        private String sn;
        private String thumb;
        private String typeId;
        private String vid;
        private String vodData;
        private int weight;

        public Date getCdate() {
            return cdate;
        }

        public Date getCedate() {
            return cedate;
        }

        public String getCid() {
            return cid;
        }

        public String getCtry() {
            return ctry;
        }

        public int getDuration() {
            return duration;
        }

        public String getEpgExt() {
            return epgExt;
        }

        public String getFlcate() {
            return flcate;
        }

        public int getIsVOD() {
            return isVOD;
        }

        public int getIshd() {
            return ishd;
        }

        /**
         * Splits flcate on commas and compares each piece to the decimal text of categoryId, using
         * exact string equality with no trimming. With flcate "3,12,7", id 12 matches the second
         * piece and gives true, while id 1 gives false because "12" is not "1". With "3, 12", id
         * 12 also gives false because of the space. A null or empty flcate returns false without
         * splitting.
         */
        public boolean isTypeOf(int categoryId) {
            if (!TextUtils.isEmpty(flcate)) {
                String[] cates = flcate.split(",");
                for (int i = 0; i < cates.length; i++) {
                    if (cates[i].equals(categoryId + ""))
                        return true;
                }
            }
            return false;
        }

        public Date getNdate() {
            return ndate;
        }

        public Date getNedate() {
            return nedate;
        }

        public String getNn() {
            return nn;
        }

        public String getNumber() {
            return number;
        }

        public String getProgramId() {
            return programId;
        }

        public int getRank() {
            return rank;
        }

        public String getSn() {
            return sn;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getVid() {
            return vid;
        }

        public String getVodData() {
            return vodData;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * These three checks split flcate again on every call, so testing several categories
         * repeats the parse; each id is fetched from TvControl at call time.
         */
        public boolean isTiYu() {
            return isTypeOf(TvControl.Companion.getSPORTS());
        }

        public boolean isXinWen() {
            return isTypeOf(TvControl.Companion.getNEWS());
        }

        public boolean isZongYi() {
            return isTypeOf(TvControl.Companion.getVARIETY());
        }

        public void setCdate(Date cdate) {
            this.cdate = cdate;
        }

        public void setCedate(Date cedate) {
            this.cedate = cedate;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCtry(String ctry) {
            this.ctry = ctry;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEpgExt(String epgExt) {
            this.epgExt = epgExt;
        }

        /**
         * Any string is accepted here; ids are only matched later, by isTypeOf.
         */
        public void setFlcate(String flcate) {
            this.flcate = flcate;
        }

        public void setIsVOD(int isVOD) {
            this.isVOD = isVOD;
        }

        public void setIshd(int ishd) {
            this.ishd = ishd;
        }

        public void setNdate(Date ndate) {
            this.ndate = ndate;
        }

        public void setNedate(Date nedate) {
            this.nedate = nedate;
        }

        public void setNn(String nn) {
            this.nn = nn;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setVodData(String vodData) {
            this.vodData = vodData;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

    }
}
