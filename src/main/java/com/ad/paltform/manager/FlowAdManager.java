/*
 * Keeps a buffer of ready feed ads filled from a daemon background thread (the producer) while
 * pollAd hands them out (the consumer). The adQueue monitor guards the list and also carries the
 * wait and notify signals between the two sides. Each load is posted to the UI thread, and the
 * loader blocks on a latch for up to 5 seconds, so only one load runs at a time. When no config is
 * available, it retries every 2 seconds. An interrupt is the only way to stop it.
 */
package com.ad.paltform.manager;

import android.content.Context;
import android.util.Log;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.cfg.PVConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.engine.AdEngine;
import com.ad.paltform.item.BaseFlowItem;
import com.ad.paltform.listener.AdLoader.FeedLoadListener;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.util.UIThread;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FlowAdManager implements Runnable {

    private static FlowAdManager instance;

    /**
     * The first non-null context creates the single instance; contexts passed later are ignored. A
     * null context throws.
     */
    public static FlowAdManager getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("no kidding ! context  = null !");
        } else {
            if (instance == null) {
                instance = new FlowAdManager(context);
            }
            return instance;
        }
    }

    private static final int pvId = AdConstants.PV_FLOW;
    private final Context context;
    private final LinkedList<BaseFlowItem> adQueue;


    private FlowAdManager(Context context) {
        this.context = context;
        adQueue = new LinkedList<>();
    }


    /**
     * Returns null when no PV exists for the feed slot, and also passes on a null from nextAD.
     */
    private ADConfig nextAdConfig() {
        PVConfig pvConfig = PVManager.getInstance().nextPV(pvId);
        if (pvConfig != null) {
            ADConfig adConfig = pvConfig.nextAD();
            return adConfig;
        }
        return null;
    }

    private Thread loaderThread;

    /**
     * The thread is a daemon, so it does not keep the process alive; stopLoading ends it by
     * interrupting.
     */
    public void startLoading() {
        loaderThread = new Thread(this);
        loaderThread.setDaemon(true);
        loaderThread.setName("FlowAd_loader_thr");
        loaderThread.start();
    }

    public void stopLoading() {
        if (loaderThread != null) {
            // Interrupting breaks run out of its wait, await or sleep through the
            // InterruptedException handlers.
            loaderThread.interrupt();
            loaderThread = null;
        }
    }

    public BaseFlowItem pollAd() {
        synchronized (adQueue) {
            BaseFlowItem item = adQueue.pollFirst();
            // Notifying wakes the loader if it is blocked because the queue was full.
            adQueue.notify();
            return item;
        }
    }


    @Override
    public void run() {
        loop:
        while (true) {
            synchronized (adQueue) {
                // The cap is 10 ready ads. The while loop re-checks after each wake-up, so the
                // loader sleeps until pollAd removes one.
                while (adQueue.size() >= 10) {
                    try {
                        adQueue.wait();
                    } catch (InterruptedException e) {
                        // interrupted must be a quit signal
                        Log.e("FlowADManager", "interrupted, quit");
                        break loop;
                    }
                }
            }


            final ADConfig config = nextAdConfig();

            if (config != null) {
                // With a count of 1, the loader waits for exactly one success or failure callback.
                // A callback that arrives after the timeout still appends its item.
                final CountDownLatch latch = new CountDownLatch(1);
                AdLog.debug("FlowADManager", "start load adConfig: " + config);
                UIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        AdEngine.getInstance(context).loadFeed(config, new FeedLoadListener() {
                            @Override
                            public void onLoadFailed() {
                                Log.d("FlowADManager", "load adConfig: " + config + ", return FAIL");
                                latch.countDown();
                            }

                            @Override
                            public void onLoaded(BaseFlowItem flowItem) {
                                synchronized (adQueue) {
                                    // The add is synchronized because onLoaded runs on the UI
                                    // thread while pollAd and the loader read the queue from other
                                    // threads.
                                    adQueue.addLast(flowItem);
                                }
                                Log.d("FlowADManager", "load adConfig: " + config + ", return OK");
                                latch.countDown();
                            }
                        });
                    }
                });
                try {
                    if (!latch.await(5, TimeUnit.SECONDS)) {
                        Log.w("FlowADManager", "load adConfig: " + config + " TIMEOUT");
                    }
                } catch (InterruptedException e) {
                    Log.e("FlowADManager", "interrupted, quit");
                    break loop;
                }
            } else {
                AdLog.error("FlowADManager", "adConfig = null");
                try {
                    // A missing config is retried after 2 seconds instead of spinning.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.e("FlowADManager", "interrupted, quit");
                    break loop;
                }

            }
        }

    }
}
