// Stand-in for ShareSDK's WeChat app-extend message content, as WXEntryActivity reads it.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
