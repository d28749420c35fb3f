/*
 * Describes one live channel: its names, logos, categories, playback length, the stream sources in
 * channelLiveInfos and an optional ban schedule. getStopPlayTime checks banWeeks and banTimes
 * against the device clock to tell whether the channel is banned now or how long until the next
 * ban starts today, and canPlayNow builds on it. getCategoryList and hasHd compute their answers
 * once and cache them, and the matching setters clear that cache. Two ChannelInfo objects are
 * equal when their channelId strings are equal, whatever their other fields hold.
 */
package me.belnovo.zhibo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.utils.Logger2;

public class ChannelInfo implements Serializable {


    public String channelId;
    private String channelName;
    private String shortChannelName;
    private String channelLogo;
    private String channelLogoLarge;
    private String country;
    private String category;
    private List<String> categoryList;
    /**
     * Independent of the per-source playbackSeconds in channelLiveInfos; nothing here copies one
     * into the other.
     */
    private long playbackSeconds;//回看时长，单位秒
    private List<channelLiveInfos> channelLiveInfos;
    private int priority;//优先级
    private List<Integer> banWeeks;
    private List<String> banTimes;

    public boolean canPlayNow() {
        // True for 0 and for any positive wait; only the -1 that marks an active ban gives false.
        return getStopPlayTime() >= 0;
    }

