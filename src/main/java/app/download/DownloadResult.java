package app.download;

/**
 * 下载结果: 0 完成(message 为最终文件路径), 1 出错, 2 暂停, 3 取消, 4 网络不可用, 5 卡顿
 */
public class DownloadResult {
    public int code;
    public String message;

    public DownloadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadResult{code=" + code + ", message='" + message + "'}";
    }
}
