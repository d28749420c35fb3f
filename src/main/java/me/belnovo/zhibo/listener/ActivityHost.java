/*
 * Something that can supply an Activity and start another activity for a result.
 */
package me.belnovo.zhibo.listener;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {
    Activity getActivity();

    void startActivityForResult(Intent data, int requestCode);
}
