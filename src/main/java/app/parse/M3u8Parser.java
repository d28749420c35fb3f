/*
 * Fetches an M3U8 playlist, rewrites it into a local copy and collects the remote URLs it needs.
 * Each key URI, segment line and nested playlist line is resolved to a full URL and replaced by a
 * local name such as 1.key, 1.ts or 1.m3u8. Nested playlists are parsed recursively with the same
 * three counters, so names stay unique across the whole tree. Any fetch or format failure throws
 * to the caller.
 */
package app.parse;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.Logger;
import app.net.HttpClient;
import playurl.M3U8SectionUrl;
import playurl.M3U8SingleKeyUrl;
import playurl.M3U8SingleTSUrl;
import playurl.PlayUrl;

public class M3u8Parser {
    private static String resolveUrl(String absoluteBaseUrl,String relativeBaseUrl,String url){
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = absoluteBaseUrl + url;
            } else {
                url = relativeBaseUrl + url;
            }
        }
        return url;
    }
    public static PlayUrl parseM3u8(String url, Map<String, String> httpHeaders) throws Exception {
        return  parseM3u8(url,new AtomicInteger(0),new AtomicInteger(0),new AtomicInteger(0),httpHeaders);
    }
    private static PlayUrl parseM3u8(String url, AtomicInteger m3u8Index, AtomicInteger tsIndex, AtomicInteger keyIndex, Map<String, String> httpHeaders) throws Exception {

        Logger.log("begin to parse src m3u8 url:"+url,"info");
        URL u = new URL(url);
        String absoluteBaseUrl;
        String relativeBaseUrl;
        String host = u.getHost();
        String protocol = u.getProtocol();
        int port = u.getPort();
        String filepath = u.getPath();
        // getPath excludes any query, and cutting after the last slash keeps the directory, so
        // /a/b/i.m3u8 gives /a/b/. A port is added only when the URL names one.
        int t = filepath.lastIndexOf("/");
        if (t >= 0) {
            filepath = filepath.substring(0, t + 1);
        }
        absoluteBaseUrl = protocol + "://" + host + (port != -1 ? ":" + port : "");
        relativeBaseUrl = absoluteBaseUrl + filepath;
        HttpClient httpClient = new HttpClient();
        String m3u8Data = httpClient.fetchText(url, httpHeaders, "utf-8");

        /**
         * 有些地址，请求m3u8的时候，会被重定向，导致相对路径的获取有异常，这里做下处理
         * */
        if(httpClient.redirectUrl!=null) {
            // Only the bases move to the redirected address; the returned url keeps the requested
            // one.
            String realUrl = httpClient.redirectUrl;//地址被重定向了
            u = new URL(realUrl);
             host = u.getHost();
             protocol = u.getProtocol();
             port = u.getPort();
             filepath = u.getPath();
            t = filepath.lastIndexOf("/");
            if (t >= 0) {
                filepath = filepath.substring(0, t + 1);
            }
            absoluteBaseUrl = protocol + "://" + host + (port != -1 ? ":" + port : "");
            relativeBaseUrl = absoluteBaseUrl + filepath;
        }
        Logger.log("absoluteBaseUrl:"+url+"==>"+absoluteBaseUrl,"info");
        Logger.log("relativeBaseUrl:"+url+"==>"+relativeBaseUrl,"info");
        // Blank lines are dropped, and the first non-blank line must start with #EXTM3U or the
        // parse throws.
        String lines[] = m3u8Data.split("[\r\n]+");
        boolean isFirstLine = true;
        StringBuilder stringBuilder = new StringBuilder();
        M3U8SectionUrl playUrlmapping = new M3U8SectionUrl();
        playUrlmapping.url = url;
        playUrlmapping.type = "m3u8";
        for (String l : lines) {
            l = l.trim();
            if (l.length() > 0) {
                if (isFirstLine) {
                    if(l.startsWith("#EXTM3U")){
                        isFirstLine = false;
                    }else{
                        throw new Exception("不是有效的m3u8地址");
                    }
                } else {
                    // A key tag without a quoted URI is copied unchanged and is neither counted
                    // nor added.
                    if (l.startsWith("#EXT-X-KEY:")) {

                        Pattern patternUri = Pattern.compile("URI=\"([^\"]*)\"");
                        Matcher matcher = patternUri.matcher(l);
                        if (matcher.find()) {
                            String key = matcher.group(1);
                            key = resolveUrl(absoluteBaseUrl,relativeBaseUrl,key);
                            // The tag text gets the key's local name in place of its URI, and each
                            // key counts toward totalUrlNum like a segment.
                            int index = keyIndex.addAndGet(1);
                            Logger.log("parsed key"+index+":"+key,"debug");
                            l = l.replaceFirst("URI=\"([^\"]*)\"", "URI=\"" + index + ".key" + "\"");
                            M3U8SingleKeyUrl singlePlayUrl = new M3U8SingleKeyUrl();
                            singlePlayUrl.url = key;
                            playUrlmapping.addPlayUrl(singlePlayUrl);
                            playUrlmapping.totalUrlNum++;

                        }
                    } else if (l.startsWith("#")) {
                        // 其他标签原样保留
                    } else {
                        String tsUrl = l;
                        tsUrl = resolveUrl(absoluteBaseUrl,relativeBaseUrl,tsUrl);

                        PlayUrl playUrl;
                        // Only text ending exactly in m3u8 is treated as a nested playlist, so one
                        // followed by a query string is taken as a segment.
                        if (tsUrl.endsWith("m3u8")) {
                            //嵌套的m3u8文件
                            M3U8SectionUrl tempPlayUrlmapping = (M3U8SectionUrl) parseM3u8(tsUrl,m3u8Index,tsIndex,keyIndex,httpHeaders);
                            // The index is taken after the child is parsed, so numbering is
                            // post-order: if a.m3u8 holds c.m3u8, c becomes 1.m3u8 and a becomes
                            // 2.m3u8. The child's total is added, but the child playlist itself is
                            // not counted.
                            int subM3u8FileIndex =  m3u8Index.addAndGet(1);
                            l = subM3u8FileIndex + ".m3u8";
                            Logger.log("parsed m3u8"+subM3u8FileIndex+":"+tsUrl,"debug");
                            playUrl = tempPlayUrlmapping;
                            playUrlmapping.totalUrlNum += tempPlayUrlmapping.totalUrlNum ;
                        } else {
                            playUrl = new M3U8SingleTSUrl();
                            int index = tsIndex.addAndGet(1);
                            l = index + ".ts";
                            Logger.log("parsed ts"+index+":"+tsUrl,"debug");
                            playUrlmapping.totalUrlNum++;
                        }

                        playUrl.url = tsUrl;
                        playUrlmapping.addPlayUrl(playUrl);
                    }
                }
                stringBuilder.append(l).append("\n");
            }
        }
        playUrlmapping.m3u8Data = stringBuilder.toString();
        Logger.log("parsed info:\n"+playUrlmapping.m3u8Data,"debug");
        // A playlist with tags but no key or segment lines throws here.
        if (playUrlmapping.getList().size() <= 0 || playUrlmapping.m3u8Data == null || playUrlmapping.m3u8Data.length() <= 0) {
            throw new Exception("解析m3u8没有找到有效视频地址");
        } else {
            return playUrlmapping;
        }
    }

}
