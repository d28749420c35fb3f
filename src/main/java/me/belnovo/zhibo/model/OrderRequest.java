package me.belnovo.zhibo.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import me.belnovo.zhibo.bean.AlipyPayResult;
import me.belnovo.zhibo.listener.ModelListener;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.request.ApiResponse;
import me.belnovo.zhibo.model.request.RequestTask;
import me.belnovo.zhibo.model.request.RetStatus;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.http.RequestParams;

public class OrderRequest extends BaseModel {
    public OrderRequest(ModelListener listener) {
        super(listener);
    }

    public RequestTask createOrder(String pid, ResponseListener listener) {
        RequestParams params = new RequestParams();
        params.putString("pid", pid);
        return exec(new CachingRequest<String>("/m/createorder", params), listener, false);
    }

    @SuppressLint("StaticFieldLeak")
    public void pay(final Activity activity, final String pid, final ResponseListener listener) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                ApiResponse result = null;
                try {
                    result = createOrder(pid, new ResponseListener<String>() {
                        @Override
                        public void onSuccess(ApiResponse result) {

                        }

                        @Override
                        public void onFailure(ApiResponse result) {
                            Logger2.buildTag("pay failed");
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    result = new ApiResponse();
                    result.setCode(0);
                    result.setMessage("请求失败");
                } else {
                    if (result.isSuccess()) {
                        Logger2.buildTag("order info :" + result.getMessage());
                        PayTask alipy = new PayTask(activity);
                        Map<String, String> map = alipy.payV2(result.getMessage(), true);
                        AlipyPayResult payResult = new AlipyPayResult(map);
                        result = ApiResponse.success(RetStatus.SUCCESS);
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
            protected void onPostExecute(ApiResponse result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        }.execute();
    }

}
