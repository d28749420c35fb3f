/*
 * Playability report for one pid: it reads the current user id when created, stores the boolean
 * result as 1 or 0 and fixes logid at 106.
 */
package me.belnovo.zhibo.bean.statistics;

import me.belnovo.zhibo.model.user.UserSession;

public class VodPlayable {
    private String uid = UserSession.instance.getUserId();
    private String pid;
    private int isok;
    /**
     * Has no getter or setter, so it keeps the value 106 set by the constructor.
     */
    private int logid;

    public VodPlayable(String pid, boolean isok) {
        this.pid = pid;
        // For example, true is stored as 1 and false as 0; setIsok later accepts any int, not only
        // these two.
        this.isok = isok ? 1 : 0;
        logid = 106;
    }

    public int getIsok() {
        return isok;
    }

    public String getPid() {
        return pid;
    }

    public String getUid() {
        return uid;
    }

    public void setIsok(int isok) {
        this.isok = isok;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
