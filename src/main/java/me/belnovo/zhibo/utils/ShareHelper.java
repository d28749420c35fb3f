/*
 * Builds a webpage-type share and sends it through ShareSDK to WeChat Moments, WeChat chat or QQ.
 * Each method fills a ShareParams, looks up the platform by name, attaches the caller's listener
 * and starts the share. The outcome arrives only through that listener. None of the three methods
 * uses the context argument.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareHelper {

    /**
     * Moments receives only a title, a link and an image; no description text is set.
     */
    public static void shareToWechatMoments(Context context, String title, String url,
                                            String imgUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(listener); // Callback
        qq.share(sp);
    }

    public static void shareToWechat(Context context, String title, String content, String url,
                                     String imgUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        qq.setPlatformActionListener(listener); // Callback
        qq.share(sp);
    }

    public static void shareToQQ(Context context, String title, String content, String url,
                                 String imgUrl, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        // QQ takes the link through setTitleUrl rather than setUrl. The same imgUrl is passed as
        // both the image URL and the image path.
        sp.setTitleUrl(url);
        sp.setImageUrl(imgUrl);
        sp.setImagePath(imgUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener); // Callback
        qq.share(sp);
    }
}
