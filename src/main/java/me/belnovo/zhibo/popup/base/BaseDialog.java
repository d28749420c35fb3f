/*
 * A DialogActions with the common chrome: a message, a checkbox, and cancel and confirm buttons
 * around the subclass's own layout (setContentView puts it between the message and the buttons).
 * Confirm submits the result and closes; cancel, back included, calls the cancel listener. The
 * setters work before or after the dialog is created.
 */
package me.belnovo.zhibo.popup.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import me.belnovo.zhibo.R;

public class BaseDialog<T> extends DialogActions<T> {
    private TextView messageView;
    private ViewGroup contentView;
    private CheckBox checkBox;
    private TextView confirmButton;
    private TextView cancelButton;

    private String message;
    private String confirmText;
    private String checkBoxText;
    private boolean cancelVisible = true;
    private boolean checkBoxVisible;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CancelListener cancelListener;

    public BaseDialog(Context context) {
        super(context);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(BaseDialog.this, null);
                }
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
        refreshViews();
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        refreshViews();
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
        refreshViews();
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
        refreshViews();
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
        refreshViews();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        refreshViews();
    }

    public void setConfirmListener(ConfirmListener<T> listener) {
        setOnConfirmListener(listener);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public Activity getActivity() {
        return getHostActivity();
    }

    private void refreshViews() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        checkBox.setText(checkBoxText);
        checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.dialog_base);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        contentView = (ViewGroup) findViewById(R.id.fl_dialog_content);
        checkBox = (CheckBox) findViewById(R.id.cb_dialog);
        confirmButton = (TextView) findViewById(R.id.btn_dialog_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        refreshViews();
    }

    /**
     * Puts the subclass's layout inside the chrome, between the message and the buttons.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView, true);
    }
}
