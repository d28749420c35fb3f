/*
 * Turns a segmented source into a SectionPlayUrl of type segment_video with one entry per segment.
 * The input is either a path ending in .ffconcat, read as a file of file and duration pairs, or
 * text in which every line is duration|url. In the second form each url is fetched and its JSON
 * reply rewritten into the real address. Text not in the pipe form throws, which is how
 * PlayUrlResolver moves on to probing; ffconcat problems and failed fetches return null instead.
 */
package app.parse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger;
import app.net.HttpClient;
import app.net.IoUtils;
import playurl.IQiyiSingleUrl;
import playurl.PlayUrl;
import playurl.SectionPlayUrl;

/**
 * 解析两种格式：
 * ffconcat:
 * ffconcat version 1.0
 * file xxxxxx.mp4
 * duration 2008
 *
 * iqiyi(每行 时长|地址，地址需要再请求解析)：
 * 1519|sdasdasdasdasdasdas
 * 2334|sdasdasdsadasdasdasa
 * */
public class SegmentPlayUrlParser {
    public static PlayUrl parseSegmentUrl(String data, Map<String, String> httpHeaders) throws Exception {
        JSONArray jsonArray = new JSONArray();
        boolean iqiyi = false;
        // Every exception in this branch, including a failed file read, ends in null, so an
        // ffconcat path never reaches the resolver's probe.
        if (data.endsWith(".ffconcat")) {

                try {
                    data = IoUtils.readFileToString(data, "utf-8");
                    String lines[] = data.split("[\r\n]+");
                    boolean waitFile = true;
                    JSONObject json = null;
                    for (String l : lines) {
                        l = l.trim();
                        if (l.length() > 0) {
                            if (l.startsWith("ffconcat")) {
                                continue;
                            }
                            // Lines must alternate between file and duration, and anything else
                            // throws into the catch below; the ffconcat header line is skipped
                            // wherever it appears.
                            if (waitFile) {
                                if (l.startsWith("file")) {
                                    waitFile = false;
                                    String filePath[] = l.split(" ", 2);
                                    json = new JSONObject();
                                    json.put("url", filePath[1]);
                                } else {
                                    throw new Exception("not valid ffconcat");
                                }
                            } else {
                                if (l.startsWith("duration")) {
                                    waitFile = true;
                                    String filePath[] = l.split(" ", 2);

                                    // Durations are multiplied by 1000, so "duration 2008" is
                                    // stored as 2008000, while pipe-form durations keep their text
                                    // unchanged.
                                    json.put("duration", (Integer.parseInt(filePath[1]) *1000));
                                    jsonArray.put(json);

                                } else {
                                    throw new Exception("not valid ffconcat");
                                }

                            }
                        }
                    }
                    // Input that ends after a file line with no duration is treated as a failure.
                    if (!waitFile) {
                        Logger.log("ffconcat地址解析失败","info");
                        return null;
                    }

                } catch (Exception ex) {
                    Logger.log("ffconcat地址解析失败","info");
                    return null;
                }

        } else {
            String iqiyiText = data;
            //试图解析iqiyi地址
            String lines[] = iqiyiText.split("[\r\n]+");

            for (String l : lines) {
                // A single plain URL has no pipe, so it throws here; so does the empty first line
                // produced by a leading newline.
                String args[] = l.split("\\|", 2);
                if (args.length == 2 && args[1].length() > 0) {
                    // Called only to check the duration; a non-numeric value throws
                    // NumberFormatException.
                    Integer.parseInt(args[0]);
                    JSONObject destObj;
                    destObj = new JSONObject();
                    destObj.put("duration", args[0]);
                    destObj.put("url", args[1]);
                    jsonArray.put(destObj);
                }else{
                    throw new Exception("not iqiyi json");
                }
            }
            iqiyi = true;
        }
        SectionPlayUrl result = null;

        if (jsonArray.length() > 0) {
            result = new SectionPlayUrl();
            result.type = "segment_video";
            // For ffconcat input, data was replaced by the file text above, so url holds that text
            // rather than the path.
            result.url = data;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String duration = jsonObject.getString("duration");
                String url = jsonObject.getString("url");
                IQiyiSingleUrl singlePlayUrl = new IQiyiSingleUrl();
                singlePlayUrl.duration = duration;
                if (iqiyi) {
                    String newJson;
                    try {
                        // Segments are fetched one at a time, in order. The first failed fetch
                        // makes the whole result null, while a reply that is not JSON or lacks l
                        // or z throws.
                        newJson = (new HttpClient()).fetchText(url, httpHeaders, null);
                    } catch (Exception ex) {
                        Logger.log("iqiyi地址失效 :" + url,"info");
                        //地址失效
                        return null;
                    }

                    JSONObject iqyiJsonObject = new JSONObject(newJson);
                    String videoInfoUrl = iqyiJsonObject.getString("l");
                    String idc = iqyiJsonObject.getString("z");

                    // The segment URL is the reply's l value with &pri_idc= and the z value
                    // appended.
                    url = videoInfoUrl + "&pri_idc=" + idc;
                }
                singlePlayUrl.url = url;
                result.addPlayUrl(singlePlayUrl);
            }

            if ( result.getList().size() <= 0) {
                Logger.log("没有获取到有效地址","info");
                return null;
            } else {
                result.totalUrlNum = result.getList().size();
                return result;
            }
        } else {
            Logger.log("地址格式异常","info");
            return null;
        }

    }
}
