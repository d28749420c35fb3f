/*
 * Shows a LoadingDialog, optionally with a message, as a Hint so a request can show and dismiss
 * it. With a null context no dialog is made, and show and hide then do nothing. Exceptions thrown
 * while showing or dismissing are printed and swallowed, so a failed dialog call never breaks the
 * request flow.
 */
package me.belnovo.zhibo.model.hint;

import android.app.Dialog;
import android.content.Context;

import me.belnovo.zhibo.popup.LoadingDialog;

public class DialogHint implements Hint {
    private Dialog dialog;

    public DialogHint(Context mContext) {
        this(mContext,null);
    }


    public DialogHint(Context mContext, String msg) {
        if (mContext != null) {
            dialog = createDialog(mContext, msg);
        }
    }

    private Dialog createDialog(Context mContext, String msg) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        if (msg != null) {
            dialog.withMessage(msg);
        }
        return dialog;
    }

    @Override
    public void show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
