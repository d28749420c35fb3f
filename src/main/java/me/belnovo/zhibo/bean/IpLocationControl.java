/*
 * Looks up the device's public IP location and reports it to the app server to obtain a position
 * id. getIpAndLocationFromNet is the entry point. It returns early when there is no user id, no
 * network, or less than an hour since the last accepted call, and otherwise runs
 * getTaobaoIpThenTokenSync on a background thread. That method fetches the look-up JSON and saves
 * its data object in AppConfig2. It then adds the user id and posts the result to /m/userpos,
 * whose reply's posid is also saved in AppConfig2. The throttle timestamp is static, so all
 * instances share it.
 */
package me.belnovo.zhibo.bean;

import android.util.Log;
import android.util.Pair;

import com.app.common.io.StreamUtils;
import com.app.common.net.SimpleHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.BaseModel;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.utils.StringUtils;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.utils.http.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IpLocationControl extends BaseModel {
  private static final String TAG = "IpLocationControl";

  /**
   * Milliseconds of the last call that passed every check; the starting 0 lets the first call
   * through.
   */
  private static long lastInvokeTime = 0;

  public IpLocationControl(LifecycleOwner lifecycleOwner) {
    super(lifecycleOwner);
  }

  /**
   * Blocking GET that returns the body as UTF-8 text on status 200 and null otherwise, logging the
   * status or IOException. The connection is closed in finally whether or not reading worked.
   */
  private String getTaobaoIpSync() throws InterruptedException {
    SimpleHttpUtil t = new SimpleHttpUtil();
    Map<String, String> headers = new HashMap<>();
    // the "ip_lookup_url" preference points the look-up at another service
    String url = PrefsStore.getInstance().getString("ip_lookup_url", "http://ip.taobao.com/service/getIpInfo.php?ip=myip");
    // The no-cache headers ask any cache on the way not to answer from a stored reply.
    headers.put("Pragma", "no-cache");
    headers.put("Cache-Control", "no-cache");
    headers.put("User-Agent", "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:54.0) Gecko/20100101 Firefox/54.0");
    headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    try {
      Pair<Integer, InputStream> response = t.request(SimpleHttpUtil.OP.GET, url, null, headers, null);
      if (response.first == 200) {
        ByteArrayOutputStream out = StreamUtils.copy(response.second, new ByteArrayOutputStream());
        return new String(out.toByteArray(), "UTF-8");
      } else {
        Log.e(TAG, "request taobao ip return code error:" + response.first);
      }
    } catch (IOException e) {
      Log.e(TAG, "read taobao ip content error,", e);
    } finally {
      t.disconnect();
    }
    return null;
  }

  /**
   * Posts ipInfo as parameter d and saves posid only when the reply carries one, so a reply
   * without it leaves the earlier value in place. Exceptions are logged and swallowed, so the
   * caller cannot tell whether a position id was stored.
   */
  private void getTokenAndSaveSync(String ipInfo) {
    HttpParams params = new HttpParams();
    params.putString("d", ipInfo);
    try {
      exec("/m/userpos", params, LogPostIdBean.class, new ResponseListener<LogPostIdBean>() {
        @Override
        public void onBackgroudSuccess(ApiResult<LogPostIdBean> response) {
          String posid = response.data.getPosid();
          if (posid != null)
            AppConfig2.INSTANCE.setIpLocationPostid(posid);
          Log.d(TAG, "获取到的token:" + posid);
        }
      }, false).execute();
    } catch (Exception e) {
      Log.e(TAG, "post user location error,", e);
    }
  }

  public void getIpAndLocationFromNet() {
    if (StringUtils.isEmpty(UserSession.instance.getUserId())) {
      Log.d(TAG, "用户id为空直接返回");
      return;
    }
    if (!DeviceUtil.isNetworkAvailable()) {
      Log.d(TAG, "网络不可用");
      return;
    }
    // The limit is 1000 * 3600 ms, one hour: if the last accepted call was at t ms, calls before t
    // + 3,600,000 return here and a call at that time or later runs.
    long now = System.currentTimeMillis();
    if (now - lastInvokeTime < 1000 * 3600) {//防止太频繁调用
      Log.d(TAG, "距离上次调用不足10S," + (now - lastInvokeTime));
      return;
    }
    // The timestamp is set before the background work starts, so a failed look-up still blocks any
    // retry for the next hour.
    lastInvokeTime = now;
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        try {
          getTaobaoIpThenTokenSync();
        } catch (Exception e) {
          Log.e(TAG, "get taobao ip then token sync error,", e);
        }
      }
    });
  }


  /**
   * Runs on the calling thread. A body without code or data throws JSONException to the caller,
   * and a nonzero code returns before anything is saved.
   */
  public void getTaobaoIpThenTokenSync() throws JSONException, InterruptedException {
    String jsonString = getTaobaoIpSync();
    Log.d(TAG, "taobao ip json:" + jsonString);
    if (jsonString != null) {
      JSONObject json = new JSONObject(jsonString);
      if (json.getInt("code") != 0) {
        Log.e(TAG, "taobao code error:" + jsonString);
        return;
      }
      JSONObject dataJson = json.getJSONObject("data");
      String taobaoJson = dataJson.toString();
      // The copy saved here is taken before uid is added, so AppConfig2 keeps the look-up data
      // without the user id.
      AppConfig2.INSTANCE.setIpLocationTaobaoJson(taobaoJson);
      dataJson.put("uid", UserSession.instance.getUserId());
      String newJsonContent = dataJson.toString();
      Log.d(TAG, "重新组装的ip信息：" + newJsonContent);
      getTokenAndSaveSync(newJsonContent);
    }
  }
}
