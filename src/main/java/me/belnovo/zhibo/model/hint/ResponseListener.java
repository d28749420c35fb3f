/*
 * Receives the outcome of a load in two phases. When driven by AsyncRequestTask, the onBackgroud*
 * methods run on the worker thread right after loading, and the on* methods run later on the main
 * thread with the same result. Each phase sorts the result's RetStatus into error, success or
 * cache-preload handlers that subclasses override. A listener can wrap a downstream listener plus
 * a converter, so each result is converted and forwarded before this listener handles it.
 * Registered hints are shown from onStart and hidden after a final onResponse.
 */
package me.belnovo.zhibo.model.hint;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.AppDefaults;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RetStatus;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;

public class ResponseListener<T> {

    /**
     * Strategy values: the low four bits hold one loading mode, compared by equality.
     * LOAD_PRELOAD_FROM_CACHE sits in the next four bits, so 0x11 means cache-first plus preload.
     */
    public static final int LOAD_NET_ONLY              = 0;
    /**
     * 先加载缓存，再加载网络
     */
    public static final int LOAD_CACHE_GO_FIRST        = 0x1;
    /**
     * 当网络不可访问时，优先加载缓存
     */
    public static final int LOAD_NET_FAILED_THEN_CACHE = 0x2;
    public static final int LOAD_JUST_ENABLE_CACHE     = 0x4;
    /**
     * 只从缓存中加载数据
     */
    public static final int LOAD_CACHE_ONLY            = 0x8;

    /**
     * 先从缓存预加载数据，再继续加载网络
     */
    public static final int LOAD_PRELOAD_FROM_CACHE    = 0x10;

    /**
     * Global switch, seeded from AppDefaults, that lets onResponseError toast interface failures.
     */
    public static boolean isInterfaceErrorToastOn = AppDefaults.interfaceErrorToastOn;
    /**
     * Converts this listener's data into the downstream listener's type. Both it and
     * onResponseListener must be set for any forwarding to happen.
     */
    private ListUtils.Converter<T, ?> onTransformListener;
    private List<Hint> respHintListenerList;
    private ResponseListener onResponseListener;
    /**
     * Only assigned from a wrapped listener in the converting constructor. Otherwise it stays 0,
     * which is LOAD_NET_ONLY, unless getRequestStrategy is overridden.
     */
    private int requestStrategy;

    public ResponseListener() {
    }

    public ResponseListener(Hint respHintListener) {
        addOnRespHintListener(respHintListener);
    }


    /**
     * Adopts the downstream listener's strategy and its very hint list object, so later additions
     * through either listener land in one shared list. If the downstream list was still null, this
     * listener gets null and builds its own list on the first add.
     */
    @SuppressWarnings("unchecked")
    public <T1> ResponseListener(ResponseListener<T1> onResponseListener,
                                 ListUtils.Converter<T, T1>
                                         onTransformListener) {
        if (onResponseListener != null) {
            this.requestStrategy = onResponseListener.requestStrategy;
            this.respHintListenerList = onResponseListener.respHintListenerList;
        }
        this.onResponseListener = onResponseListener;
        this.onTransformListener = onTransformListener;

    }

    /**
     * Toasts only on the main thread, because a Toast needs a looper. From any other thread the
     * message goes to the debug log instead.
     */
    private void tips(String msg) {
        if (Looper.myLooper() ==
            Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Log.d("onResponseListener", msg);
        }
    }

    public final ResponseListener<T> addOnRespHintListener(Hint respHintListener) {
        if (respHintListenerList == null) {
            respHintListenerList = new ArrayList<Hint>();
        }
        respHintListenerList.add(respHintListener);
        return this;
    }

