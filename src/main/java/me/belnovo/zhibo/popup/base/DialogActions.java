/*
 * The base of the app's dialogs: a Dialog that hands its result to a confirm listener. submit
 * asks the result provider for the result; an empty result goes to the empty listener instead.
 * Subclasses shape the window in setupWindowParams, applied each time the dialog starts.
 */
package me.belnovo.zhibo.popup.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import me.belnovo.zhibo.utils.AppUtils;

public class DialogActions<T> extends Dialog {
    public static final int BUTTON_CONFIRM = 1;
    public static final int BUTTON_CANCEL = 0;

    private ConfirmListener<T> confirmListener;
    private CommentEmptyListener emptyListener;
    private ResultProvider<T> resultProvider;

    public DialogActions(Context context) {
        super(context);
    }

    public void setOnConfirmListener(ConfirmListener<T> listener) {
        this.confirmListener = listener;
    }

    public void setOnEmptyListener(CommentEmptyListener listener) {
        this.emptyListener = listener;
    }

    /**
     * The default result is null; dialogs with a result override this.
     */
    public ResultProvider<T> createResultProvider() {
        return new ResultProvider<T>() {
            @Override
            public T getResult() {
                return null;
            }
        };
    }

    protected final ResultProvider<T> getResultProvider() {
        if (resultProvider == null) {
            resultProvider = createResultProvider();
        }
        return resultProvider;
    }

    /**
     * Hands the result to the confirm listener, then tells the provider the confirm button was
     * pressed. An empty result only reaches the empty listener.
     */
    public void submit() {
        ResultProvider<T> provider = getResultProvider();
        if (provider.isEmpty()) {
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }
        postResult(provider.getResult());
        provider.onButtonClick(BUTTON_CONFIRM);
    }

    public void postResult(T result) {
        if (confirmListener != null) {
            confirmListener.onConfirm(this, result);
        }
    }

    public Activity getHostActivity() {
        return AppUtils.getActivity(getContext());
    }

    /**
     * Centred, four fifths of the screen wide.
     */
    protected void setupWindowParams(WindowManager.LayoutParams wmlp) {
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        setupWindowParams(wmlp);
        getWindow().setAttributes(wmlp);
    }

    public interface ConfirmListener<T> {
        void onConfirm(Dialog dialog, T result);
    }

    public interface CancelListener {
        void onCancel(Dialog dialog, Object result);
    }

    public interface CommentEmptyListener {
        void onEmpty();
    }

    /**
     * Supplies a dialog's result when it is confirmed.
     */
    public static abstract class ResultProvider<T> {
        public abstract T getResult();

        public boolean isEmpty() {
            return false;
        }

        public void onButtonClick(int btnIndex) {
        }
    }
}
