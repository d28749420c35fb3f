/*
 * List fragment on the activity_list_stlib layout. initView finds the RefreshView and registers
 * this fragment as its refresh listener. initData, final here, hands startup to the subclass's
 * onRefresh(false).
 */
package me.belnovo.zhibo.fragment.base;

import android.view.View;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.view.refreshview.RefreshListener;
import me.belnovo.zhibo.view.refreshview.RefreshView;

public abstract class MyListFragment extends BaseFragment implements RefreshListener {
    private RefreshView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_stlib;
    }

    @Override
    protected void initView(View rootView) {
        // findView works here because BaseFragment sets the root view before calling initView.
        listView = (RefreshView) findView(R.id.lv);
        listView.setOnRefreshListener(this);
    }

    @Override
    final protected void initData() {
        onRefresh(false);
    }

    public RefreshView getListView2() {
        return listView;
    }
}
