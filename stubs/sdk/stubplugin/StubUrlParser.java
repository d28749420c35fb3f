// Stand-in of a vendor's URL parser plug-in: resolves a play source's address to its stream URL on the server.
package stubplugin;

import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParser3;

/**
 * The address is asked of the server (the first byte, following redirects); where it answers, the URL it
 * answered at is the stream URL, in the JSON form of LiveUrlBean. A catch-up range given in the context map
 * ("beginTime", "endTime", ms) goes into the URL's query as starttime/endtime (s).
 */
public class StubUrlParser implements UrlParser, UrlParser3 {
    @Override
    public JSONObject parse(String clearUrl) {
        return parse(clearUrl, null, null);
    }

    @Override
    public JSONObject parse(String clearUrl, ViewGroup layPlayerVG, Map<String, Object> ctxMap) {
        JSONObject result = new JSONObject();
        try {
            String address = clearUrl;
            if (ctxMap != null && ctxMap.get("beginTime") instanceof Long && ctxMap.get("endTime") instanceof Long) {
                address += (address.indexOf('?') >= 0 ? "&" : "?") + "starttime=" + (Long) ctxMap.get("beginTime") / 1000
                        + "&endtime=" + (Long) ctxMap.get("endTime") / 1000;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Range", "bytes=0-0");
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    return result.put("code", code).put("msg", "HTTP " + code);
                }
                JSONObject url = new JSONObject()
                        .put("url", connection.getURL().toString())
                        .put("video_url_type", 0);
                return result.put("code", 0).put("urls", new JSONArray().put(url));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException | JSONException e) {
            try {
                return result.put("code", -1).put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
                return result;
            }
        }
    }
}