    @Override
    public boolean equals(Object info) {
        if (info instanceof ChannelInfo) {
            // Equality and hashCode use channelId alone; two objects with null ids are equal and
            // both hash to 0.
            return TextUtils.equals(((ChannelInfo) info).channelId, channelId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return channelId == null ? 0 : channelId.hashCode();
    }

    public List<String> getBanTimes() {
        return banTimes;
    }

    public List<Integer> getBanWeeks() {
        return banWeeks;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getCategoryList() {
        // Built on the first call from the comma-separated category and cached; empty pieces are
        // dropped, so "news,,sport," gives [news, sport], and a null category gives an empty list.
        if (categoryList == null) {
            categoryList = new ArrayList<>();
            if (category != null) {
                String[] cs = category.split(",");
                for (int i = 0; i < cs.length; i++) {
                    if (!TextUtils.isEmpty(cs[i])) {
                        categoryList.add(cs[i]);
                    }
                }
            }
        }
        return categoryList;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<channelLiveInfos> getChannelLiveInfos() {
        return channelLiveInfos;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelLogoLarge() {
        return channelLogoLarge;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCountry() {
        return country;
    }

    public long getPlaybackSeconds() {
        return playbackSeconds;
    }

    public int getPriority() {
        return priority;
    }

    public String getShortChannelName() {
        return shortChannelName;
    }

    /**
     * 获取距离停播的时间（毫秒），正数表示距下次停播还有多久，0表示今天不再停播，-1表示当前正在停播
     */
    public long getStopPlayTime() {
        // 0 is both the answer for no ban today and the marker for no later start found yet.
        long result = 0;
        if (banTimes != null) {
            // Logs each schedule list that is not null on every call.
            Logger2.logDebug("getStopPlayTime1", banTimes.toString());
        }
        if (banWeeks != null) {
            Logger2.logDebug("getStopPlayTime2", banWeeks.toString());
        }
        // With both lists empty there is no schedule and the result stays 0.
        if (!isEmptyList(banWeeks) || !isEmptyList(banTimes)) {
            Date currentTime = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);

            // banWeeks limits the ban to certain weekdays; when it is empty, the ranges in
            // banTimes apply to every day.
            if (!isEmptyList(banWeeks)) {
                // Converted to the numbering where Monday is 1 and Sunday is 7 before the lookup.
                int weekIndex = getServerWeekDayIndex(calendar.get(Calendar.DAY_OF_WEEK));
                if (!banWeeks.contains(weekIndex)) {
                    // 当前星期没有停播
                    return result;
                } else if (isEmptyList(banTimes)) {
                    // 整天都在停播
                    return -1;
                }
            }

            // Each entry is read as a start and an end in HHmm form joined by a dash, for example
            // "1500-1600".
            if (banTimes != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");

                for (String timeS : banTimes) {
                    String[] times = timeS.split("-");
                    if (times != null) {
                        try {
                            Date d1 = dateFormat.parse(times[0]);
                            Date d2 = dateFormat.parse(times[1]);
                            // The calendar is used here only to pull hour and minute out of the
                            // parsed times; it is reset to the current time below so both ends
                            // fall on today's date.
                            calendar.setTime(d1);
                            int h1 = calendar.get(Calendar.HOUR_OF_DAY);
                            int m1 = calendar.get(Calendar.MINUTE);
                            calendar.setTime(d2);
                            int h2 = calendar.get(Calendar.HOUR_OF_DAY);
                            int m2 = calendar.get(Calendar.MINUTE);

                            calendar.setTime(currentTime);
                            calendar.set(Calendar.HOUR_OF_DAY, h1);
                            calendar.set(Calendar.MINUTE, m1);
                            // Seconds are set to 0 once and carry over to the end time, since the
                            // same calendar builds both.
                            calendar.set(Calendar.SECOND, 0);
                            d1 = calendar.getTime();
                            calendar.set(Calendar.HOUR_OF_DAY, h2);
                            calendar.set(Calendar.MINUTE, m2);
                            d2 = calendar.getTime();
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                            Logger2.logDebug("getStopPlayTime1", dateFormat2.format(d1));
                            Logger2.logDebug("getStopPlayTime1", dateFormat2.format(d2));

                            // Returns at once when now lies strictly inside any range, without
                            // looking at later entries.
                            if (currentTime.after(d1) && currentTime.before(d2)) {
                                return -1;
                            }

                            // Keeps the smallest positive wait over ranges that start later today;
                            // ranges already begun or over add nothing. At 14:00 with "1500-1600"
                            // and "1800-1900" the waits are 3600000 and 14400000 ms, so 3600000 is
                            // returned, while at 15:30 the first entry returns -1.
                            long later = d1.getTime() - currentTime.getTime();
                            if (later > 0) {
                                if (result == 0 || later < result) {
                                    result = later;
                                }
                            }
                        } catch (ParseException e) {
                            // An entry that fails to parse is skipped and the loop goes on with
                            // the next one.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null means not yet computed; setChannelLiveInfos resets it, but changing the list in place
     * does not.
     */
    Boolean hasHd;

    public boolean hasHd() {
        if (hasHd == null) {
            hasHd = false;
            if (channelLiveInfos != null) {
                for (channelLiveInfos info : channelLiveInfos) {
                    // Stops at the first source whose quality TvControl counts as high.
                    if (TvControl.Companion.isHighQuality(info.quality)) {
                        hasHd = true;
                        break;
                    }
                }
            }
        }
        return hasHd;
    }

    private int getServerWeekDayIndex(int calendarIndex) {
        // Calendar numbers Sunday as 1 through Saturday as 7; this shifts to Monday as 1, so
        // Calendar.SUNDAY maps to 7. Any other input gives -1, which matches no banWeeks entry
        // from 1 to 7.
        switch (calendarIndex) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
        }
        return -1;
    }

    private static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    public void setBanTimes(List<String> banTimes) {
        this.banTimes = banTimes;
    }

    public void setBanWeeks(List<Integer> banWeeks) {
        this.banWeeks = banWeeks;
    }

    public void setCategory(String category) {
        this.category = category;
        // Clears the cached list so getCategoryList splits the new value on its next call.
        categoryList = null;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLiveInfos(List<channelLiveInfos> channelLiveInfos) {
        this.channelLiveInfos = channelLiveInfos;
        this.hasHd = null;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelLogoLarge(String channelLogoLarge) {
        this.channelLogoLarge = channelLogoLarge;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    /**
     * Returns this so calls can be chained.
     */
    public ChannelInfo setPlaybackSeconds(long playbackSeconds) {
        this.playbackSeconds = playbackSeconds;
        return this;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShortChannelName(String shortChannelName) {
        this.shortChannelName = shortChannelName;
    }

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelLiveInfos=" + channelLiveInfos +
                '}';
    }

    public static class channelLiveInfos implements Serializable {
        /**
         * Possible values of sourceType; a new entry starts as SOURCE_TYPE_ZHIBO.
         */
        public static final int SOURCE_TYPE_ZHIBO = 0;
        public static final int SOURCE_TYPE_DIANBO = 1;
        public static final int SOURCE_TYPE_LUNBO = 2;
        private String name;
        private float signal;
        private String url;
        private int quality;
        private int vendor;
        private int orderId;
        private String additionInfo;
        private int isVip;
        private String headerJSON;
        private int id;
        private int playbackSeconds;//回看时间
        private int quality_index;//质量选型
        private String address;//线路地址
        private int url_order;
        private int sourceType = SOURCE_TYPE_ZHIBO;
        private int videoKey;
        private String vendorName;

        /**
         * Copies only url, quality, vendor, orderId, additionInfo, headerJSON, url_order,
         * sourceType, address and vendorName; name, signal, isVip, id, playbackSeconds,
         * quality_index and videoKey stay at their defaults in the copy.
         */
        public channelLiveInfos cloneMe() {
            channelLiveInfos i = new channelLiveInfos();
            i.url = url;
            i.quality = quality;
            i.vendor = vendor;
            i.orderId = orderId;
            i.additionInfo = additionInfo;
            i.headerJSON = headerJSON;
            i.url_order = url_order;
            i.sourceType = sourceType;
            i.address = address;
            i.vendorName = vendorName;
            return i;
        }

        public String getAdditionInfo() {
            return additionInfo;
        }

        public String getAddress() {
            return address;
        }

        public String getHeaderJSON() {
            return headerJSON;
        }

        public int getId() {
            return id;
        }

        public int getIsVip() {
            return isVip;
        }

        public String getName() {
            return name;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getPlaybackSeconds() {
            return playbackSeconds;
        }

        public int getQuality() {
            return quality;
        }

        public int getQuality_index() {
            return quality_index;
        }

        public float getSignal() {
            return signal;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getUrl() {
            return url;
        }

        public int getUrl_order() {
            return url_order;
        }

        public int getVendor() {
            return vendor;
        }

        public String getVendorName() {
            return vendorName;
        }

        public int getVideoKey() {
            return videoKey;
        }

        public void setAdditionInfo(String additionInfo) {
            this.additionInfo = additionInfo;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setHeaderJSON(String headerJSON) {
            this.headerJSON = headerJSON;
        }

        /**
         * Returns this for chaining, as setName, setPlaybackSeconds and setSignal do; the other
         * setters return nothing.
         */
        public channelLiveInfos setId(int id) {
            this.id = id;
            return this;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public channelLiveInfos setName(String name) {
            this.name = name;
            return this;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public channelLiveInfos setPlaybackSeconds(int playbackSeconds) {
            this.playbackSeconds = playbackSeconds;
            return this;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setQuality_index(int quality_index) {
            this.quality_index = quality_index;
        }

        /**
         * Takes an int and stores it in the float field, so a signal set here is always a whole
         * number.
         */
        public channelLiveInfos setSignal(int signal) {
            this.signal = signal;
            return this;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl_order(int url_order) {
            this.url_order = url_order;
        }

        public void setVendor(int vendor) {
            this.vendor = vendor;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public void setVideoKey(int videoKey) {
            this.videoKey = videoKey;
        }

        @Override
        public String toString() {
            // Leaves out isVip, headerJSON, id, playbackSeconds, sourceType, videoKey and
            // vendorName.
            return "channelLiveInfos{" +
                    "name='" + name + '\'' +
                    ", signal='" + signal + '\'' +
                    ", url='" + url + '\'' +
                    ", quality=" + quality +
                    ", vendor=" + vendor +
                    ", orderId='" + orderId + '\'' +
                    ", additionInfo='" + additionInfo + '\'' +
                    ", quality_index=" + quality_index +
                    ", address='" + address + '\'' +
                    ", url_order=" + url_order +
                    '}';
        }
    }
}
