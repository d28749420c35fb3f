/*
 * A process-wide overlay panel that shows debug text from a TextSource in a PopupWindow.
 * getOrCreate builds the single instance. Text can be given before the panel exists; updateText
 * then only records the source and interval, and showPanel replays them after inflating the views.
 * A positive interval polls the source on a timer and hides the manual refresh button, while zero
 * shows the text once and reveals the button. hide closes the window, stops the timer and drops
 * the singleton.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.CountdownTimer;

public class DebugConsole {
    private static DebugConsole instance;
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private TextView logView;
    private TextView upButton;
    private TextView downButton;
    private TextView closeButton;
    private TextView updateLogView;
    private long intervalMs;
    private CountdownTimer timer;
    private TextSource textSource;

    private DebugConsole(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null until getOrCreate is called, and again after hide.
     */
    public static DebugConsole getInstance() {
        return instance;
    }

    /**
     * The context passed on first creation is kept for the panel's whole life; later calls ignore
     * their argument.
     */
    public static DebugConsole getOrCreate(Context context) {
        if (instance == null) {
            instance = new DebugConsole(context);
        }
        return instance;
    }

    public void showText(final String text) {
        updateText(new TextSource() {
            @Override
            public String getText() {
                return text;
            }
        }, 0);
    }

    /**
     * Any positive interval only selects timer mode, since the timer period is fixed at 1000
     * inside updateText.
     */
    public void showSupplier(TextSource source) {
        updateText(source, 1000);
    }

    public void updateText(final TextSource source, long intervalMs) {
        textSource = source;
        this.intervalMs = intervalMs;
        if (updateLogView != null) {
            if (intervalMs > 0) {
                // Cancels the previous timer so that switching sources never leaves two timers
                // writing to logView.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountdownTimer(0l, 1000, new CountdownTimer.TimerCallback() {
                    @Override
                    public boolean onInternal(int left, CountdownTimer timer) {
                        logView.setText(source.getText());
                        return false;
                    }
                });
                timer.start();
                updateLogView.setVisibility(View.GONE);
            } else {
                if (timer != null) {
                    timer.cancel();
                }
                logView.setText(source.getText());
                updateLogView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showPanel() {

        // The context must resolve to a BaseActivity; its content view anchors every placement of
        // the window.
        final View anchor = ((BaseActivity) AppUtils.findActivity(context)).getContentView();
        if (popupWindow == null) {
            View contentView = inflater.inflate(R.layout.layout_console, null, false);
            logView = (TextView) contentView.findViewById(R.id.tv);
            upButton = (TextView) contentView.findViewById(R.id.tv_position_up);
            downButton = (TextView) contentView.findViewById(R.id.tv_position_down);
            closeButton = (TextView) contentView.findViewById(R.id.tv_btn_close);
            updateLogView = (TextView) contentView.findViewById(R.id.tv_update_player_log);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            updateLogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textSource != null) {
                        logView.setText(textSource.getText());
                    }
                }
            });
            // The panel is moved by dismissing it and showing it again at the top or bottom of the
            // anchor.
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
                }
            });
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                }
            });
            // This runs after the views above are bound and before the window is created, because
            // updateText only needs logView and updateLogView.
            if (textSource != null) {
                updateText(textSource, intervalMs);
            }
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            ColorDrawable backgroundDrawable = new ColorDrawable(Color.parseColor("#80000000"));
            popupWindow.setBackgroundDrawable(backgroundDrawable);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setHeight(AppUtils.dpToPx(300));
        } else {
            // On later calls the existing window is dismissed, so the show below places it fresh
            // at the bottom.
            popupWindow.dismiss();
        }

        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        // Clearing the singleton means the next getOrCreate builds a new console with new views.
        instance = null;
        popupWindow.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface TextSource {
        String getText();
    }
}
