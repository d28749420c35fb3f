/*
 * Holds one date string and its list of epgList entries, each with start and end times as longs, a
 * name, a resId and an int typeId. Accessors read and write fields directly, and the list is kept
 * by reference.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

/**
 * 回看列表Bean
 */

public class WatchBackBean {

    /**
     * Kept as text; nothing here parses it or checks it against the times of the entries.
     */
    private String date;
    private List<epgList> epgList;

    public String getDate() {
        return date;
    }

    public List<epgList> getEpgList() {
        return epgList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEpgList(List<epgList> epgList) {
        this.epgList = epgList;
    }

    public static class epgList {
        /**
         * startTime and endTime are raw longs with no unit applied, and nothing here ensures
         * endTime is not before startTime.
         */
        private long endTime;
        private String name;
        private String resId;
        private long startTime;
        private int typeId;

        public long getEndTime() {
            return endTime;
        }

        public String getName() {
            return name;
        }

        public String getResId() {
            return resId;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public static class endTime {
        }

        public static class startTime {
        }
    }
}
