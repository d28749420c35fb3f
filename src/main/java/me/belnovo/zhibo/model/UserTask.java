/*
 * Sends two user profile requests, an avatar upload and an info update, each as a CachingRequest
 * handed to NetTaskProxy with the caller's listener. Both add an ek parameter holding the current
 * time in milliseconds as decimal text, which passThrough returns unchanged.
 */
package me.belnovo.zhibo.model;

import java.io.File;

import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 用户管理相关请求
 */
public class UserTask extends BaseModel {

    /**
     * toString returns the short code (u, m or f) rather than the constant name.
     */
    public enum Sex {
        Unknow("u"),
        Man("m"),
        Woman("f");

        public final String code;

        Sex(String code) {
            this.code = code;
        }

        public String toString() {
            return code;
        }
    }

    public UserTask(LifecycleOwner owner) {
        super(owner);
    }

    public void uploadAvatar(File file, ResponseListener responseListener) {
        HttpParams params = new HttpParams();
        params.putFile("file", file);

        String token = String.valueOf(System.currentTimeMillis());
        token = passThrough(token);

        params.putString("ek", token);

        CachingRequest request = new CachingRequest("/m/updateuseravatar", params);
        NetTaskProxy(request, responseListener);
    }

    public void updateUserInfo(String userName, Sex sex, String signature, String areaId, ResponseListener responseListener) {
        HttpParams params = new HttpParams();
        params.putString("userName", userName);
        params.putObject("sex", sex);
        params.putString("signature", signature);
        params.putString("areaId", areaId);

        String token = String.valueOf(System.currentTimeMillis());
        token = passThrough(token);

        params.putString("ek", token);

        CachingRequest request = new CachingRequest("/m/updateuserinfo", params);
        NetTaskProxy(request, responseListener);
    }

    private static String passThrough(String str) {
        return str;
    }

}
