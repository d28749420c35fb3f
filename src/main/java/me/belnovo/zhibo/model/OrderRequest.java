/*
 * Creates orders on the server and runs the Alipay payment for them. pay runs on an AsyncTask: in
 * the background it executes the createorder request synchronously, hands the returned message to
 * PayTask.payV2 as the order string and turns the outcome into an ApiResult. That result reaches
 * the listener on the main thread, where code 1 means paid and code 0 means failed.
 */
package me.belnovo.zhibo.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import me.belnovo.zhibo.bean.AlipyPayResult;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.model.request.RetStatus;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.http.HttpParams;

public class OrderRequest extends BaseModel {
    public OrderRequest(LifecycleOwner listener) {
        super(listener);
    }

    /**
     * Posts the product id to /m/createorder and returns the controller without running it; pay
     * calls execute() on it to wait for the result.
     */
    public RequestController createOrder(String pid, ResponseListener listener) {
        HttpParams params = new HttpParams();
        params.putString("pid", pid);
        return exec(new CachingRequest<String>("/m/createorder", params), listener, false);
    }

    @SuppressLint("StaticFieldLeak")
    public void pay(final Activity activity, final String pid, final ResponseListener listener) {
        new AsyncTask<Void, Void, ApiResult>() {
            @Override
            protected ApiResult doInBackground(Void... voids) {
                ApiResult result = null;
                try {
                    // This listener only logs failures; pay uses the value returned by execute()
                    // instead.
                    result = createOrder(pid, new ResponseListener<String>() {
                        @Override
                        public void onSuccess(ApiResult result) {

                        }

                        @Override
                        public void onFailure(ApiResult result) {
                            Logger2.buildTag("pay failed");
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A thrown exception or a null result both become a failure with code 0 and the
                // message "请求失败".
                if (result == null) {
                    result = new ApiResult();
                    result.setCode(0);
                    result.setMessage("请求失败");
                } else {
                    // An unsuccessful order result is passed to the listener unchanged, without
                    // starting a payment.
                    if (result.isSuccess()) {
                        Logger2.buildTag("order info :" + result.getMessage());
                        PayTask alipy = new PayTask(activity);
                        // payV2 blocks until the payment flow finishes, which is why it runs in
                        // doInBackground.
                        Map<String, String> map = alipy.payV2(result.getMessage(), true);
                        AlipyPayResult payResult = new AlipyPayResult(map);
                        // The order result is replaced: the message becomes the payment memo and
                        // the code is set from the payment outcome.
                        result = ApiResult.success(RetStatus.SUCCESS);
                        result.setMessage(payResult.getMemo());
                        if (payResult.isPaySuccess()) {
                            result.setCode(1);
                        } else {
                            result.setCode(0);
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ApiResult result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        }.execute();
    }

}
