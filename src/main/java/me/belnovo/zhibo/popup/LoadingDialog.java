/*
 * A ProgressDialog with a custom layout and an optional message that can be set with withMessage
 * before or after creation. The message is held in a field, and refreshMessageView applies it
 * whenever the views exist. It is called both from withMessage and at the end of view binding in
 * onCreate.
 */
package me.belnovo.zhibo.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;

public class LoadingDialog extends ProgressDialog {
    ProgressBar progressBar;
    TextView messageView;
    ViewGroup rootLayout;
    String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog withMessage(String message) {
        this.message = message;
        refreshMessageView();
        return this;
    }

    /**
     * A null message hides the label and makes the root transparent, leaving only the spinner. Any
     * non-null message, even an empty one, is shown on a white background.
     */
    void refreshMessageView() {
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                messageView.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_stlib);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        messageView = (TextView) findViewById(R.id.tv);
        rootLayout = (ViewGroup) findViewById(R.id.ll_root);
        refreshMessageView();
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.color.transparent));

    }
}
