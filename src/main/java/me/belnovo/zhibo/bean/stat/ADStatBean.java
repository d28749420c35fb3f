/*
 * Ad statistics record built on StatBaseBean, so each instance also carries the user id and
 * version code captured by the base class. The constructor fixes logid at 107 and stores the slot,
 * group, union, resource and action ids. Only the five ids have getters and setters. toString
 * prints every field, including the inherited uid and version.
 */
package me.belnovo.zhibo.bean.stat;

public class ADStatBean extends StatBaseBean {
     /**
      * Package-private with no getter or setter, so it stays 107 after construction unless code in
      * this package changes it.
      */
     int logid;

    int slotId;

    int groupId;
    int unionId;
    int resId;
    int action;

    /**
     * The base class's field initialisers run before this body, so uid and version are already
     * filled in when these assignments happen.
     */
    public ADStatBean(int slotId,int groupId, int unionId, int resId, int action) {
        logid = 107;
        this.slotId = slotId;
        this.groupId = groupId;
        this.unionId = unionId;
        this.resId = resId;
        this.action = action;
    }



    public int getAction() {
        return action;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getResId() {
        return resId;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getUnionId() {
        return unionId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setUnionId(int unionId) {
        this.unionId = unionId;
    }

    /**
     * uid and version are quoted because they are strings; the numeric ids print bare.
     */
    @Override
    public String toString() {
        return "ADStatBean{" +
                "logid=" + logid +
                ", uid='" + uid + '\'' +
                ", slotId=" + slotId +
                ", version='" + version + '\'' +
                ", groupId=" + groupId +
                ", unionId=" + unionId +
                ", resId=" + resId +
                ", action=" + action +
                '}';
    }
}
