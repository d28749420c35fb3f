/*
 * Drives one ad slot through its request, timeout and auto-refresh cycle for a concrete ad type.
 * start builds the request parameter map and posts MSG_LOAD to a main-looper LoaderHandler, and
 * that handler calls requestAd. requestAd runs an AsyncLoadTask and arms MSG_TIMEOUT. The task's
 * result comes back through onAdReceived, which cancels the timeout, schedules the next refresh
 * and hands the ad or error to the subclass's onResult. Each request gets a serial number so that
 * a late result can be told apart from the current one, and the destroyed and timedOut flags gate
 * every result.
 */
package com.belnelia.inner.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnelia.inner.loader.AdResultCallback;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.AdRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class AdLoader<Listener> implements AdResultCallback {

    /**
     * Shared by every loader instance and incremented in buildParams, so serials differ within the
     * process; for example, a counter at 4 gives the next request serial 5.
     */
    static int serialCounter;

    public static final int MSG_LOAD = 1;
    public static final int MSG_TIMEOUT = 2;
    public static final int MSG_WAIT_SETTINGS = 3;

    AdRequest request;
    Context context;
    Listener listener;

    ErrCode errCode;
    HashMap<String, Object> params;
    boolean destroyed;
    boolean timedOut;
    int serialNum;

    /**
     * Bound to the main looper, so handled messages and AsyncTask post-execute callbacks run on
     * the same thread and never overlap.
     */
    Handler handler;
    long lastRequestTime;

    public abstract Object method(String method, Object param);

    protected abstract Class getAdClass();

    public abstract void onResult(Ad ad, ErrCode errCode);

    protected abstract String getType();

    /**
     * Milliseconds before MSG_TIMEOUT fires: 10000 unless a subclass overrides it.
     */
    protected int getTimeout() {
        return 10*1000;
    }

    public AdLoader(Context context) {
        this.errCode = ErrCode.copy(ErrCode.OK);
        this.params = new HashMap<>();
        this.destroyed = false;
        this.timedOut = false;
        this.serialNum = 0;
        this.context = context;
        handler = new LoaderHandler(this, Looper.getMainLooper());
    }

    public void start(AdRequest adRequest) {
        request = adRequest;
        buildParams();
        // What 1 is MSG_LOAD; the handler then decides whether to wait for settings or to request
        // right away.
        handler.sendEmptyMessage(1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only pending MSG_LOAD messages are removed here; any MSG_TIMEOUT or MSG_WAIT_SETTINGS still
     * queued is ignored, because LoaderHandler checks destroyed first.
     */
    public void destory(){
        if (destroyed) return;
        destroyed = true;
        handler.removeMessages(1);
        handler = null;
    }

    protected void buildParams() {
        errCode = ErrCode.copy(ErrCode.OK);
        params.put("pk", context.getApplicationInfo().packageName);// 包名
        // app 名称
        params.put("AppName",
                AndroidUtil.getAppName(context, context.getApplicationInfo().packageName));
        params.put("conntype", AndroidUtil.getNetworkAccess(context));// 用户网络信息
        params.put("adSpaceId", request.getAdSpaceId());// 广告位id
        params.put("splashActivity", context); // 当前页面的context
        params.put("requestAdType", getType());// 广告类型
        params.put("requestState", errCode);// 请求状态
        // The serial is kept both in the field and in params so that onAdReceived can compare it
        // with the serial the returned ad carries.
        serialNum = ++AdLoader.serialCounter;
        params.put("requestAdSerial", serialNum);// 请求编号
    }

    protected boolean isRequestEnabled() {
        return true;
    }

    void requestAd() {
        if (isRequestEnabled()) {
            sendRequest(getAdClass(), params);
            // The timeout is armed only after the request is dispatched; onAdReceived removes it
            // when a result arrives first.
            handler.sendEmptyMessageDelayed(2, getTimeout());
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public void onAdReceived(Ad ad) {
        // Once timedOut is set, every later result for this loader is dropped.
        if (!destroyed && !timedOut) {
            handler.removeMessages(2);
            scheduleRefresh();
            // A non-null ad whose serial differs is reported as AD_SERIAL_ERROR with the timeout
            // value as detail, and the ad is discarded; for example, loader serial -1 after a
            // timeout against ad serial 5.
            if (ad != null && serialNum != ad.getSerialNum()) {//丢掉超时后的广告
                errCode.to(ErrCode.AD_SERIAL_ERROR).with("" + getTimeout());
                onResult(null, errCode);
            } else {
                onResult(ad, errCode);
            }

        }
    }

    private void sendRequest(Class adClass, Map<String, ?> map) {
        if (!destroyed) {
            RealTimeTrackProcessor.get().executeAsyncTask(new AsyncLoadTask(this, adClass, map), null);
        }
    }

    public void cancelRefresh() {
        if (!destroyed) {
            handler.removeMessages(1);
        }
    }

    public void resumeRefresh() {
        if (!destroyed && request != null && request.isAutoRefresh()) {
            // The delay is what is left of the interval since the last scheduled refresh. For
            // example, interval 30000 with 12000 ms elapsed gives 18000; if more than the interval
            // has passed, the value goes negative and is clamped to 0 for an immediate load.
            long delta = request.getInterval() - (System.currentTimeMillis() - lastRequestTime);
            if (delta < 0) delta = 0;
            handler.sendEmptyMessageDelayed(1, delta);
        }
    }

    private void scheduleRefresh() {
        if (!destroyed && request.isAutoRefresh() && request.getInterval() > 0) {
            // Records when the refresh was scheduled, which is when the result arrived rather than
            // when the request was sent; resumeRefresh uses it to compute the remaining wait.
            lastRequestTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(1, request.getInterval());
        }
    }
}
