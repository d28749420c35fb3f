/*
 * Requests a channel's playback schedule for one day: a millisecond time is turned into a yyyyMMdd
 * day string and sent with the channel id to /m/chepg through a CachingRequest.
 */
package me.belnovo.zhibo.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.belnovo.zhibo.bean.WatchBackBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.utils.http.HttpParams;

public class WatchBackModel extends BaseModel {
    /**
     * Uses the device's default time zone, so the same instant can fall on different days on
     * different devices.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
    public WatchBackModel(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public String formatDay(long time){
        return dateFormat.format(new Date(time));
    }

    public void requestWatchBackByTime(String id, long time, ResponseListener<WatchBackBean> responseListener) {
        String day=formatDay(time);
        requestWatchBack(id,day,responseListener);
    }

    /**
     * The day must already be in yyyyMMdd form; it is sent exactly as given.
     */
    public void requestWatchBack(String id, String day, ResponseListener<WatchBackBean> responseListener) {
        HttpParams params=new HttpParams();
        params.putString("channelId", id);
        params.putString("day", day);
        exec(new CachingRequest("/m/chepg", params, WatchBackBean.class), responseListener);
    }
}
