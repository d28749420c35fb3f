/*
 * Data model for a play-URL response: a top-level status code and message, a VIP flag, a cookie,
 * an optional redirect and a list of playable addresses. Each LiveUrl carries one address with its
 * quality, ordering, headers and flags, plus an optional list of ParseUrl segments. Every type
 * here is a getter/setter bean with no logic. The class is documented as a JSON model, so field
 * names, including underscored ones such as report_info, may be what incoming data binds to;
 * rename them with care.
 */
package me.belnovo.zhibo.bean.live;

import java.util.List;
import java.util.Map;

/**
 * 视频直播，点播，皮影戏url地址 json model
 */

public class LiveUrlBean {

    /**
     * Defaults to false until set.
     */
    private boolean vip;
    /**
     * Status code of the response; defaults to 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Response-level cookie; each LiveUrl also has its own cookie field.
     */
    private String cookie;
    /**
     * Optional pointer to another video by source id and video id; null unless set.
     */
    private VipBean redirect;
    /**
     * Null until set; getUrls returns this same list object, so changes made by callers are
     * visible here.
     */
    private List<LiveUrl> urls;

    public int getCode() {
        return code;
    }

    public String getCookie() {
        return cookie;
    }

    public String getMsg() {
        return msg;
    }

    public VipBean getRedirect() {
        return redirect;
    }

    public List<LiveUrl> getUrls() {
        return urls;
    }

    public boolean isVip() {
        return vip;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRedirect(VipBean redirect) {
        this.redirect = redirect;
    }

    public void setUrls(List<LiveUrl> urls) {
        this.urls = urls;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Identifies a target video by a numeric source id and a string video id.
     */
    public static class VipBean {
        private int sourceId;
        private String videoId;

        public int getSourceId() {
            return sourceId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * One playable address with its quality, request headers, cookie and VIP flag.
     */
    public static class LiveUrl {
        private int quality;
        private String url;
        private String cookie;
        private String report_info;
        /**
         * Type and language both default to 0 when the data leaves them out.
         */
        private int video_url_type = 0;
        private int language = 0;
        /**
         * Header map for requesting this address; headerJson below is a second, separate header
         * map.
         */
        private Map<String, String> url_header;
        private int url_order = 0;//多分辨率顺序 默认0
        private boolean video_is_vip = false; //视频 是否需要VIP 默认 否
        private String address;//支付接口动态加密地址
        /**
         * Optional segment list; each ParseUrl pairs a URL with a duration. Null until set.
         */
        private List<ParseUrl> url_list;
        /**
         * Stored as short, and the setter takes a short, so int values must be cast before
         * setting.
         */
        private short parser_source_id;
        private Map<String, String> headerJson; //本地JS提带的播放header信息， Top优先使用

        public String getAddress() {
            return address;
        }

        public String getCookie() {
            return cookie;
        }

        public Map<String, String> getHeaderJson() {
            return headerJson;
        }

        public int getLanguage() {
            return language;
        }

        public short getParser_source_id() {
            return parser_source_id;
        }

        public int getQuality() {
            return quality;
        }

        public String getReport_info() {
            return report_info;
        }

        public String getUrl() {
            return url;
        }

        public Map<String, String> getUrl_header() {
            return url_header;
        }

        public List<ParseUrl> getUrl_list() {
            return url_list;
        }

        public int getUrl_order() {
            return url_order;
        }

        public int getVideo_url_type() {
            return video_url_type;
        }

        public boolean isVideo_is_vip() {
            return video_is_vip;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setHeaderJson(Map<String, String> headerJson) {
            this.headerJson = headerJson;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setParser_source_id(short parser_source_id) {
            this.parser_source_id = parser_source_id;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setReport_info(String report_info) {
            this.report_info = report_info;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        public void setUrl_header(Map<String, String> url_header) {
            this.url_header = url_header;
        }


        public void setUrl_list(List<ParseUrl> url_list) {
            this.url_list = url_list;
        }

        public void setUrl_order(int url_order) {
            this.url_order = url_order;
        }

        public void setVideo_is_vip(boolean video_is_vip) {
            this.video_is_vip = video_is_vip;
        }

        public void setVideo_url_type(int video_url_type) {
            this.video_url_type = video_url_type;
        }


        /**
         * One segment of a split address: the no-arg constructor leaves duration 0 and url null,
         * while the two-argument form sets both.
         */
        public static class ParseUrl {

            private int duration;
            private String url;

            public ParseUrl() {
            }

            public ParseUrl(int duration, String url) {
                this.duration = duration;
                this.url = url;
            }

            public int getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }


}
