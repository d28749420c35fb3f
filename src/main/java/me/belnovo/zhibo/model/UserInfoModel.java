/*
 * Loads the current user's profile from /m/userinfo and, once the response is parsed, copies its
 * id, name, avatar and VIP state into the shared UserSession before the listener is served by
 * exec.
 */
package me.belnovo.zhibo.model;

import me.belnovo.zhibo.bean.UserInfoBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.StringUtils;
import me.belnovo.zhibo.utils.http.HttpParams;

public class UserInfoModel extends BaseModel {
    public UserInfoModel(LifecycleOwner listener) {
        super(listener);
    }
    public void loadUserInfo(ResponseListener<UserInfoBean> listener) {
        HttpParams params = new HttpParams();
        CachingRequest<UserInfoBean> request = new CachingRequest<UserInfoBean>("/m/userinfo", params, UserInfoBean.class)  {
            @Override
            public void onParsed(UserInfoBean result) {
                // The id is turned into a string by concatenation. The VIP expiry is read only
                // when it is non-empty, and Long.parseLong throws NumberFormatException if it is
                // not a whole number.
                UserSession.instance.setUserId(""+result.getUserId());
                UserSession.instance.setUserName(result.getName());
                UserSession.instance.setUserIcon(result.getThumb());
                UserSession.instance.setVipOverride(Boolean.valueOf(result.isIsVIP()));
                if (StringUtils.isNotEmpty(result.getVipExpireDate())){
                    long date = Long.parseLong(result.getVipExpireDate());
                    UserSession.instance.setVipDate(date);
                }
            }
        };
        exec(request, listener);
    }
}
