/*
 * Overrides the three setup hooks with empty bodies and never calls super, so none of the base
 * versions run.
 */
package me.belnovo.zhibo.activity;

import android.view.View;

import me.belnovo.zhibo.activity.base.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity {
    @Override
    protected void bindListeners() {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
    }
}
