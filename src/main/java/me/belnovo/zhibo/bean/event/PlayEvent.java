/*
 * Groups play parameters (URL, headers, video type, source id, seek position, VIP flag) as
 * package-private fields.
 */
package me.belnovo.zhibo.bean.event;

import java.util.Map;

public class PlayEvent {


    String url;
    String header;
    Map<String, String> headerMap;
    int video_type;
    short sourceId;
    long seekPosition;
    boolean isVipVideo;
}
