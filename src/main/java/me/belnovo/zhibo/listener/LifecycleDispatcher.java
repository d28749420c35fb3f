/*
 * Keeps the LifecycleListeners of one owner together with its current State. Each dispatch method
 * first records the new state, then drops listeners whose isRemovable is true. It copies the list
 * under the lock and calls each listener outside it with the owner. add and remove synchronize
 * with that copy, so changes made during a dispatch take effect from the next one.
 */
package me.belnovo.zhibo.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 画面周期 订阅者的发布者
 */
public class LifecycleDispatcher implements LifecycleOwner {
    /**
     * Created on the first add; null means there is nothing to dispatch.
     */
    private List<LifecycleListener> listeners;
    /**
     * Set before each dispatch, so getState called from a callback already returns the new state.
     */
    private State state;
    /**
     * Passed to listeners instead of the dispatcher itself.
     */
    private LifecycleOwner owner;

    public LifecycleDispatcher(LifecycleOwner owner) {
        this.owner = owner;
    }

    private void dispatch(Dispatch dispatch) {
        // Runs before the copy, so a listener that became removable is not called again.
        removeFinished();
        List<LifecycleListener> rows;
        // a listener may be added or removed while the others are told (a request that starts or ends)
        synchronized (this) {
            // A listener added during the loop is not called until the next dispatch, and one
            // removed during it is still called this time.
            rows = listeners == null ? null : new ArrayList<LifecycleListener>(listeners);
        }
        if (rows != null) {
            for (LifecycleListener row : rows) {
                dispatch.dispatch(row, owner);
            }
        }
    }

    private synchronized void removeFinished() {
        if (listeners != null) {
            for (Iterator<LifecycleListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                LifecycleListener row = iterator.next();
                if (row.isRemovable()) {
                    iterator.remove();
                }
            }
        }
    }

    //create
    public void dispatchCreate() {
        state = State.Create;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onCreate(activity);
            }
        });
    }

    @Override
    public synchronized void addListener(LifecycleListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<LifecycleListener>();
        }
        // contains uses equals, so the same listener is never held twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    //resume
    public void dispatchResume() {
        state = State.Resume;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onResume(activity);
            }
        });
    }

    @Override
    public synchronized void removeListener(LifecycleListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    //start
    public void dispatchStart() {
        state = State.Start;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onStart(activity);
            }
        });
    }

    //pause
    public void dispatchPause() {
        state = State.Paused;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onPause(activity);
            }
        });
    }

    //stop
    public void dispatchStop() {
        state = State.Stop;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onStop(activity);
            }
        });
    }

    //destroy
    public void dispatchDestroy() {
        state = State.Destory;
        dispatch(new Dispatch() {
            @Override
            public void dispatch(LifecycleListener listener, LifecycleOwner activity) {
                listener.onDestroy(activity);
            }
        });
    }

    @Override
    public LifecycleOwner getOwner() {
        // Returns the wrapped owner, not this dispatcher.
        return owner;
    }

    @Override
    public State getState() {
        return state;
    }

    private interface Dispatch {
        void dispatch(LifecycleListener listener, LifecycleOwner activity);
    }
}
