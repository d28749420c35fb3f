/*
 * Holds a supplier, a listener and a weakly held lifecycle owner so a request can be started on
 * demand. Each start builds a new AsyncRequestTask that executes at once and then binds it to the
 * owner if the owner is still alive.
 */
package me.belnovo.zhibo.model.request;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;

public class RequestLauncher<T> {
    private AsyncRequestTask task;
    private ResponseListener responseListener;
    private ValueSupplier dataSource;

    private WeakReference<LifecycleOwner> ownerRef;

    public RequestLauncher(ValueSupplier dataSource, ResponseListener responseListener, LifecycleOwner
            ownerRef) {
        this(dataSource, responseListener, true, ownerRef);
    }

    public RequestLauncher(ValueSupplier dataSource, ResponseListener responseListener,
                           boolean autoExecute, LifecycleOwner
            ownerRef) {
        this.dataSource = dataSource;
        this.responseListener = responseListener;
        // The weak reference keeps the launcher from holding the owner alive. If get later returns
        // null, the task runs without lifecycle cancellation.
        this.ownerRef = new WeakReference<LifecycleOwner>(ownerRef);
        if (autoExecute) {
            start();
        }
    }

    /**
     * Replaces the previous task reference without cancelling that task, so cancel reaches only
     * the latest one.
     */
    public AsyncRequestTask start() {
        task = new AsyncRequestTask(dataSource, responseListener);
        task.registerListener(ownerRef.get());
        return task;
    }

    public void cancel(boolean shouldInterrupt){
        if (task!=null){
            task.cancel(shouldInterrupt);
        }
    }
}