    public final void attach(ResponseListener<T> onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    /**
     * Masks to the low nibble, so 0x11 still counts as cache-first while 0x10 alone does not.
     */
    public boolean cacheGoFirst() {
        return (getRequestStrategy() & 0xf) == LOAD_CACHE_GO_FIRST;
    }

    public int getRequestStrategy() {
        return requestStrategy;
    }

    /**
     * True for any non-zero strategy, including the preload bit alone.
     */
    public boolean isCacheEnabled() {
        return getRequestStrategy() != LOAD_NET_ONLY;
    }

    public boolean isCacheOnly() {
        return (getRequestStrategy() & 0xf) == LOAD_CACHE_ONLY;
    }

    /**
     * Example: 0x11 & 0xf0 gives 0x10, so preload is on, while 0x01 gives 0 and preload is off.
     */
    public boolean isPreloadFromCache() {
        return (getRequestStrategy() & 0xf0) == LOAD_PRELOAD_FROM_CACHE;
    }

    public boolean loadFromCacheIfFailed() {
        return (getRequestStrategy() & 0xf) == LOAD_NET_FAILED_THEN_CACHE;
    }

    public void onBackgroudFailure(ApiResult<T> result) {
    }

    /**
     * The converted copy goes to the downstream listener before this listener's own dispatch. Any
     * exception from either step is printed and dropped, so the background load still returns its
     * result. A SUCCESS_PRELOAD_CACHE result whose isSuccess is false reaches no handler.
     */
    public void onBackgroudRespone(ApiResult<T> result) {
        try {
            if (onResponseListener != null && onTransformListener != null) {
                ApiResult<Object> convertedResult = new ApiResult<Object>(result);
                convertedResult.data =
                        onTransformListener.convert(result.data);
                onResponseListener.onBackgroudRespone(convertedResult);
            }
            switch (result.getStatus()) {
                case FAILURE:
                case NULL_OR_BLANK:
                case WRONG_DATA_FROMAT:
                case SERVER_NOT_REACHABLE:
                case FAIL_LOCAL:
                case FAILED_FROM_CACHE:
                case NETWORK_UNAVAILABLE:
                case INTERRUPTED:
                    onBackgroudResponeError(result);
                    break;
                case SUCCESS:
                case SUCCESS_FROM_NET:
                case SUCCESS_FROM_CACHE:
                case SUCCESS_LOCAL:
                    onBackgroudResponeSuccess(result);
                    break;
                case SUCCESS_PRELOAD_CACHE:
                    if (result.isSuccess()) {
                        onBackgroudSuccess(result);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only INTERRUPTED gets a background callback here; every other error status is ignored.
     */
    public void onBackgroudResponeError(ApiResult<T> result) {
        switch (result.getStatus()) {
            case INTERRUPTED:
                onCanceledBackgroud();
                break;
        }

    }

    /**
     * A success status does not guarantee usable data, so isSuccess decides between
     * onBackgroudSuccess and onBackgroudFailure.
     */
    public void onBackgroudResponeSuccess(ApiResult<T> result) {
        if (result.isSuccess()) {
            onBackgroudSuccess(result);
        } else {
            onBackgroudFailure(result);
        }
    }

    public void onBackgroudSuccess(ApiResult<T> result) {
    }

    public void onCanceledBackgroud() {
        Logger2.buildTag("task canceled backgroud");
    }

    /**
     * The default reaction is a short toast of the server message, or a generic failure text when
     * the message is null.
     */
    public void onFailure(ApiResult<T> result) {
        if (result.getMessage() != null) {
            tips(result.getMessage());
        } else {
            tips("接口返回失败信息");
        }
    }

    /**
     * Does the same forwarding and dispatch as onBackgroudRespone but without a catch, so
     * exceptions from the converter or the handlers propagate to the caller.
     */
    public void onResponse(ApiResult<T> result) {
        if (onResponseListener != null && onTransformListener != null) {
            ApiResult<Object> convertedResult = new ApiResult<Object>(result);
            convertedResult.data =
                    onTransformListener.convert(result.data);
            onResponseListener.onResponse(convertedResult);
        }
        switch (result.getStatus()) {
            case FAILURE:
            case NULL_OR_BLANK:
            case WRONG_DATA_FROMAT:
            case SERVER_NOT_REACHABLE:
            case FAIL_LOCAL:
            case FAILED_FROM_CACHE:
            case NETWORK_UNAVAILABLE:
            case INTERRUPTED:
                onResponseError(result);
                break;
            case SUCCESS:
            case SUCCESS_FROM_NET:
            case SUCCESS_FROM_CACHE:
            case SUCCESS_LOCAL:
                onResponseSuccess(result);
                break;
            case SUCCESS_PRELOAD_CACHE:
                if (result.isSuccess()) {
                    onSuccess(result);
                }
                break;
        }
        // Hints stay visible after a preload result, because loading continues past the cache. Any
        // other status ends the request and hides them.
        if (RetStatus.SUCCESS_PRELOAD_CACHE != result.getStatus() && respHintListenerList != null) {
            for (Hint l : respHintListenerList) {
                l.hide();
            }
        }
    }

    public void onResponseError(ApiResult<T> result) {
        switch (result.getStatus()) {

            // These four statuses log a tag and then fall through into the FAIL_LOCAL branch. When
            // the toast switch is on, all six show the status text plus the request URL with the
            // current base URL stripped.
            case FAILURE:
            case NULL_OR_BLANK:
            case WRONG_DATA_FROMAT:
            case SERVER_NOT_REACHABLE:
                Logger2.buildTag("SERVER_NOT_REACHABLE," + result.getMessage());
            case FAIL_LOCAL:
            case FAILED_FROM_CACHE:
                if (isInterfaceErrorToastOn) {
                    tips(result.getStatus().toString() + result
                            .getMeta().getUrl().replace(AppConfig2.INSTANCE.getCurrentBaseUrl(), ""));
                    Logger2.buildTag("interface error:" + result.getStatus().toString() + ":" + result.getMeta());
                }
                break;
            // Network loss is toasted regardless of the switch; INTERRUPTED falls into no case
            // here.
            case NETWORK_UNAVAILABLE:
                tips(result.getStatus().toString());
                break;
        }

        // An error status may still carry isSuccess true, in which case onSuccess runs as well.
        if (result.isSuccess()) {
            onSuccess(result);
        }

    }

    /**
     * As in the background variant, isSuccess picks onSuccess or onFailure for the success
     * statuses.
     */
    public void onResponseSuccess(ApiResult<T> result) {
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(result);
        }
    }

    public void onStart() {
        if (respHintListenerList != null) {
            for (Hint l : respHintListenerList) {
                l.show();
            }
        }
    }

    public void onSuccess(ApiResult<T> result) {
    }
}
