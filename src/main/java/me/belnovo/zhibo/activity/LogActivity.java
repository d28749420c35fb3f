/*
 * Shows one block of text: the string passed as the "text" extra by show, or, when none was given,
 * every entry of LogUtils2.logHistory joined with newlines.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.LogUtils2;

public class LogActivity extends BaseActivity {

    private TextView logView;
    private String logText;

    public static void show(Context context) {
        // Passing null makes initViews fall back to the log history.
        show(context, null);
    }

    public static void show(Context context, String text) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        logText = getIntent().getStringExtra("text");
        logView = (TextView) findViewById(R.id.tv_log);
        if (logText != null) {
            logView.setText(logText);
        } else {
            StringBuilder b = new StringBuilder();
            // A null history gives an empty view; each entry is followed by "\n", e.g. ["a","b"]
            // gives "a\nb\n".
            if (LogUtils2.logHistory != null) {
                for (String s : LogUtils2.logHistory) {
                    b.append(s);
                    b.append("\n");
                }
            }

            logView.setText(b);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
    }
}
