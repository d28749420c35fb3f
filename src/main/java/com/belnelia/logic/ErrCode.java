package com.belnelia.logic;

/**
 * 错误码: 1 网络出错, 2 没有广告, 3 以上为调用出错
 */
public class ErrCode {
    public static final ErrCode OK = new ErrCode(0, "ok");
    public static final ErrCode NOT_WIFI = new ErrCode(1, "network unavailable");
    public static final ErrCode HTTP_EXCEPTION = new ErrCode(1, "http error");
    public static final ErrCode TIMEOUT = new ErrCode(1, "timeout");
    public static final ErrCode DOWNLOAD_CANCEL = new ErrCode(1, "download canceled");
    public static final ErrCode UNKNOW = new ErrCode(2, "no ad");
    public static final ErrCode PLATFORM_NONE = new ErrCode(2, "no platform");
    public static final ErrCode SSP_CLOSED = new ErrCode(2, "no platform on ad space");
    public static final ErrCode NO_ADSPACE = new ErrCode(2, "no such ad space");
    public static final ErrCode UNKNOW_PLATFORM = new ErrCode(2, "no adapter for platform");
    public static final ErrCode WRONG_AD_FORMAT = new ErrCode(2, "wrong ad format");
    public static final ErrCode AD_SERIAL_ERROR = new ErrCode(2, "ad came after timeout");
    public static final ErrCode NO_CONTEXT = new ErrCode(3, "no context");
    public static final ErrCode CANT_CREATE_VIEW = new ErrCode(4, "can't create view");
    public static final ErrCode REG_ERROR = new ErrCode(5, "not registered");

    public int code;
    public String message;

    public ErrCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrCode copy(ErrCode err) {
        return new ErrCode(err.code, err.message);
    }

    public ErrCode to(ErrCode err) {
        code = err.code;
        message = err.message;
        return this;
    }

    public ErrCode with(Object... args) {
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            sb.append(sb.length() == message.length() ? ": " : ", ").append(arg);
        }
        message = sb.toString();
        return this;
    }

    @Override
    public String toString() {
        return "ErrCode{" + code + ", " + message + "}";
    }
}
