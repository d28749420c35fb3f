/*
 * The notice shown once a VIP purchase has gone through; PayActivity closes it after a second.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import me.belnovo.zhibo.R;

public class VipSuccessDialog extends Dialog {

    public VipSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_success);
    }
}
