/*
 * A component that accepts lifecycle listeners and exposes the object they are told about and its
 * latest State.
 */
package me.belnovo.zhibo.listener;

/**
 * 仅仅是为了画面周期订阅者的注册
 */
public interface LifecycleOwner {
    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);

    LifecycleOwner getOwner();

    State getState();
}
