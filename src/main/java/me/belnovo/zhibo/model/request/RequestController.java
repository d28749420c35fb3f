/*
 * Runs one BaseRequest for a ResponseListener, either in the background through a NetAccessTask
 * tied to a LifecycleOwner, or on the calling thread through execute. The owner is held weakly;
 * once it is collected, the task gets no lifecycle listener.
 */
package me.belnovo.zhibo.model.request;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.net.request.BaseRequest;
import me.belnovo.zhibo.model.hint.ResponseListener;

public class RequestController<T> {
    private BaseRequest<T> cache;
    private NetAccessTask task;
    private ResponseListener<T> callback;

    public RequestController(BaseRequest<T> cache, ResponseListener<T> callback, LifecycleOwner owner) {
        this(cache, callback, true, owner);
    }

    public RequestController(BaseRequest<T> cache, ResponseListener<T> callback, boolean autoStart, LifecycleOwner owner) {
        this.cache = cache;
        this.callback = callback;
        // Must be set before startTask below, which reads it.
        this.observerRef = new WeakReference<>(owner);
        if (autoStart) {
            task = startTask();
        }
    }


    /**
     * Blocks the calling thread; onStart and onResponse run on that thread, around doRequest.
     */
    public ApiResult<T> execute() throws Exception {
        RequestExecutor executor = new RequestExecutor<>(cache, callback);
        executor.notifyStart();
        ApiResult result =  executor.doRequest();
        executor.notifyResponse(result);
        return result;
    }

    private WeakReference<LifecycleOwner> observerRef;

    public void cancelTask(boolean mayInterrupt) {
        if (task != null) {
            task.cancel(mayInterrupt);
        }
    }

    public NetAccessTask startTask() {
        // The two-argument NetAccessTask constructor starts the task itself, so it is already
        // running when the lifecycle listener is attached.
        task = new NetAccessTask(cache, callback);
        task.attachListener(observerRef.get());
        return task;
    }
}
