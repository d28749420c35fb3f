/*
 * Runs a DataLoader on an AsyncTask. onPreExecute triggers the listener's onStart, and
 * doInBackground reads the value supplier, where the listener's background callbacks also run.
 * onPostExecute then delivers the result to onResponse. An optional lifecycle owner is watched
 * through a weak reference: when it is destroyed a running task is cancelled, and the task
 * unregisters once it finishes or is cancelled.
 */
package me.belnovo.zhibo.model.request;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.listener.DelegatingLifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;

public class AsyncRequestTask<T> extends AsyncTask<Object, Void, ApiResult<T>> {

    private DataLoader<T> loader;

    private DelegatingLifecycleListener lifecycleListener = new
            DelegatingLifecycleListener();

    private WeakReference<LifecycleOwner> ownerRef;

    public AsyncRequestTask(ValueSupplier dataSource, ResponseListener
            responseListener) {
        this(dataSource, responseListener, true);
    }

    /**
     * With autoExecute the task starts inside the constructor, so an owner can only be registered
     * after execution has begun.
     */
    public AsyncRequestTask(ValueSupplier<T> dataSource, ResponseListener<T>
            responseListener, boolean autoExecute) {
        loader = new DataLoader<T>(dataSource, responseListener);
        lifecycleListener.setCallbacks(new DelegatingLifecycleListener
                .LifecycleCallbacks() {
            @Override
            public void onPause(LifecycleOwner owner) {

            }

            @Override
            public void onResume(LifecycleOwner owner) {

            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
                // listener receives no onResponse.
                if (getStatus() == Status.RUNNING && !isCancelled()) {
                    cancel(true);
                    Log.d("AsyncTaskWrapper","onDestroy need cancel");
                }
                ownerRef = null;
            }
        });
        if (autoExecute) {
            execute();
        }
    }

    /**
     * Hook for subclasses to load differently; the default reads the supplier through loadLocal.
     */
    protected ApiResult<T> runLoad(Object... params) {
        return loader.loadLocal(params);
    }

    @Override
    protected ApiResult<T> doInBackground(Object... params) {
        return runLoad(params);
    }

    public void unregisterListener() {
        if (ownerRef != null) {
            LifecycleOwner owner = ownerRef.get();
            if (owner != null) {
                owner.removeListener(lifecycleListener);
            }
        }
    }

    /**
     * Removes any earlier owner's registration first, so a task listens to at most one owner. A
     * null owner only removes the old registration.
     */
    public void registerListener(LifecycleOwner owner) {
        unregisterListener();
        if (owner != null) {
            owner.addListener(lifecycleListener);
            this.ownerRef = new WeakReference<LifecycleOwner>(owner);
        }

    }

    protected void handleCancelled(ApiResult<T> result) {
        super.onCancelled(result);
        unregisterListener();
    }

    @Override
    protected void onCancelled(ApiResult<T> result) {
        handleCancelled(result);
    }

    protected void handleResult(ApiResult<T> result) {
        loader.notifyResponse(result);
        unregisterListener();
    }

    @Override
    protected void onPostExecute(ApiResult<T> result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loader.notifyStart();
    }


}
