/*
 * A confirm-only warning with the cancel button hidden. Confirming opens SettingActivity using the
 * context given to the constructor, which is final so the listener can capture it.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;

import me.belnovo.zhibo.activity.SettingActivity;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.ActivityNavigator;

public class CellularWarningDialog extends BaseDialog {


    public CellularWarningDialog(final Context context) {
        super(context);
        setCancelVisible(false);
        setMessage("您当前处于蜂窝网络, 若要继续下载, 请在[设置]中更改");
        setConfirmText("更改");
        setOnConfirmListener(new DialogActions.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, Object obj) {
                ActivityNavigator.startActivity(context, SettingActivity.class);
            }
        });
    }
}
