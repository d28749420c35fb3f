/*
 * A bottom comment composer with the user's avatar, an input field, a post button and a
 * full-screen transparent backdrop. Posting calls the inherited submit. The result provider here
 * supplies the comment text, reports whether it is empty, and on a button click hides the keyboard
 * and closes. Tapping the backdrop also hides the keyboard and closes.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ImageUtils;

public class CommentInputDialog extends DialogActions<String> {
    private EditText commentInput;
    private RelativeLayout commentBar;
    private Button postButton;
    private ImageView userIcon;

    public CommentInputDialog(Context context) {
        super(context);

    }

    /**
     * If hiding the keyboard through the input view reports failure, it falls back to hiding it
     * via the host activity's decor view. In either case the dialog is dismissed afterwards.
     */
    public void hideKeyboardAndDismiss() {
        if (!AppUtils.hideSoftInput(commentInput)) {
            Window window = getHostActivity().getWindow();
            View decorView = window.getDecorView();
            AppUtils.hideSoftInputFromWindow(decorView);
        }
        dismiss();
    }


    /**
     * Replaces the parent's window params entirely without calling super. The window is anchored
     * at the bottom with full screen width and full height, so the root view covers the screen and
     * can catch taps outside the bar.
     */
    @Override
    protected void setupWindowParams(WindowManager.LayoutParams wmlp) {
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.horizontalMargin = 0;
        wmlp.width = AppUtils.getScreenWidth();
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public DialogActions.ResultProvider<String> createResultProvider() {
        return new DialogActions.ResultProvider<String>() {

            @Override
            public void onButtonClick(int btnIndex) {
                hideKeyboardAndDismiss();
            }

            @Override
            public boolean isEmpty() {
                return commentInput.getText().toString().isEmpty();
            }

            public String getCommentText() {
                return commentInput.getText().toString();
            }

            @Override
            public String getResult() {
                return getCommentText();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_comment);
        commentBar = (RelativeLayout) findViewById(R.id.rl_commment_bar);
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        // The avatar is loaded only when the session has a non-empty icon URL; otherwise the
        // ImageView is left untouched.
        String userIconUrl = UserSession.instance.getUserIcon();
        if (!TextUtils.isEmpty(userIconUrl)) {
            ImageUtils.loadImage(userIcon, userIconUrl);
        }
        commentInput = (EditText) findViewById(R.id.et_input_comments);
        postButton = (Button) findViewById(R.id.btn_post_comment);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The keyboard is requested as soon as the dialog is created. A zero dim amount plus a
        // transparent background leave the content behind the dialog visible.
        AppUtils.showSoftInput(commentInput);
        getWindow().setDimAmount(0);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        findViewById(R.id.fl_input_comment_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardAndDismiss();
            }
        });
    }

}
