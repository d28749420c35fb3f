/*
 * A confirm-only notice with the cancel button hidden and no confirm listener of its own.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;

import me.belnovo.zhibo.popup.base.BaseDialog;

public class StorageLowDialog extends BaseDialog {


    public StorageLowDialog(final Context context) {
        super(context);
        setCancelVisible(false);
        setMessage("您的存储空间不足, 清理手机空间后, 再下载");
        setConfirmText("我知道了");
    }
}
