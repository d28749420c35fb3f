/*
 * Models a program-list payload: one nowTime value and a list of pgs entries, each a flat record
 * of strings, ints and long timestamps. Every accessor reads or writes one field directly, with no
 * validation or conversion. As a result, ints and longs that were never set read as 0, and unset
 * strings or lists read as null.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class ProgramData {
    /**
     * Kept as a raw long with no unit or time zone applied, and kept apart from the date fields of
     * each entry.
     */
    private long nowTime;
    /**
     * Stored and returned by reference, so a caller that changes the returned list changes this
     * object's contents.
     */
    private List<pgs> pgs;
    public long getNowTime() {
        return nowTime;
    }
    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }
    public List<pgs> getPgs() {
        return pgs;
    }
    public void setPgs(List<pgs> pgs) {
        this.pgs = pgs;
    }
    /**
     * One entry of the list. Its twenty fields are private and reached only through the matching
     * getter and setter pairs below.
     */
    public static class pgs {
        private String cate;
        /**
         * cdate, cedate, ndate and nedate are plain longs; nothing here orders, compares or
         * converts them.
         */
        private  long cdate;
        private  long cedate;
        private  String cid;
        /**
         * Numeric fields such as cnum, ctype, epi, ilike, ishd, weight and wnum default to 0 when
         * never set, which callers cannot tell apart from an explicit 0.
         */
        private int cnum;
        private  String ctry;
        private int ctype;
        private int epi;
        /**
         * Kept as one raw string; unlike the matching field in TvWallListBean.pgs, this class has
         * no helper that splits it.
         */
        private String flcate;
        private int ilike;
        private int ishd;
        private  long ndate;
        private  long nedate;
        private String nn;
        private String resId;
        private String sn;
        private String thumb;
        private String typeId;
        private int weight;
        private int wnum;

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public long getCdate() {
            return cdate;
        }

        /**
         * Setters overwrite without checks, so a zero or negative long is stored exactly as given.
         */
        public void setCdate(long cdate) {
            this.cdate = cdate;
        }

        public long getCedate() {
            return cedate;
        }

        public void setCedate(long cedate) {
            this.cedate = cedate;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public int getCnum() {
            return cnum;
        }

        public void setCnum(int cnum) {
            this.cnum = cnum;
        }

        public String getCtry() {
            return ctry;
        }

        public void setCtry(String ctry) {
            this.ctry = ctry;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public int getEpi() {
            return epi;
        }

        public void setEpi(int epi) {
            this.epi = epi;
        }

        public String getFlcate() {
            return flcate;
        }

        public void setFlcate(String flcate) {
            this.flcate = flcate;
        }

        public int getIlike() {
            return ilike;
        }

        public void setIlike(int ilike) {
            this.ilike = ilike;
        }

        public int getIshd() {
            return ishd;
        }

        public void setIshd(int ishd) {
            this.ishd = ishd;
        }

        public long getNdate() {
            return ndate;
        }

        public void setNdate(long ndate) {
            this.ndate = ndate;
        }

        public long getNedate() {
            return nedate;
        }

        public void setNedate(long nedate) {
            this.nedate = nedate;
        }

        public String getNn() {
            return nn;
        }

        public void setNn(String nn) {
            this.nn = nn;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getWnum() {
            return wnum;
        }

        public void setWnum(int wnum) {
            this.wnum = wnum;
        }

        public static class nedate{}
        public static class ndate{}
        public static class cedate{}
        public static class cdate{}
    }
    public static class nowTime{}
}
