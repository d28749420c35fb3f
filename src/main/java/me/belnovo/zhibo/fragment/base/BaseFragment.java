/*
 * Fragment base that inflates getLayoutId's layout and runs initView, initViews and initData on it
 * in that order. It logs each lifecycle step under the "basefragment" tag. Each create, start,
 * resume, pause, stop and destroy callback is passed to a LifecycleDispatcher after the superclass
 * call. Listener registration and getState are delegated to that same dispatcher. findView looks
 * views up in the inflated root, so it works only from initView onward.
 */
package me.belnovo.zhibo.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import me.belnovo.zhibo.listener.LifecycleDispatcher;
import me.belnovo.zhibo.listener.LifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.listener.State;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,LifecycleOwner {
    /**
     * Null until onCreateView inflates the layout, and stays null when getLayoutId returns -1.
     */
    private View rootView;
    private String tag;

    /**
     * Built with this fragment as owner, so every listener receives the fragment itself.
     */
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(this);

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected void log(String msg) {
        Log.d("basefragment", getClass().getSimpleName() + "-" + msg);
    }

    @Override
    public void addListener(LifecycleListener listener) {
        lifecycleDispatcher.addListener(listener);
    }

    public <T extends View> T findView(int id) {
        // Unchecked cast: T must match the view's real class, or a ClassCastException is thrown
        // where the result is assigned. Returns null before onCreateView.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        lifecycleDispatcher.removeListener(listener);
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public LifecycleOwner getOwner() {
        return this;
    }

    @Override
    public State getState() {
        // Last dispatched state; null before onCreate.
        return lifecycleDispatcher.getState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log(":onAttach");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log(":onCreate");
        lifecycleDispatcher.dispatchCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 skips inflation and all three hooks.
        if (-1 == getLayoutId()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initView runs first so initViews and initData can use the views it looked up.
        initView(rootView);
        initViews();
        initData();
        tag = toString();
        log(":onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log(":onDestroy");
        lifecycleDispatcher.dispatchDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log(":onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log(":onDetach");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
        log(":onPause");
        lifecycleDispatcher.dispatchPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        log(":onResume");
        lifecycleDispatcher.dispatchResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        log(":onStart");
        lifecycleDispatcher.dispatchStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        log(":onStop");
        lifecycleDispatcher.dispatchStop();
    }
}
