// Stand-in for ShareSDK's store of a platform's signed-in account (held in memory).
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;
    private long expiresTime;
    private String userName;

    void signIn(String userId, String token, long expiresTime, String userName) {
        this.userId = userId;
        this.token = token;
        this.expiresTime = expiresTime;
        this.userName = userName;
    }

    void clear() {
        signIn(null, null, 0, null);
    }

    boolean isValid() {
        return token != null && System.currentTimeMillis() < expiresTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUserName() {
        return userName;
    }

    // A locally made account has no token secret, picture, gender or place: these are null.
    public String getTokenSecret() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String get(String key) {
        return null;
    }
}
