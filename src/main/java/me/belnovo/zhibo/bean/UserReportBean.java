/*
 * Builds a user report record with logid 108; version and uid are read from AppUtils and
 * UserSession at construction, and no accessor exposes any field.
 */
package me.belnovo.zhibo.bean;

import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.AppUtils;

/**
 * 用户上报信息
 */
public class UserReportBean {
    private int logid = 108;
    private String version = AppUtils.getVersionName();
    private String uid = UserSession.INSTANCE.getUserId();

    public UserReportBean(String cid, int type) {
        this.type = type;
        this.cid = cid;
    }

    private int type;
    private String cid;
}
