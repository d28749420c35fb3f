/*
 * Outcome codes for a load, each with display text that toString returns and that ResponseListener
 * shows in toasts.
 */
package me.belnovo.zhibo.model.request;

public enum RetStatus {
    NETWORK_UNAVAILABLE("网络无法连接，请检查网络"), SERVER_NOT_REACHABLE("无法连接服务器"), WRONG_DATA_FROMAT("服务器返回数据格式错误"), NULL_OR_BLANK(
            "服务器返回为空"), INTERRUPTED("中断"), SUCCESS_FROM_NET(
            "RetStatus:SUCCESS_FROM_NET"), SUCCESS_FROM_CACHE(
            "RetStatus:SUCCESS_FROM_CACHE"), FAILED_FROM_CACHE("RetStatus:FAILED_FROM_CACHE"),
    SUCCESS_PRELOAD_CACHE("RetStatus:缓存预加载"),
    SUCCESS_LOCAL("RetStatus:SUCCESS_LOCAL"), FAIL_LOCAL("RetStatus:FAIL_LOCAL"), SUCCESS(
            "success"), FAILURE("failure");
    String str;

    RetStatus(String str) {
        this.str = str;
    }

    /**
     * Only the four network and server failures count here; FAILURE, FAIL_LOCAL, FAILED_FROM_CACHE
     * and INTERRUPTED do not.
     */
    public boolean isFailRequest() {
        return NETWORK_UNAVAILABLE == this
               || SERVER_NOT_REACHABLE == this
               || WRONG_DATA_FROMAT == this
               || NULL_OR_BLANK == this;
    }

    @Override
    public String toString() {
        return str;
    }


}
