package me.belnovo.zhibo.model.request;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.listener.LifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.net.request.BaseRequest;
import me.belnovo.zhibo.model.hint.ResponseListener;

public class NetAccessTask extends AsyncTask {
    private RequestExecutor executor;
    private WeakReference<LifecycleOwner> observerRef;

    public NetAccessTask(BaseRequest baseRequest, ResponseListener responseListener) {
        this(baseRequest, responseListener, 1);
    }

    public NetAccessTask(BaseRequest baseRequest, ResponseListener responseListener, int mode) {
        executor = new RequestExecutor(baseRequest, responseListener);
        this.mode = mode;
        // flag 1: start right away
        if (hasFlag(1)) {
            this.execute(new Void[0]);
        }
    }


    private NetAccessTask(RequestExecutor executor) {
        this.executor = executor;
    }

    private int mode = 0;

    private boolean hasFlag(int flag) {
        return (mode & flag) == flag;
    }

    protected ApiResult runRequest(Void... params) {
        ApiResult result;
        try {
            result = executor.doRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public void detachListener() {
        if (observerRef != null) {
            LifecycleOwner owner = observerRef.get();
            if (owner != null) {
                owner.removeListener(this.listenerAdapter);
            }
        }
    }

    public void attachListener(LifecycleOwner owner) {
        this.detachListener();
        if (owner != null) {
            owner.addListener(this.listenerAdapter);
            observerRef = new WeakReference<>(owner);
        }
    }

    protected void deliverResult(ApiResult result) {
        executor.notifyResponse(result);
        detachListener();
    }

    protected void deliverCancel(ApiResult result) {
        super.onCancelled(result);
        detachListener();
    }

    private ListenerAdapter listenerAdapter = new ListenerAdapter();

    public class ListenerAdapter implements LifecycleListener {
        boolean restoreOnStart = false;


        @Override
        public void onCreate(LifecycleOwner owner) {
        }

        @Override
        public boolean isRemovable() {
            return false;
        }

        @Override
        public void onResume(LifecycleOwner owner) {
        }

        @Override
        public void onPause(LifecycleOwner owner) {
        }

        // flag 2: a request cancelled in onStop is run again in onStart
        @Override
        public void onStart(LifecycleOwner owner) {
            if (NetAccessTask.this.hasFlag('\u0002') && restoreOnStart) {
                Log.d("NetAccessTask", "onStart need restore");
                NetAccessTask restore = new NetAccessTask(executor);
                restore.attachListener(observerRef.get());
                restore.execute(new Void[0]);
            }

        }

        @Override
        public void onStop(LifecycleOwner owner) {
            if (NetAccessTask.this.hasFlag('\u0002') && NetAccessTask.this.getStatus() == Status.RUNNING && !NetAccessTask.this.isCancelled()) {
                Log.d("NetAccessTask", "onStop need restore");
                NetAccessTask.this.cancel(true);
                restoreOnStart = true;
            }

        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            if (NetAccessTask.this.getStatus() == Status.RUNNING && !NetAccessTask.this.isCancelled()) {
                NetAccessTask.this.cancel(true);
                Log.d("NetAccessTask", "onDestroy need cancel");
            }

            NetAccessTask.this.observerRef = null;
        }
    }


    @Override
    protected Object doInBackground(Object[] os) {
        return this.runRequest((Void[]) os);
    }

    @Override
    protected void onCancelled(Object o) {
        this.deliverCancel((ApiResult) o);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.deliverResult((ApiResult) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        executor.notifyStart();
    }
}
