/*
 * Base for list screens that finds a RefreshView with id lv in initViews and registers itself as
 * its refresh listener. It starts a first load through onRefresh(false) from loadData, which
 * subclasses cannot override.
 */
package me.belnovo.zhibo.activity.base;

import android.view.View;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.view.refreshview.RefreshListener;
import me.belnovo.zhibo.view.refreshview.RefreshView;

public abstract class MyListActivity extends BaseActivity
        implements RefreshListener {

    RefreshView listView;

    public RefreshView getListView() {
        return listView;
    }

    @Override
    protected final void loadData() {
        super.loadData();
        onRefresh(false);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        listView = (RefreshView) findViewById(R.id.lv);
        listView.setOnRefreshListener(this);
    }
}
