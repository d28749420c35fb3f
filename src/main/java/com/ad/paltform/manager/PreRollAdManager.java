/*
 * Runs pre-roll ads in groups: each PreRollAdItem is tied to one PVConfig and holds a queue of
 * loaded ads (readyAds). A daemon loader thread keeps at least 5 idle groups and tops up any
 * group, active ones first, to 3 ready ads. obtainAd moves a group into activeItems and plays it:
 * a countdown runs while ads are shown one after another, and the group ends on timeout, cancel or
 * running out of configs. The idleItems monitor guards idleItems, activeItems and every readyAds
 * list, and wait/notify on it drives the loader.
 */
package com.ad.paltform.manager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.cfg.PVConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.engine.AdEngine;
import com.ad.paltform.item.PreRollItem;
import com.ad.paltform.listener.AdLoader.PreRollLoadListener;
import com.ad.paltform.listener.ItemShowCallback;
import com.ad.paltform.listener.PlaybackListener;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.util.CustomCountDownTimer;
import com.ad.paltform.util.UIThread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PreRollAdManager implements Runnable {

    private static PreRollAdManager instance;

    /**
     * The first non-null context creates the single instance; later ones are ignored, and a null
     * context throws.
     */
    public static PreRollAdManager getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("no kidding ! context  = null !");
        } else {
            if (instance == null) {
                instance = new PreRollAdManager(context);
            }
            return instance;
        }
    }

    private static final int pvId = AdConstants.PV_PRE_ROLL;

    private final Context context;
    /**
     * Groups wait here until obtainAd takes them. Its monitor is the one lock for both lists and
     * all readyAds queues.
     */
    private final LinkedList<PreRollAdItem> idleItems;
    /**
     * Groups currently playing. The loader fills these before idle groups so the running pre-roll
     * gets ads first.
     */
    private final LinkedList<PreRollAdItem> activeItems;

    private PreRollAdManager(Context context) {
        this.context = context;
        idleItems = new LinkedList<>();
        activeItems = new LinkedList<>();
    }


    /**
     * Takes the oldest idle group, or builds an empty one from the next PV when none is waiting.
     * If there is no PV either, onPlay is posted so playback carries on, and null is returned. The
     * group is moved to activeItems and played while the lock is held. The notify wakes the loader
     * because the idle count or an active group's queue may now be short.
     */
    public PreRollAdItem obtainAd(final int countTime, ViewGroup container, final PlaybackListener callback) {
        synchronized (idleItems) {
            PreRollAdItem item = idleItems.pollFirst();
            if (item == null) {
                PVConfig pvConfig = PVManager.getInstance().nextPV(pvId);
                if (pvConfig != null) {
                    Log.w("PreRollADManager", "no preroll ad in queue, create a new one");
                    item = new PreRollAdItem();
                    item.pvConfig = pvConfig;
                } else {
                    AdLog.error("PreRollADManager", "no preroll AD got , just onADEnd");
                    UIThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPlay();
                        }
                    });
                }
            }

            if (item != null) {
                item.callback = callback;
                item.container = container;
                activeItems.addLast(item);
                item.play(countTime);
            }
            idleItems.notify();
            return item;
        }
    }

    private Thread loaderThread;

    /**
     * A second call while a thread exists does nothing, so there is never more than one loader per
     * instance.
     */
    public void startLoading() {
        // 不要重复启动。
        if (loaderThread == null) {
            loaderThread = new Thread(this);
            loaderThread.setDaemon(true);
            loaderThread.setName("PreRollAd_loader_thr");
            loaderThread.start();
        }
    }

    /**
     * Active groups are copied under the lock because release() removes entries from activeItems
     * under the same lock. cancel is then called outside it, so items can leave the list without
     * disturbing the loop.
     */
    public void stopLoading() {
        if (loaderThread != null) {
            loaderThread.interrupt();
            loaderThread = null;
            ArrayList<PreRollAdItem> cancelList;
            synchronized (idleItems) {
                cancelList = new ArrayList<>(activeItems);
            }
            for (PreRollAdItem item : cancelList) {
                item.cancel();
            }
        }
    }

    @Override
    public void run() {
        loop:
        while (true) {
            boolean needLoad;
            PreRollAdItem itemToLoad = null;
            synchronized (idleItems) {
                // Waits until there is work. With 5 idle groups each holding 3 ready ads and no
                // active group, it sleeps. Once obtainAd takes one, 4 idle groups make needLoad
                // true, and the taken group may also be short of ads.
                while (true) {
                    needLoad = idleItems.size() < 5;
                    // Active groups are scanned first, and only the first short group found is
                    // loaded this round.
                    for (PreRollAdItem item : activeItems) {
                        if (item.readyAds.size() < 3) {
                            itemToLoad = item;
                            break;
                        }
                    }
                    if (itemToLoad == null) {
                        for (PreRollAdItem item : idleItems) {
                            if (item.readyAds.size() < 3) {
                                itemToLoad = item;
                                break;
                            }
                        }
                    }

                    if (itemToLoad != null || needLoad) {
                        break;
                    }

                    try {
                        idleItems.wait();
                    } catch (InterruptedException e) {
                        // interrupted must be a quit signal
                        Log.e("PreRollADManager", "interrupted, quit");
                        break loop;
                    }
                }
            }
            if (itemToLoad != null) {

                final PreRollAdItem owner = itemToLoad;
                // The ad config comes from the owning group's own PVConfig, so loaded ads stay
                // within that group's PV.
                final ADConfig config = itemToLoad.pvConfig.nextAD();

                if (config != null) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    AdLog.debug("PreRollADManager", "start load adConfig: " + config);
                    UIThread.post(new Runnable() {
                        @Override
                        public void run() {
                            AdEngine.getInstance(context).loadPreRoll(config, new PreRollLoadListener() {
                                @Override
                                public void onLoadFailed() {
                                    Log.d("PreRollADManager", "load adConfig: " + config + ", return FAIL");
                                    latch.countDown();
                                }

                                @Override
                                public void onLoaded(final PreRollItem item) {
                                    synchronized (idleItems) {
                                        // The append is locked because the UI thread writes
                                        // readyAds while the loader and pollReadyAd read it.
                                        owner.readyAds.addLast(item);
                                    }
                                    Log.d("PreRollADManager", "load adConfig: " + config + ", return OK");
                                    latch.countDown();
                                }
                            });
                        }
                    });
                    try {
                        // At most 5 seconds per load. On timeout the loop goes on, and a late
                        // onLoaded still adds its ad.
                        if (!latch.await(5, TimeUnit.SECONDS)) {
                            Log.w("PreRollADManager", "load adConfig: " + config + " TIMEOUT");
                        }
                    } catch (InterruptedException e) {
                        // interrupted must be a quit signal
                        Log.e("PreRollADManager", "interrupted, quit");
                        break loop;
                    }
                } else {
                    AdLog.error("PreRollADManager", "adConfig = null");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // interrupted must be a quit signal
                        Log.e("PreRollADManager", "interrupted, quit");
                        break loop;
                    }
                }
            }

            // Adds at most one new idle group per pass. Its ads are loaded in later passes, once
            // the scan finds it short of 3.
            if (needLoad) {
                PVConfig pvConfig = PVManager.getInstance().nextPV(pvId);
                if (pvConfig != null) {
                    PreRollAdItem item = new PreRollAdItem();
                    item.pvConfig = pvConfig;
                    synchronized (idleItems) {
                        idleItems.addLast(item);
                    }
                } else {
                    Log.e("PreRollADManager", "next pv return null pvconfig");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // interrupted must be a quit signal
                        Log.e("PreRollADManager", "interrupted, quit");
                        break loop;
                    }
                }
            }

        }

    }

    /**
     * One pre-roll session for a player: the countdown sets the total time, and readyAds are shown
     * one by one until the time runs out or configs run dry. The state field drives every
     * callback, and released makes sure the player is told only once.
     */
    public class PreRollAdItem implements ItemShowCallback, CustomCountDownTimer.TimerCallback {

        PVConfig pvConfig;
        PreRollItem currentAd;
        LinkedList<PreRollItem> readyAds = new LinkedList<>();
        ViewGroup container;
        PlaybackListener callback;
        volatile CustomCountDownTimer countDownTimer;

        // 0 -- waiting for play
        // 1 -- playing
        // 2 -- played (complete)
        // 3 -- player cancel the ad
        volatile int state = 0;

        /**
         * Set by release so that its notification and cleanup happen only once.
         */
        boolean released = false;

        /**
         * Picks the duration: 0 means the PVConfig duration, a positive value is used as given,
         * and a negative one becomes 0. For example, 15 gives a timer of 15000 ms ticking each
         * 1000 ms. The first progress value is posted before the timer starts, and the first ad is
         * shown right after.
         */
        void play(int appointDuration) {
            state = 1;

            final int duration;
            if (appointDuration == 0) {
                duration = pvConfig.getDuration();
                AdLog.debug("PreRollADManager", "use duration in pvconfig");
            } else if (appointDuration > 0) {
                duration = appointDuration;
                AdLog.debug("PreRollADManager", "use duration from cloud");
            } else {
                duration = 0;
            }
            UIThread.post(new Runnable() {
                @Override
                public void run() {
                    // tell caller
                    if (callback != null) {
                        callback.onProgress(duration);
                    }
                }
            });
            AdLog.debug("PreRollADManager", "realDuration:  " + duration);

            countDownTimer = new CustomCountDownTimer(duration * 1000, 1000, this);
            countDownTimer.start();

            showNextAd();

        }

        /**
         * The notify tells the loader that this group's queue shrank and may now be below 3.
         */
        PreRollItem pollReadyAd() {
            synchronized (PreRollAdManager.this.idleItems) {
                PreRollItem item = readyAds.pollFirst();
                PreRollAdManager.this.idleItems.notify();
                return item;
            }
        }

        /**
         * Shows a preloaded ad if there is one. Otherwise it loads directly from this group's
         * PVConfig and checks state again when the result comes back. While playing (1) it shows
         * or retries; after the timer ends (2) it releases; once canceled (3) it does nothing.
         * With no config left, a playing group is marked complete and released at once.
         */
        void showNextAd() {
            AdLog.debug("PreRollADManager", "showGroupNextAd");
            currentAd = pollReadyAd();
            if (currentAd != null) {
                currentAd.start(container, this);
            } else {
                Log.w("PreRollADManager", "get ad return null");
                final ADConfig config = pvConfig.nextAD();
                if (config != null) {

                    AdEngine.getInstance(context).loadPreRoll(config, new PreRollLoadListener() {
                        @Override
                        public void onLoadFailed() {
                            Log.e("PreRollADManager", "load adConfig: " + config + ", return FAIL");

                            if (state == 1) {
                                showNextAd();
                            } else if (state == 2) {
                                release(false);
                            }
                        }

                        @Override
                        public void onLoaded(PreRollItem flowItem) {

                            if (state == 1) {
                                currentAd = flowItem;
                                currentAd.start(container, PreRollAdItem.this);
                            } else if (state == 2) {
                                release(false);
                            }
                        }
                    });
                } else {
                    Log.e("PreRollADManager", "next AD return null");
                    if (state == 1) {
                        state = 2;
                    }
                    if (state == 2) {
                        release(false);
                    }
                }
            }
        }


        /**
         * A failed show moves on to the next ad, so failures chain until nextAD returns null or
         * the timer has ended.
         */
        @Override
        public void onShowFailed() {
            if (state == 1) {
                showNextAd();
            } else if (state == 2) {
                release(false);
            }
        }

        @Override
        public void onShown() {

        }

        /**
         * The timer's end marks completion, tells the player and releases the group; a later show
         * or load callback that sees state 2 finds it already released.
         */
        @Override
        public void onFinish() {
            state = 2;
            countDownTimer = null;
            AdLog.debug("PreRollADManager", "onFinish ");
            if (callback != null) {
                callback.onComplete();
            }
            release(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left reports 4 seconds.
            int seconds = (int) (millisUntilFinished / 1000L);
            AdLog.debug("PreRollADManager", "onTick " + seconds);
            if (callback != null) {
                callback.onProgress(seconds);
            }
        }

        @Override
        public void onCancel() {
            // Only a playing group reacts, so a cancel after completion or an earlier cancel is
            // ignored.
            if (state == 1) {
                state = 3;
                countDownTimer = null;
                release(true);
            }
            AdLog.debug("PreRollADManager", "onCancel ");
        }

        /**
         * Player-side cancel, acting only while playing: it stops the current ad and the timer,
         * then releases with isUserCanceled true, so the player gets onPause rather than onPlay.
         */
        public void cancel() {
            AdLog.debug("PreRollADManager", "cancel");
            if (state == 1) {
                if (currentAd != null) {
                    currentAd.cancel();
                }
                CustomCountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                state = 3;
                release(true);
            }
        }


        /**
         * Synchronized on the item, so parallel calls from the timer, load callbacks and cancel
         * run the cleanup once. The player is notified on the UI thread, and the group is then
         * removed from activeItems under the shared lock. The timer is read into a local because
         * other threads set the volatile field to null.
         */
        synchronized void release(final boolean isUserCanceled) {
            if (!released) {
                UIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentAd != null) {
                            currentAd.reset();
                        }
                        if (isUserCanceled) {
                            callback.onPause();
                            AdLog.debug("PreRollADManager", "tell player, onAdCancel");
                        } else {
                            AdLog.debug("PreRollADManager", "tell player, removeAD");
                            callback.onPlay();
                        }
                    }
                });
                synchronized (idleItems) {
                    activeItems.remove(this);
                }
                CustomCountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                countDownTimer = null;
                released = true;
            }
        }

        /**
         * Pauses the current ad and the countdown together. The timer is read once into a local
         * because other threads clear the volatile field.
         */
        public void pause() {

            if (currentAd != null) {
                currentAd.pause();
            }
            CustomCountDownTimer timer = countDownTimer;
            if (timer != null) {

                timer.pause();
            }

        }

        /**
         * The countdown resumes at once, but the ad itself resumes on the UI thread 1000 ms later.
         */
        public void resume() {
            CustomCountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.resume();
            }

            UIThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentAd != null) {
                        currentAd.resume();
                    }
                }
            }, 1000);
        }
    }

}
