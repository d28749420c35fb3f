/*
 * A BaseDialog subclass that only forwards its context to the parent constructor.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;

import me.belnovo.zhibo.popup.base.BaseDialog;

public class ContextDialog extends BaseDialog {


    public ContextDialog(Context context) {
        super(context);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }
}
