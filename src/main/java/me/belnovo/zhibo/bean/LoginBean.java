package me.belnovo.zhibo.bean;

/**
 * 登录 (/m/loginguest, /m/externallogin) 的结果
 */
public class LoginBean {

    private String userId;
    private String name;
    private String thumb;
    private long createDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
