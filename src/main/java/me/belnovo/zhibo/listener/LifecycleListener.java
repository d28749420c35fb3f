/*
 * Callbacks for each lifecycle step of a LifecycleOwner; when isRemovable returns true,
 * LifecycleDispatcher drops the listener before its next dispatch.
 */
package me.belnovo.zhibo.listener;

public interface LifecycleListener {
    void onCreate(LifecycleOwner activity);

    boolean isRemovable();

    void onResume(LifecycleOwner activity);

    void onPause(LifecycleOwner activity);

    void onStart(LifecycleOwner activity);

    void onStop(LifecycleOwner activity);

    void onDestroy(LifecycleOwner activity);
}
