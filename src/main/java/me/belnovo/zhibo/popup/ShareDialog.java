/*
 * A bottom share panel with three share targets and a close button. Callers supply one click
 * listener per target through the setters. onCreate binds them to the buttons only once, so they
 * must be set before the dialog is first created; a listener set afterwards is not bound.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.AppUtils;

public class ShareDialog extends DialogActions {
    private View closeButton;
    private View wechatButton;
    private View wechatMomentsButton;
    private View qqButton;
    private View.OnClickListener wechatListener, wechatMomentsListener, qqListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setWechatListener(View.OnClickListener wechatListener) {
        this.wechatListener = wechatListener;
    }

    /**
     * Replaces the parent's window params entirely: bottom gravity, full screen width, and height
     * wrapped to the content.
     */
    @Override
    protected void setupWindowParams(WindowManager.LayoutParams wmlp) {
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.horizontalMargin = 0;
        wmlp.width = AppUtils.getScreenWidth();
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setQqListener(View.OnClickListener qqListener) {
        this.qqListener = qqListener;
    }

    public void setWechatMomentsListener(View.OnClickListener wechatMomentsListener) {
        this.wechatMomentsListener = wechatMomentsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        closeButton = findViewById(R.id.share_dialog_close);
        wechatButton = findViewById(R.id.share_type_wechat);
        wechatMomentsButton = findViewById(R.id.share_type_wechatcomments);
        qqButton = findViewById(R.id.share_type_qq);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // A null listener leaves that button without a click handler.
        wechatButton.setOnClickListener(wechatListener);
        wechatMomentsButton.setOnClickListener(wechatMomentsListener);
        qqButton.setOnClickListener(qqListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; no share listener is called.
                dismiss();
            }
        });
    }
}
