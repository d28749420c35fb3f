/*
 * Performs guest login. It sends the given mac value as the userName parameter to /m/loginguest
 * and returns the controller for that request, while the parsed LoginBean goes to the listener.
 */
package me.belnovo.zhibo.model;

import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 登录相关Model
 */
public class LoginControl extends BaseModel {

    public LoginControl(LifecycleOwner owner) {
        super(owner);
    }

    public RequestController<LoginBean> loginGuest(String mac, ResponseListener<LoginBean> responseListener) {
        HttpParams params = new HttpParams();
        params.putString("userName", mac);

        return exec("/m/loginguest", params, LoginBean.class, responseListener);
    }
}
