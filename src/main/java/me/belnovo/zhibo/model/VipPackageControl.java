/*
 * Loads the VIP package list. It sends an empty parameter set to the m/price path, whose query
 * string sets encrypt=0, and returns the request controller while the parsed VipPackageBean goes
 * to the callback.
 */
package me.belnovo.zhibo.model;

import me.belnovo.zhibo.bean.VipPackageBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * Vip 套餐查询数据
 */

public class VipPackageControl extends BaseModel {
    public VipPackageControl(LifecycleOwner owner) {
        super(owner);
    }

    public RequestController<VipPackageBean> loadVipPackages(ResponseListener<VipPackageBean> callback) {
        CachingRequest cachingRequest = new CachingRequest("m/price?encrypt=0",
                new HttpParams(),
                VipPackageBean.class);

        return exec(cachingRequest, callback);
    }

}
