/*
 * Passes resume, pause and destroy to a LifecycleCallbacks set through setCallbacks, and ignores
 * create, start and stop. With no callbacks set, each call does nothing. setRemovable(true) makes
 * LifecycleDispatcher drop the listener before its next dispatch.
 */
package me.belnovo.zhibo.listener;

public class DelegatingLifecycleListener implements LifecycleListener {
    private LifecycleCallbacks callbacks;
    /**
     * False by default, so the listener stays registered until this is set.
     */
    private boolean removable;

    @Override
    public void onCreate(LifecycleOwner activity) {

    }

    public void setCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    @Override
    public boolean isRemovable() {
        return removable;
    }

    @Override
    public void onResume(LifecycleOwner activity) {
        if (callbacks != null) {
            callbacks.onResume(activity);
        }
    }

    @Override
    public void onPause(LifecycleOwner activity) {
        if (callbacks != null) {
            callbacks.onPause(activity);
        }
    }

    @Override
    public void onStart(LifecycleOwner activity) {

    }

    @Override
    public void onStop(LifecycleOwner activity) {

    }

    @Override
    public void onDestroy(LifecycleOwner activity) {
        if (callbacks != null) {
            callbacks.onDestroy(activity);
        }
    }

    public interface LifecycleCallbacks {
        void onDestroy(LifecycleOwner activity);

        void onResume(LifecycleOwner activity);

        void onPause(LifecycleOwner activity);
    }
}
