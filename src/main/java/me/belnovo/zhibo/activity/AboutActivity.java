/*
 * About screen that shows the app name and version. A long press on the icon appends build time
 * and revision strings to that text. The icon's throttled click opens InputCommandDialog.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.listener.ClickThrottleListener;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.utils.DeviceUtil;

public class AboutActivity extends BaseActivity {
    private View icon;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_about);
        setTitle("关于");
    }

    @Override
    protected void bindListeners() {
        // Uses the icon field that initViews assigns, so icon must be non-null by the time this
        // runs.
        super.bindListeners();
        this.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Concatenates the app name, the version name, "_buildtime" plus the build_time
                // string, and "_v" plus the svn_version string.
                AboutActivity.this.infoText.setText(DeviceUtil.getContext().getResources().getText(R.string.app_name) + DeviceUtil.getVersionName() + "_buildtime" + DeviceUtil.getString((int) R.string.build_time) + "_v" + DeviceUtil.getString((int) R.string.svn_version));
                // Returning false leaves the long press unconsumed, so the click listener may
                // still fire on release.
                return false;
            }
        });
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        this.icon = contentView.findViewById(R.id.iv_app_icon);
        this.infoText = (TextView) contentView.findViewById(R.id.tv_info);
        // Starts with the short text, app name followed by version name. The long press replaces
        // it with the extended form.
        this.infoText.setText(DeviceUtil.getContext().getResources().getText(R.string.app_name) + DeviceUtil.getVersionName());
        // The dialog opens only when the throttle listener calls onMultiClick, not on every tap.
        this.icon.setOnClickListener(new ClickThrottleListener() {
            @Override
            protected void onMultiClick(View v) {
                new InputCommandDialog(v.getContext(), true).show();
            }
        });
    }
}
