/*
 * Mutable data holder that models one nested response as a tree: the root keeps a numeric cost, a
 * Status and a data node, and data links to several child nodes, a list of stream entries each
 * carrying its own list of segs, and a video node with its own subcategories and stream_types.
 * Every type is a public static nested class with only the implicit no-argument constructor,
 * private fields and plain getters and setters, so callers can build and fill the tree in any
 * order. No method validates, copies or computes anything; getters return the stored reference or
 * primitive and setters overwrite it. Object and List fields stay null until set, while int,
 * float, double and boolean fields start at 0, 0.0 or false, so an unset value cannot be told
 * apart from a real zero or false.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

/**
 * 优酷视频解析的实体类
 */

public class YoukuVideoUrlBean {

    /**
     * Primitive double, so it reads 0.0 until setCost runs; a caller cannot tell "never set" from
     * a real zero.
     */
    private double cost;
    /**
     * The field and its type share the name data; Java keeps field names and type names in
     * separate namespaces, so this compiles. In an expression inside this class, plain data means
     * the field, so reaching the nested type from such a spot needs the qualified form
     * YoukuVideoUrlBean.data.
     */
    private data data;
    /**
     * Holds the Status node with code, desc and provider; stays null until setE is called.
     */
    private Status e;

    public double getCost() {
        return cost;
    }

    /**
     * Returns null when no data node was set, so any walk down to streams or video has to check
     * this first or it throws NullPointerException.
     */
    public data getData() {
        return data;
    }

