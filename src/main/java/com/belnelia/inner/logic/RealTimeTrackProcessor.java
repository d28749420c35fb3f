/*
 * Lazily created singleton that runs tracking work on a shared thread pool. send fires a GET for
 * each URL packed into the url string, tagged with a timestamp header. execute and
 * executeAsyncTask queue other work on the same pool. shutdown stops the pool and clears the
 * instance, so the next get builds a new one.
 */
package com.belnelia.inner.logic;

import android.os.AsyncTask;

import com.yanzhenjie.nohttp.RequestMethod;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RealTimeTrackProcessor {

	private RealTimeTrackProcessor() {

    }

    static RealTimeTrackProcessor instance;

    public static synchronized RealTimeTrackProcessor get() {
		
    	if (null == instance) {
            instance = new RealTimeTrackProcessor();
        }

        return instance;
    }

	private String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static void shutdown() {
		if (null != instance) {
			instance.cachedThreadPool.shutdownNow();
			instance = null;
		}
	}

	ExecutorService cachedThreadPool = new ThreadPoolExecutor(3, 4, 30L, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<Runnable>());

	public void execute(Runnable runnable) {
		cachedThreadPool.execute(runnable);
	}

	public void executeAsyncTask(AsyncTask task, Object obj) {
        task.executeOnExecutor(cachedThreadPool, obj);
	}

	public void send(String url, Map<String, String> headers, Map<String, String> urlParams) {
		if (!LangUtil.isBlank(url)) {
			if(headers == null) {
				headers = new HashMap<String, String>();
			}
            // When the caller passes a headers map, this writes into it. Every URL from one call
            // gets the same millisecond timestamp.
            headers.put("timestamp", getTimeStamp());
			// Any exception from splitting or requesting ends the loop without reaching the
			// caller, so later URLs in the string are skipped.
			try{
			final String[] url_array = LangUtil.splitUrlArray(url);
			if (url_array != null) {
					for (String u : url_array) {
						HttpManager.get().requestString(u, urlParams, headers, RequestMethod.GET.name(), null);
					}
				}
			}catch(Exception e){
			}
		}
	}
}
