/*
 * Tracks each live BaseActivity in a static stack of ActivityRecords shared by all instances, and
 * uses it to report app exits through StatisticsControl. Each instance owns the record of the
 * activity it was created for. When the top activity other than LogoActivity stops, a two-second
 * timer reports a soft exit. A later onCreate, onStart or onDestroy of any tracked activity
 * cancels that timer first. When destroy removes the last record, a full exit is reported. State
 * codes 0 to 5 mark create, start, resume, pause, stop and destroy, and they index
 * BaseActivity.lifecycleNames.
 */
package me.belnovo.zhibo.listener;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import me.belnovo.zhibo.LogoActivity;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.utils.CountdownTimer;

public class ActivityLifecycleListener implements LifecycleListener {
    /**
     * Records in creation order; the last entry is the newest live activity.
     */
    private static List<ActivityRecord> activityStack = new ArrayList<>();
    /**
     * Shared by all instances, so any tracked activity can cancel a timer that another one
     * started.
     */
    static Timer exitTimer;

    /**
     * Holds only the record made by the latest onCreate, so one instance should serve one
     * activity.
     */
    ActivityRecord currentRecord;

    @Override
    public void onCreate(LifecycleOwner activity) {
        if (exitTimer != null) {
            Log.d("baseactivity", "oncreate 取消exit定时器");
            exitTimer.cancel();
            exitTimer = null;
        }
        // The owner must be a BaseActivity, or the cast throws ClassCastException.
        currentRecord = new ActivityRecord((BaseActivity) activity.getOwner());
        currentRecord.state = 0;
        activityStack.add(currentRecord);
        Log.d("baseactivity", "create " + activityStack.toString());
    }

    @Override
    public boolean isRemovable() {
        // Never dropped by LifecycleDispatcher's pruning.
        return false;
    }

    @Override
    public void onResume(LifecycleOwner activity) {
        if (currentRecord != null) {
            currentRecord.state = 2;
        }
    }

    @Override
    public void onPause(LifecycleOwner activity) {
        if (currentRecord != null) {
            currentRecord.state = 3;
        }
    }

    @Override
    public void onStart(LifecycleOwner activity) {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        if (currentRecord != null) {
            currentRecord.state = 1;
        }
        Log.d("baseactivity", "start " + activityStack.toString());
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if (currentRecord != null) {
            currentRecord.state = 4;
            if (activityStack.size() > 0) {
                // Example: when A opens B, B's onCreate runs before A's onStop, so B is last and A
                // stopping starts no timer. When A goes to the background while on top, the timer
                // starts, and A's onStart within two seconds cancels it.
                if (activityStack.get(activityStack.size() - 1) == currentRecord) {
                    if (!LogoActivity.class.equals(owner.getOwner().getClass())) {
                        // 2 * 1000 = 2000 ms.
                        exitTimer = CountdownTimer.schedule(2 * 1000, new CountdownTimer.DelayCallback() {
                            @Override
                            public void onFinish() {
                                Log.d("baseactivity", "用户退出");
                                StatisticsControl.getInstance().reportExit(false);
                            }
                        });
                    } else {
                        Log.d("baseactivity", "logoactivity忽略退出");
                    }
                }
            }
        }
        Log.d("baseactivity", "stop " + activityStack.toString());
    }

    @Override
    public void onDestroy(LifecycleOwner activity) {
        if (exitTimer != null) {
            Log.d("baseactivity", "ondestory 取消exit定时器");
            exitTimer.cancel();
            // Cancelled before the stack check, so a finishing last activity reports only the full
            // exit below.
            exitTimer = null;
        }
        if (currentRecord != null) {
            currentRecord.state = 5;
            // Records do not override equals, so removal is by identity.
            activityStack.remove(currentRecord);
            if (activityStack.size() == 0) {
                Log.d("baseactivity", "app 完全关闭");
                StatisticsControl.getInstance().reportExit(true);
            }
            Log.d("baseactivity", "destory " + activityStack.toString());
        }
    }

    public static class ActivityRecord {
        /**
         * Weak so the static stack does not keep a destroyed activity reachable.
         */
        public WeakReference<LifecycleOwner> activityRef;
        /**
         * -1 until onCreate sets 0; toString prints -1 instead of indexing lifecycleNames.
         */
        public int state = -1;
        public Class<? extends Activity> activityClass;

        public ActivityRecord(BaseActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<LifecycleOwner>(activity);
                activityClass = activity.getClass();
            }
        }


        @Override
        public String toString() {
            return activityClass.getSimpleName() + "-" + (state >= 0 ? BaseActivity.lifecycleNames[state] : "-1");
        }
    }
}
