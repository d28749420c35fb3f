/*
 * ActivityHost backed by one Activity given at construction; both methods go straight to it.
 */
package me.belnovo.zhibo.listener;

import android.app.Activity;
import android.content.Intent;

public class ActivityHostAdapter implements ActivityHost {
    /**
     * Never reassigned; a null activity makes startActivityForResult throw NullPointerException.
     */
    final Activity activity;

    public ActivityHostAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent data, int requestCode) {
        activity.startActivityForResult(data, requestCode);
    }

}
