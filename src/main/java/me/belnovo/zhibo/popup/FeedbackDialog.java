/*
 * A feedback dialog for one channel: the user picks a reason from a radio group and posts it. The
 * post button maps the checked radio id to a reason code. With no reason chosen it asks the user
 * to pick one; otherwise it sends a UserReportBean through StatisticsControl and closes.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.bean.UserReportBean;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ToastUtils;

public class FeedbackDialog extends DialogActions {
    private Button postButton;
    private RadioGroup reasonGroup;
    private RadioButton wrongChannelBox;
    private RadioButton lagBox;
    private RadioButton cannotPlayBox;
    private String channelId;

    public FeedbackDialog(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams wmlp) {
        super.setupWindowParams(wmlp);
        // Keeps the parent's window settings and only fixes the width at 307 dp converted to
        // pixels.
        wmlp.width = AppUtils.dpToPx(307);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        wrongChannelBox = findViewById(R.id.cb_wrong_channel);
        lagBox = findViewById(R.id.cb_lag);
        cannotPlayBox = findViewById(R.id.cb_can_not_play);
        postButton = findViewById(R.id.btn_post);
        reasonGroup = findViewById(R.id.rg_feedback);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 means no radio is checked, and 1, 2 and 3 correspond to the
                // wrong-channel, lag and cannot-play radios. For example, with lag checked the
                // code is 2, so UserReportBean(channelId, 2) is sent.
                int reason = 0;
                switch (reasonGroup.getCheckedRadioButtonId()) {
                    case R.id.cb_can_not_play:
                        reason = 3;
                        break;
                    case R.id.cb_lag:
                        reason = 2;
                        break;
                    case R.id.cb_wrong_channel:
                        reason = 1;
                        break;
                }
                // With nothing checked, a toast is shown and the dialog stays open.
                if (reason == 0) {
                    ToastUtils.showShort("请勾选反馈内容");
                } else {
                    StatisticsControl.getInstance().onEvent(new UserReportBean(channelId, reason));
                    dismiss();
                }
            }
        });
    }
}
