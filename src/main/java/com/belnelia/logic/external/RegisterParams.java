/*
 * Holds an Activity, an optional parent ViewGroup and a type string for registration. The
 * one-argument constructor leaves parentView null, and neither constructor sets type, so both stay
 * null until their setters run.
 */
package com.belnelia.logic.external;

import android.app.Activity;
import android.view.ViewGroup;

public class RegisterParams {
    Activity activity;
    ViewGroup parentView;
    String type;
    public RegisterParams(Activity activity){
        this.activity = activity;
    }
    public RegisterParams(Activity activity,ViewGroup parentView){
        this.activity = activity;
        this.parentView = parentView;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public String getType() {
        return type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setType(String type) {
        this.type = type;
    }
}
