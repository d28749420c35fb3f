/*
 * Holds a user's account summary: creation time as a long, a VIP flag, a message count, name,
 * thumbnail, numeric user id and a VIP expiry string. Accessors read and write each field
 * directly.
 */
package me.belnovo.zhibo.bean;

public class UserInfoBean {

    /**
     * A raw long with no unit applied here, while vipExpireDate stays as text and is never parsed
     * in this class.
     */
    private long createDate;
    private boolean isVIP;
    private int msgCount;
    private String name;
    private String thumb;
    private int userId;
    private String vipExpireDate;

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    /**
     * Returns false until setIsVIP(true) is called.
     */
    public boolean isIsVIP() {
        return isVIP;
    }

    public void setIsVIP(boolean isVIP) {
        this.isVIP = isVIP;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public static class createDate {
    }
}
