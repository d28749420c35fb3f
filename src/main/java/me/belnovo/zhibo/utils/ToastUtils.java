/*
 * Shows a short toast with the context from AppUtils.getContext(); show is an alias.
 */
package me.belnovo.zhibo.utils;

import android.widget.Toast;

public class ToastUtils {
	public static void showShort(String msg) {
		Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(String msg) {
		showShort(msg);
	}
}
