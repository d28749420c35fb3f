/*
 * Base for stat records that captures the current user id and the app version code, as strings,
 * when each instance is created.
 */
package me.belnovo.zhibo.bean.stat;

import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.AppUtils;

/**
 * 数据统计Bean 基类
 */

public class StatBaseBean {
    protected String uid = UserSession.instance.getUserId();
    protected String version = AppUtils.getVersionCode() + "";
}
