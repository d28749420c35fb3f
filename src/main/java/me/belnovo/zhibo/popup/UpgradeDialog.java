/*
 * An upgrade prompt that shows a version code, version name and release note, plus a checkbox to
 * ignore this version. The setters only store strings, which onCreate copies into the views once.
 * They must therefore be called before the dialog is first created.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.utils.PrefsStore;

public class UpgradeDialog extends BaseDialog {
    private TextView versionCodeView;
    private TextView versionNameView;
    private TextView releaseNoteView;
    private TextView updateContentView;
    private String versionCode;
    private String versionName;
    private String releaseNote;

    public UpgradeDialog(Context context) {
        super(context);
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        versionCodeView = findViewById(R.id.tv_version_code);
        versionNameView = findViewById(R.id.tv_version_name);
        updateContentView = findViewById(R.id.tv_update_content);
        releaseNoteView = findViewById(R.id.tv_release_note);

        versionCodeView.setText(versionCode);
        versionNameView.setText(versionName);
        releaseNoteView.setText(releaseNote);
        setCheckBoxText("忽略该版本");
        setCheckBoxVisible(true);
        // Checking the box stores this version code under the ignore_version preference, and
        // unchecking stores an empty string. For example, with version code 120, checking writes
        // 120 and unchecking writes an empty value.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsStore.getInstance().putStringValue("ignore_version", b ? versionCode : "");
            }
        });
    }


}
