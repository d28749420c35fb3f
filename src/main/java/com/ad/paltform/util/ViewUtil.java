/*
 * Finds the Activity behind a view's Context and inflates layouts against a parent.
 */
package com.ad.paltform.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity. It
     * returns null on reaching a context that is neither an Activity nor a ContextWrapper.
     * Example: a view in a ContextThemeWrapper around an Activity yields that Activity after one
     * unwrap.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (true) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
    }

    /**
     * With attachToRoot true, the returned view is owner; with false, it is the inflated root,
     * which gets owner's layout params.
     */
    public static View inflate(int layoutResId, ViewGroup owner, boolean attachToRoot) {
        return LayoutInflater.from(owner.getContext()).inflate(layoutResId, owner, attachToRoot);
    }
}
