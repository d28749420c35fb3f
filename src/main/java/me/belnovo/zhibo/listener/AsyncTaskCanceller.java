/*
 * On destroy, cancels each task in the list that is running and not yet cancelled, then empties
 * the list; every other callback does nothing.
 */
package me.belnovo.zhibo.listener;

import android.os.AsyncTask;

import java.util.List;

public class AsyncTaskCanceller implements LifecycleListener {
    /**
     * Null-checked in onDestroy, so a null list skips the cancel pass.
     */
    List<AsyncTask> tasks;
    @Override
    public void onCreate(LifecycleOwner activity) {

    }

    @Override
    public boolean isRemovable() {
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
        if (tasks != null) {
            for (AsyncTask task : tasks) {
                if (task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
                    // true also interrupts the worker thread running the task.
                    task.cancel(true);
                }
            }
            // Tasks still pending are dropped from the list without being cancelled.
            tasks.clear();
        }
    }
}
