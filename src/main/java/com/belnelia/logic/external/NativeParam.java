/*
 * Parameter handed to BaseNativeAdapter.loadAd; the view and context are package-private, while
 * both JSON mappings are public.
 */
package com.belnelia.logic.external;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class NativeParam {
    View v;
    Context context;
    public JSONObject spaceMapping;
    public JSONObject platformMapping;
}
