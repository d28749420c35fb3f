// Stand-in for ShareSDK's WeChat message, as WXEntryActivity reads it.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
