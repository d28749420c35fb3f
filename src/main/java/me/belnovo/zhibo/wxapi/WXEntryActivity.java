/*
 * Receives callbacks from the chat client through the ShareSDK handler base class. An app-message
 * request relaunches this app through its launcher intent, and a show-message request shows the
 * extension info of an app-extend payload in a short toast. Each callback logs its name first and
 * does nothing for a null message.
 */
package me.belnovo.zhibo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import me.belnovo.zhibo.utils.Logger2;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    // 处理微信发出的向第三方应用请求app message
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Logger2.log("onGetMessageFromWXReq");
        if (msg != null) {
            // Asking for this package's own launch intent reopens the app at its launcher entry
            // point.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    // 处理微信向第三方应用发起的消息
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Logger2.log("onShowMessageFromWXReq");
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
