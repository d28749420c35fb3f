/*
 * Pulls a value from a ValueSupplier and wraps it in an ApiResult, notifying the ResponseListener
 * at start, in the background and on completion. A null listener is allowed.
 */
package me.belnovo.zhibo.model.request;

import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;

public class DataLoader<T> {

    private ResponseListener<T> responseListener;
    private ValueSupplier<T> dataSource;

    public DataLoader(ValueSupplier<T> supplier,
                      ResponseListener<T> responseListener) {
        dataSource = supplier;
        this.responseListener = responseListener;
    }

    /**
     * 从本地数据源加载
     */
    protected ApiResult<T> loadLocal(Object... params) {
        // Any exception from the supplier leaves result null, which turns into FAIL_LOCAL. A
        // supplier that returns null still counts as SUCCESS_LOCAL with code 1.
        ApiResult<T> result=null;
        try {
            T data = dataSource.get();
            result = new ApiResult<T>(RetStatus.SUCCESS_LOCAL).setCode(1).setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result==null){
            result = new ApiResult<T>(RetStatus.FAIL_LOCAL);
        }
        // The background callback runs on the calling thread before the result is returned.
        if (responseListener != null) {
           responseListener.onBackgroudRespone(result);
        }
        return result;
    }

    protected void notifyStart() {
        if (responseListener != null) {
            responseListener.onStart();
        }
    }

    protected void notifyResponse(ApiResult<T> result) {
        if (responseListener != null) {
            responseListener.onResponse(result);
        }
    }
}
