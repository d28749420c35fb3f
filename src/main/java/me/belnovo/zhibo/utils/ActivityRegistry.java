/*
 * Keeps a process-wide list of weakly held activities, so tracking an activity never keeps it
 * alive. push appends, remove drops every entry for the given activity, and isEmpty first prunes
 * entries whose activity was collected. When remove leaves the list empty, onAllFinished logs that
 * all activities finished.
 */
package me.belnovo.zhibo.utils;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityRegistry {
    /**
     * Cleared references stay in the list until removeCleared runs, which only isEmpty triggers.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void push(Activity activity) {
        // There is no duplicate check: pushing the same activity twice adds two entries, and a
        // single remove drops both.
        activities.add(new WeakReference<Activity>(activity));
        Log.d("ActivityStack", (activity != null ? activity.getClass().getSimpleName() : "") + " added");


    }

    public static boolean isEmpty() {
        removeCleared();
        return activities.size() == 0;
    }

    private static void onAllFinished() {
        Log.d("ActivityStack", "all activity finished");
    }

    public static void remove(Activity activity1) {
        Iterator<WeakReference<Activity>> iter = activities.iterator();
        while (iter.hasNext()) {
            WeakReference<Activity> activityWeakReference = iter.next();
            Activity activity = activityWeakReference.get();
            if (activity1 == activity) {
                iter.remove();
                Log.d("ActivityStack", (activity1 != null ? activity1.getClass().getSimpleName() : "") + " removed");
            }

        }
        if (isEmpty()) {
            onAllFinished();
        }
    }

    private static void removeCleared() {
        Iterator<WeakReference<Activity>> iter = activities.iterator();
        while (iter.hasNext()) {
            WeakReference<Activity> cur = iter.next();
            if (cur.get() == null) {
                iter.remove();
                Log.d("ActivityStack", cur.toString() + " removed becase of null");
            }
        }
    }
}
