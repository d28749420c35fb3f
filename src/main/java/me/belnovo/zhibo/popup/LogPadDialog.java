/*
 * A transparent dialog that lists lines collected by the static appendLog. The line buffer is
 * static, so logging works with no dialog open and every dialog instance sees the same lines.
 * refreshTimer is started each time the dialog is shown and cancelled on dismiss. While it runs, it repeatedly
 * copies the buffer into the list adapter and the hidden text view.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.choice.SimpleListAdapter;
import me.belnovo.zhibo.utils.CountdownTimer;

public class LogPadDialog extends Dialog {
    private static List<String> logLines = new ArrayList<>();
    private ListView listView;
    private TextView logView;
    private View clearButton;
    private CountdownTimer refreshTimer = new CountdownTimer(500, 1000, new CountdownTimer.TimerCallback() {
        @Override
        public boolean onInternal(int left, CountdownTimer timer) {
            logView.setText(logLines.toString());
            adapter.setItems(logLines);
            return false;
        }
    });
    SimpleListAdapter<String> adapter = new SimpleListAdapter<>(null);

    public LogPadDialog(Context context) {
        super(context);
    }

    /**
     * The buffer is not a rolling window: adding a 101st line empties it entirely, so the count
     * drops from 101 to 0.
     */
    public static void appendLog(String log) {
        logLines.add(log);
        if (logLines.size() > 100) {
            logLines.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_log_pad);
        logView = (TextView) findViewById(R.id.tv_log);
        clearButton = findViewById(R.id.btn_clear);
        logView.setText(logLines.toString());
        // The text view keeps receiving the joined buffer from the timer but stays hidden; the
        // list is what the user sees.
        logView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        adapter.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.setGravity(Gravity.LEFT);
        adapter.setTextColor(Color.WHITE);
        adapter.setItems(logLines);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.color.transparent));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared static buffer, not just this view, so earlier lines are also
                // gone for later dialogs.
                logLines.clear();
                logView.setText("");
                adapter.clearAndNotify();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshTimer.cancel();
            }
        });
        refreshTimer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshTimer.cancel();
        refreshTimer.start();
    }
}
