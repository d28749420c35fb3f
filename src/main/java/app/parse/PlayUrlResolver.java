/*
 * Decides how a video URL should be downloaded and returns its parsed PlayUrl, or null when
 * nothing usable is found. The segment parser is tried first. Only if it throws is the URL probed
 * over HTTP, and the probe's content type, file name and length then choose between M3U8 parsing
 * and a plain single-file download.
 */
package app.parse;

import java.util.Map;

import app.log.Logger;
import app.net.ExceptionUtils;
import app.net.HttpClient;
import playurl.PlayUrl;
import playurl.SinglePlayUrl;

public class PlayUrlResolver {

    /**
     * The defaults are empty and zero so that resolve can recognise a probe that found nothing.
     */
    public static class ProbeInfo{
        public String contentType = "";
        public String fileName = "";
        public long contentLength = 0;
        public String url="";
    }


    public static PlayUrl resolve(String videoUrl, Map<String, String> httpHeaders) {
        PlayUrl playUrl = null;
        try {
            // A null return from the segment parser is returned as is; only an exception leads to
            // probing.
            playUrl = SegmentPlayUrlParser.parseSegmentUrl(videoUrl, httpHeaders);
        } catch (Exception e) {
            Logger.log(ExceptionUtils.stackTraceToString(e), "warn");
            Logger.log("not segment_video url", "info");
            ProbeInfo probeResult = null ;
            try {
                HttpClient httpClient = new HttpClient();
                probeResult = httpClient.fetchInfo(videoUrl, httpHeaders);
            }catch (Exception ex){
                Logger.log(ExceptionUtils.stackTraceToString(ex), "warn");
                //没有获取到对应的头,则直接返回null
                return null;
            }


            if (probeResult == null || (probeResult.fileName.length() == 0 && probeResult.contentType.length()==0 && probeResult.contentLength <= 0) ) {
                return null;
            }
            String contentType = probeResult.contentType.toLowerCase();
            String filename = probeResult.fileName.toLowerCase();
            long contentLength = probeResult.contentLength;

            Logger.log("contentType:" + contentType + ",filename:" + filename + ", contentLength:" + contentLength, "info");
            boolean maybeM3u8=false;
            //地址包含m3u8,或者类型/文件名看起来像文本或m3u8
            if(videoUrl.contains("m3u8")|| contentType.contains("html") || contentType.contains("txt") || contentType.contains("text") || contentType.contains("xml") || contentType.contains("m3u8") || contentType.contains("mpegurl") || contentType.contains("charset") || filename.contains("m3u8") || filename.contains("txt")){
                maybeM3u8 = true;
            }

            // The limit is 512*1024 = 524288 bytes. A text-like response reporting length 0 still
            // passes it, and a failed M3U8 parse gives null rather than a single-file fallback.
            if(maybeM3u8 && contentLength<512*1024){
                try {
                    playUrl = M3u8Parser.parseM3u8(videoUrl,httpHeaders);
                } catch (Exception e1) {
                    Logger.log(ExceptionUtils.stackTraceToString(e1), "warn");
                    //地址解析失败
                    playUrl = null;
                }
            } else {
                SinglePlayUrl singlePlayUrl = new SinglePlayUrl();
                // The single file uses the URL the probe reports, which need not be videoUrl.
                singlePlayUrl.url = probeResult.url;
                singlePlayUrl.type = "single";
                playUrl = singlePlayUrl;
            }

        }
        return playUrl;
    }
}
