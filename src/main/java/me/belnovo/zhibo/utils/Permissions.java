/*
 * Wraps runtime permission requests for one request code. requestPermissions checks each
 * permission, then either reports success to the callback at once or asks the system for the
 * missing ones. The activity's permission-result hook must forward to onRequestPermissionsResult,
 * which matches the code and calls onGranted or onDenied. Set the callback before requesting,
 * since both paths read it.
 */
package me.belnovo.zhibo.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    /**
     * The code this instance claims; results that carry any other code are left unhandled here.
     */
    int requestCode;

    PermissionCallback callback;

    Activity activity;

    public Permissions(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = (requestCode == this.requestCode);
        if (handled) {
            List<String> denies = new ArrayList<>();
            // Pairs permissions[i] with grantResults[i] by index and collects every permission
            // whose result is not PERMISSION_GRANTED.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denies.add(permissions[i]);
                }
            }
            // An empty result array, which the system can deliver when the request is interrupted,
            // counts as handled but fires neither callback.
            if (grantResults.length == 0) {
                return handled;
            }
            if (denies.size() > 0) {
                if (callback != null) {
                    callback.onDenied(denies);
                }
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
        return handled;
    }

    public boolean requestPermissions(Activity activity, String... permissions) {
        this.activity = activity;
        // Below Android 6.0 permissions are granted at install time, so the callback fires
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            // Only the permissions not yet held are requested. If every one is already held, the
            // callback fires at once without a system dialog.
            if (deniedPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity,
                                                  deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                // false means the outcome will arrive later through onRequestPermissionsResult.
                // true means all permissions were already granted and onGranted has run.
                return false;
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