    /**
     * Returns the stored Status reference itself, so changes made through it show up in this bean.
     */
    public Status getE() {
        return e;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setData(data data) {
        this.data = data;
    }

    public void setE(Status e) {
        this.e = e;
    }

    /**
     * Three independent values with no checks between them. code is a primitive int, so a Status
     * whose code was never set reports 0, the same as one explicitly set to 0.
     */
    public static class Status {
        private int code;
        private String desc;
        private String provider;

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getProvider() {
            return provider;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }
    }

    /**
     * Hub of the payload with nine child references, each null until its setter runs. stream is
     * the only list at this level, and its entries keep whatever order the list passed to
     * setStream has.
     */
    public static class data {
        private controller controller;
        private network network;
        private playlog playlog;
        private preview preview;
        /**
         * Kept as the caller's own List object: setStream stores the reference and getStream
         * returns it, so adding or removing entries through either side changes what this bean
         * holds.
         */
        private List<stream> stream;
        private uploader uploader;
        private ups ups;
        private user user;
        private video video;

        public controller getController() {
            return controller;
        }

        public network getNetwork() {
            return network;
        }

        public playlog getPlaylog() {
            return playlog;
        }

        public preview getPreview() {
            return preview;
        }

        /**
         * May return null or an empty list; picking a stream by index needs both checks, since
         * get(0) on an empty list throws IndexOutOfBoundsException.
         */
        public List<stream> getStream() {
            return stream;
        }

        public uploader getUploader() {
            return uploader;
        }

        public ups getUps() {
            return ups;
        }

        public user getUser() {
            return user;
        }

        public video getVideo() {
            return video;
        }

        public void setController(controller controller) {
            this.controller = controller;
        }

        public void setNetwork(network network) {
            this.network = network;
        }

        public void setPlaylog(playlog playlog) {
            this.playlog = playlog;
        }

        public void setPreview(preview preview) {
            this.preview = preview;
        }

        public void setStream(List<stream> stream) {
            this.stream = stream;
        }

        public void setUploader(uploader uploader) {
            this.uploader = uploader;
        }

        public void setUps(ups ups) {
            this.ups = ups;
        }

        public void setUser(user user) {
            this.user = user;
        }

        public void setVideo(video video) {
            this.video = video;
        }

        /**
         * All three codes are Strings, so a value with leading zeros keeps them, for example "007"
         * stays "007" where an int field would hold 7.
         */
        public static class network {
            private String area_code;
            private String country_code;
            private String dma_code;

            public String getArea_code() {
                return area_code;
            }

            public String getCountry_code() {
                return country_code;
            }

            public String getDma_code() {
                return dma_code;
            }

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public void setDma_code(String dma_code) {
                this.dma_code = dma_code;
            }
        }

        /**
         * Two strings plus a boolean; vip is false until setVip(true) is called, and its getter
         * uses the is prefix, so bean introspection names the property vip.
         */
        public static class user {
            private String ip;
            private String uid;
            private boolean vip;

            public String getIp() {
                return ip;
            }

            public String getUid() {
                return uid;
            }

            public boolean isVip() {
                return vip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }
        }

        /**
         * Video description node. It holds id and encodeid as Strings and videoid_play as an int,
         * each set on its own; nothing here keeps them consistent with one another.
         */
        public static class video {
            private String category_id;
            private String category_letter_id;
            private String ctype;
            private String encodeid;
            private String id;
            private String logo;
            private String privacy;
            /**
             * float has a 24-bit significand, so whole numbers up to 16,777,216 are exact but
             * fractions may round, e.g. 0.1f is stored as about 0.100000001.
             */
            private float seconds;
            /**
             * Field and type share the name stream_types, which Java allows for the same namespace
             * reason as data; the type is nested in video, not in data.
             */
            private stream_types stream_types;
            /**
             * List of id/name pairs, null until setSubcategories runs; the setter stores the list
             * reference without copying.
             */
            private List<subcategories> subcategories;
            /**
             * tags and type are both plain string lists with the same sharing behaviour: the
             * stored list is the caller's object.
             */
            private List<String> tags;
            private String title;
            private List<String> type;
            private String userid;
            private String username;
            /**
             * Primitive int, so it can hold values up to 2,147,483,647 and reads 0 when unset.
             */
            private int videoid_play;
            private String weburl;

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_letter_id() {
                return category_letter_id;
            }

            public String getCtype() {
                return ctype;
            }

            public String getEncodeid() {
                return encodeid;
            }

            public String getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }

            public String getPrivacy() {
                return privacy;
            }

            public float getSeconds() {
                return seconds;
            }

            public stream_types getStream_types() {
                return stream_types;
            }

            public List<subcategories> getSubcategories() {
                return subcategories;
            }

            public List<String> getTags() {
                return tags;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getType() {
                return type;
            }

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public int getVideoid_play() {
                return videoid_play;
            }

            public String getWeburl() {
                return weburl;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }

            public void setCategory_letter_id(String category_letter_id) {
                this.category_letter_id = category_letter_id;
            }

            public void setCtype(String ctype) {
                this.ctype = ctype;
            }

            public void setEncodeid(String encodeid) {
                this.encodeid = encodeid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setPrivacy(String privacy) {
                this.privacy = privacy;
            }

            public void setSeconds(float seconds) {
                this.seconds = seconds;
            }

            public void setStream_types(stream_types stream_types) {
                this.stream_types = stream_types;
            }

            public void setSubcategories(List<subcategories> subcategories) {
                this.subcategories = subcategories;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(List<String> type) {
                this.type = type;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setVideoid_play(int videoid_play) {
                this.videoid_play = videoid_play;
            }

            public void setWeburl(String weburl) {
                this.weburl = weburl;
            }

            /**
             * One id/name pair; both are Strings, so an id is compared as text, and "01" and "1"
             * are different values.
             */
            public static class subcategories {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * default is a reserved word in Java, so the list cannot be stored in a field of that
             * name; the field is default1 while the accessors are getDefault and setDefault.
             */
            public static class stream_types {
                /**
                 * Bean introspection derives the property name default from getDefault/setDefault,
                 * while anything that binds by field name sees default1; the two routes reach the
                 * same list under different names.
                 */
                private List<String> default1;

                /**
                 * Returns the stored list reference, or null if setDefault was never called.
                 */
                public List<String> getDefault() {
                    return default1;
                }

                public void setDefault(List<String> default1) {
                    this.default1 = default1;
                }

            }
        }

        /**
         * Three Strings with no parsing; ups_ts stays text, so a caller that treats it as a number
         * has to parse it and handle null or non-numeric content.
         */
        public static class ups {
            private String psid;
            private String ups_client_netip;
            private String ups_ts;

            public String getPsid() {
                return psid;
            }

            public String getUps_client_netip() {
                return ups_client_netip;
            }

            public String getUps_ts() {
                return ups_ts;
            }

            public void setPsid(String psid) {
                this.psid = psid;
            }

            public void setUps_client_netip(String ups_client_netip) {
                this.ups_client_netip = ups_client_netip;
            }

            public void setUps_ts(String ups_ts) {
                this.ups_ts = ups_ts;
            }
        }

        /**
         * Profile of whoever uploaded the video: an avatar node, one boolean, three int counters
         * and four strings, all independent.
         */
        public static class uploader {
            private avatar avatar;
            private boolean certification;
            private int crm_level;
            /**
             * int counters such as fan_count and crm_level read 0 when unset and cannot exceed
             * 2,147,483,647.
             */
            private int fan_count;
            private String homepage;
            private String reason;
            private int show_brand;
            private String uid;
            private String username;

            /**
             * Returns null until setAvatar runs, so reading any avatar size needs a null check on
             * this first.
             */
            public avatar getAvatar() {
                return avatar;
            }

            public int getCrm_level() {
                return crm_level;
            }

            public int getFan_count() {
                return fan_count;
            }

            public String getHomepage() {
                return homepage;
            }

            public String getReason() {
                return reason;
            }

            public int getShow_brand() {
                return show_brand;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            /**
             * The boolean getter uses the is prefix, so introspection names the property
             * certification, matching the field.
             */
            public boolean isCertification() {
                return certification;
            }

            public void setAvatar(avatar avatar) {
                this.avatar = avatar;
            }

            public void setCertification(boolean certification) {
                this.certification = certification;
            }

            public void setCrm_level(int crm_level) {
                this.crm_level = crm_level;
            }

            public void setFan_count(int fan_count) {
                this.fan_count = fan_count;
            }

            public void setHomepage(String homepage) {
                this.homepage = homepage;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setShow_brand(int show_brand) {
                this.show_brand = show_brand;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            /**
             * Five independent image strings for different sizes; any of them may be null, and
             * none is derived from another.
             */
            public static class avatar {
                private String big;
                private String large;
                private String middle;
                private String small;
                private String xlarge;

                public String getBig() {
                    return big;
                }

                public String getLarge() {
                    return large;
                }

                public String getMiddle() {
                    return middle;
                }

                public String getSmall() {
                    return small;
                }

                public String getXlarge() {
                    return xlarge;
                }

                public void setBig(String big) {
                    this.big = big;
                }

                public void setLarge(String large) {
                    this.large = large;
                }

                public void setMiddle(String middle) {
                    this.middle = middle;
                }

                public void setSmall(String small) {
                    this.small = small;
                }

                public void setXlarge(String xlarge) {
                    this.xlarge = xlarge;
                }
            }
        }

        /**
         * One entry of the stream list: dimensions, two millisecond counts, a size, an m3u8_url
         * and a segs list. width and height default to 0, so an integer ratio such as width /
         * height on an entry whose height was never set throws ArithmeticException.
         */
        public static class stream {
            private String audio_lang;
            private String drm_type;
            private int height;
            private String logo;
            private String m3u8_url;
            private String media_type;
            /**
             * Millisecond counts in int top out at 2,147,483,647 ms, which is about 24.8 days;
             * both are 0 when unset.
             */
            private int milliseconds_audio;
            private int milliseconds_video;
            /**
             * Ordered list of segs for this stream, null until setSegs runs; the stored list is
             * the caller's own object.
             */
            private List<segs> segs;
            /**
             * size is an int, so its range ends at 2,147,483,647; this bean never compares it with
             * the sizes of the segs.
             */
            private int size;
            /**
             * Stream kind kept as a free String, not checked against the names in
             * video.stream_types.
             */
            private String stream_type;
            private String subtitle_lang;
            private int width;

            public String getAudio_lang() {
                return audio_lang;
            }

            public String getDrm_type() {
                return drm_type;
            }

            public int getHeight() {
                return height;
            }

            public String getLogo() {
                return logo;
            }

            public String getM3u8_url() {
                return m3u8_url;
            }

            public String getMedia_type() {
                return media_type;
            }

            public int getMilliseconds_audio() {
                return milliseconds_audio;
            }

            public int getMilliseconds_video() {
                return milliseconds_video;
            }

            public List<segs> getSegs() {
                return segs;
            }

            public int getSize() {
                return size;
            }

            public String getStream_type() {
                return stream_type;
            }

            public String getSubtitle_lang() {
                return subtitle_lang;
            }

            public int getWidth() {
                return width;
            }

            public void setAudio_lang(String audio_lang) {
                this.audio_lang = audio_lang;
            }

            public void setDrm_type(String drm_type) {
                this.drm_type = drm_type;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setM3u8_url(String m3u8_url) {
                this.m3u8_url = m3u8_url;
            }

            public void setMedia_type(String media_type) {
                this.media_type = media_type;
            }

            public void setMilliseconds_audio(int milliseconds_audio) {
                this.milliseconds_audio = milliseconds_audio;
            }

            public void setMilliseconds_video(int milliseconds_video) {
                this.milliseconds_video = milliseconds_video;
            }

            public void setSegs(List<segs> segs) {
                this.segs = segs;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setStream_type(String stream_type) {
                this.stream_type = stream_type;
            }

            public void setSubtitle_lang(String subtitle_lang) {
                this.subtitle_lang = subtitle_lang;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * One piece of a stream, with a cdn_url, a fileid, a key and its own size and totals.
             * Summing seg sizes in an int wraps past 2,147,483,647, e.g. two segs of 1,500,000,000
             * add up to a negative number, unless the sum is kept in a long.
             */
            public static class segs {
                private String cdn_url;
                private String fileid;
                private String key;
                private int size;
                private int total_milliseconds_audio;
                private int total_milliseconds_video;

                public String getCdn_url() {
                    return cdn_url;
                }

                public String getFileid() {
                    return fileid;
                }

                /**
                 * Returns the key string exactly as stored, or null if setKey was never called.
                 */
                public String getKey() {
                    return key;
                }

                public int getSize() {
                    return size;
                }

                public int getTotal_milliseconds_audio() {
                    return total_milliseconds_audio;
                }

                public int getTotal_milliseconds_video() {
                    return total_milliseconds_video;
                }

                public void setCdn_url(String cdn_url) {
                    this.cdn_url = cdn_url;
                }

                public void setFileid(String fileid) {
                    this.fileid = fileid;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setTotal_milliseconds_audio(int total_milliseconds_audio) {
                    this.total_milliseconds_audio = total_milliseconds_audio;
                }

                public void setTotal_milliseconds_video(int total_milliseconds_video) {
                    this.total_milliseconds_video = total_milliseconds_video;
                }
            }
        }

        /**
         * Declares no fields or methods, so an instance carries no data and any values meant for
         * this node have nowhere to be kept.
         */
        public static class playlog {

        }

        /**
         * Mostly boolean switches that read false until set, plus three int modes that read 0.
         */
        public static class controller {
            private boolean app_disable;
            private boolean circle;
            private boolean continuous;
            private boolean download_disable;
            private boolean html5_disable;
            /**
             * Unlike its neighbours this flag is a String, so its getter is getIs_phone_stream
             * rather than an is-prefixed boolean getter, and callers compare text instead of
             * testing true or false.
             */
            private String is_phone_stream;
            private boolean like_disabled;
            private boolean new_core;
            /**
             * play_mode, play_u_state and stream_mode are plain ints with no range checks; an
             * unset one reads 0.
             */
            private int play_mode;
            private int play_u_state;
            private boolean share_disable;
            private int stream_mode;
            private boolean video_capture;
            private boolean yi_plus;

            public String getIs_phone_stream() {
                return is_phone_stream;
            }

            public int getPlay_mode() {
                return play_mode;
            }

            public int getPlay_u_state() {
                return play_u_state;
            }

            public int getStream_mode() {
                return stream_mode;
            }

            public boolean isApp_disable() {
                return app_disable;
            }

            public boolean isCircle() {
                return circle;
            }

            public boolean isContinuous() {
                return continuous;
            }

            public boolean isDownload_disable() {
                return download_disable;
            }

            public boolean isHtml5_disable() {
                return html5_disable;
            }

            public boolean isLike_disabled() {
                return like_disabled;
            }

            public boolean isNew_core() {
                return new_core;
            }

            public boolean isShare_disable() {
                return share_disable;
            }

            public boolean isVideo_capture() {
                return video_capture;
            }

            public boolean isYi_plus() {
                return yi_plus;
            }

            public void setApp_disable(boolean app_disable) {
                this.app_disable = app_disable;
            }

            public void setCircle(boolean circle) {
                this.circle = circle;
            }

            public void setContinuous(boolean continuous) {
                this.continuous = continuous;
            }

            public void setDownload_disable(boolean download_disable) {
                this.download_disable = download_disable;
            }

            public void setHtml5_disable(boolean html5_disable) {
                this.html5_disable = html5_disable;
            }

            public void setIs_phone_stream(String is_phone_stream) {
                this.is_phone_stream = is_phone_stream;
            }

            public void setLike_disabled(boolean like_disabled) {
                this.like_disabled = like_disabled;
            }

            public void setNew_core(boolean new_core) {
                this.new_core = new_core;
            }

            public void setPlay_mode(int play_mode) {
                this.play_mode = play_mode;
            }

            public void setPlay_u_state(int play_u_state) {
                this.play_u_state = play_u_state;
            }

            public void setShare_disable(boolean share_disable) {
                this.share_disable = share_disable;
            }

            public void setStream_mode(int stream_mode) {
                this.stream_mode = stream_mode;
            }

            public void setVideo_capture(boolean video_capture) {
                this.video_capture = video_capture;
            }

            public void setYi_plus(boolean yi_plus) {
                this.yi_plus = yi_plus;
            }
        }

        /**
         * Holds a list of thumbnail strings and a timespan string, each null until set.
         */
        public static class preview {
            private List<String> thumb;
            /**
             * Kept as text; a caller that needs a number must parse it, and Integer.parseInt on
             * null throws NumberFormatException.
             */
            private String timespan;

            public List<String> getThumb() {
                return thumb;
            }

            public String getTimespan() {
                return timespan;
            }

            public void setThumb(List<String> thumb) {
                this.thumb = thumb;
            }

            public void setTimespan(String timespan) {
                this.timespan = timespan;
            }
        }
    }
}
