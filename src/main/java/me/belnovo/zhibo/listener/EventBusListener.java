/*
 * Registers the lifecycle owner with the default EventBus on create and unregisters it on destroy.
 * Exceptions from either call are printed and swallowed, so a failed registration does not stop
 * the lifecycle.
 */
package me.belnovo.zhibo.listener;

import de.greenrobot.event.EventBus;

public class EventBusListener implements LifecycleListener {
    @Override
    public void onCreate(LifecycleOwner activity) {
        try {
            // The owner itself is the subscriber, so its own handler methods receive posted
            // events.
            EventBus.getDefault().register(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRemovable() {
        // Never pruned, so it stays until removeListener is called.
        return false;
    }

    @Override
    public void onResume(LifecycleOwner activity) {

    }

    @Override
    public void onPause(LifecycleOwner activity) {

    }

    @Override
    public void onStart(LifecycleOwner activity) {

    }

    @Override
    public void onStop(LifecycleOwner activity) {

    }

    @Override
    public void onDestroy(LifecycleOwner activity) {
        try {
            EventBus.getDefault().unregister(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
