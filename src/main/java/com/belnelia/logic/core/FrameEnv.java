package com.belnelia.logic.core;

public class FrameEnv {

    static FrameEnv instance;

    public static FrameEnv get() {
        if (instance == null)
            instance = new FrameEnv();
        return instance;
    }

    public static FrameEnv getEnv() {
        return instance;
    }

    public static synchronized FrameEnv load() {
        if (instance == null)
            instance = new FrameEnv();
        return instance;
    }

    boolean debug = false;

    String appid = "YOUR_APP_ID";

    String appSecret = "YOUR_APP_SECRET";

    private String version = String.valueOf(1017);

    private String serverUrl = StringTable.decrypt(1);

    private boolean localPlugin;

    public boolean singleInstance;

    public FrameEnv() {

        this.debug = false;
        this.localPlugin = false;
        this.singleInstance = true;

    }

    public String getAppid() {
        return appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public <T> T getExtProperty(String key, T defaultValue) {
        return defaultValue;
    }

    public String getKey() {
        return "YOUR_KEY";
    }

    public String getpUrl() {
        return serverUrl;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLocalPlugin() {
        return localPlugin;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
