package com.belnelia.inner.logic;

public interface AdLifecycle {
    void onLoad();

    void onUpdate();

    void onDestroy();
}
