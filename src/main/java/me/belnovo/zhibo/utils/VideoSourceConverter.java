/*
 * Picks HTTP request headers for a video URL. If the URL has its own header map, that same map is
 * returned; otherwise a new map with fixed User-Agent, Accept and Icy-MetaData values is built.
 */
package me.belnovo.zhibo.utils;

import me.belnovo.zhibo.model.VideoUrlManager;

import java.util.HashMap;
import java.util.Map;

public class VideoSourceConverter {

    public static Map<String, String> convert(VideoUrlManager.VideoUrl videoUrl){
        Map<String, String> headers;
        if(videoUrl != null && videoUrl.headers!= null){
            headers = videoUrl.headers;

        }else{
            headers = new HashMap<>();
            headers.put("User-Agent", "Lavf/57.71.100");
            headers.put("Accept", "*/*");
            headers.put("Icy-MetaData", "1");
        }
        return headers;
    }
}
