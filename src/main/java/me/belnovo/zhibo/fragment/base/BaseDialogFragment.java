/*
 * DialogFragment base that inflates the layout named by getLayoutId and runs the initView,
 * initListeners and initData hooks on it. It logs each lifecycle step and forwards create, start,
 * resume, pause, stop and destroy to the LifecycleListeners added through addListener. With
 * getLayoutId left at -1, the default dialog view is used and none of the hooks run. The listener
 * list is created on the first add, so with no listeners the forwarding loops do nothing. getState
 * always returns null, since this class keeps no State.
 */
package me.belnovo.zhibo.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.listener.LifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.listener.State;
import me.belnovo.zhibo.utils.Logger2;

/**
 * Fragment 只是让其支持Dialog
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener , LifecycleOwner {
    /**
     * Inflated root; stays null when getLayoutId returns -1.
     */
    private View contentView;
    /**
     * Log prefix, assigned only in onCreateView, so the onAttach and onCreate logs print "null" in
     * its place.
     */
    private String tag;
    /**
     * Listeners in the order added; duplicates are kept, so a listener added twice is called
     * twice.
     */
    private List<LifecycleListener> listeners;

    @Override
    public void addListener(LifecycleListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        if (listeners != null && listener != null) {
            // ArrayList.remove takes out only the first matching entry.
            listeners.remove(listener);
        }
    }

    @Override
    public LifecycleOwner getOwner() {
        return this;
    }

    @Override
    public State getState() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger2.buildTag(tag + ":onAttach");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.buildTag(tag + ":onCreate");
        // Only listeners added before this point get onCreate; later ones start receiving events
        // from onStart.
        if (listeners != null) {
            // The loop walks the live list, so a listener must not add or remove listeners from
            // inside a callback.
            for (LifecycleListener row : listeners) {
                row.onCreate(this);
            }
        }
    }

    protected int getLayoutId() {
        // -1 means no custom layout; subclasses override this to return a layout resource.
        return -1;
    }

    protected void initView(View rootView){}

    protected void initListeners(){}
    protected void initData(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (-1 == getLayoutId()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Passing false leaves attaching the view to the framework, which receives it as the
        // return value.
        contentView = inflater.inflate(getLayoutId(), container, false);
        // initView runs first so initListeners and initData can use the views it found.
        initView(contentView);
        initListeners();
        initData();
        tag = toString();
        Logger2.buildTag(tag + ":onCreateView");
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.buildTag(tag + ":onDestroy");
        if (listeners != null) {
            for (LifecycleListener row : listeners) {
                row.onDestroy(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.buildTag(tag + ":onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.buildTag(tag + ":onDetach");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.buildTag(tag + ":onPause");
        if (listeners != null) {
            for (LifecycleListener row : listeners) {
                row.onPause(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.buildTag(tag + ":onResume");
        if (listeners != null) {
            for (LifecycleListener row : listeners) {
                row.onResume(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.buildTag(tag + ":onStart");
        if (listeners != null) {
            for (LifecycleListener row : listeners) {
                row.onStart(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.buildTag(tag + ":onStop");
        if (listeners != null) {
            for (LifecycleListener row : listeners) {
                row.onStop(this);
            }
        }
    }
}
