/*
 * Hands each activity result to a one-shot callback chosen by its request code. dispatch removes
 * the entry before calling it, and returns whether the code was registered.
 */
package me.belnovo.zhibo.utils;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ActivityResults {

    Map<Integer, ResultCallback> callbacks = new HashMap<>();

    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        // A code that maps to null still counts as handled, but nothing is called.
        boolean handled = callbacks.containsKey(requestCode);
        if (handled) {
            ResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onResult(requestCode, resultCode, data);
            }
        }
        return handled;
    }

    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
