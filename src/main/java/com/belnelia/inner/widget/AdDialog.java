/*
 * A Dialog that can delay its own dismissal relative to when it was constructed. On dismiss it
 * empties its content container, and it closes the window only while its owning Activity is alive.
 * tryDismiss either dismisses at once or posts a DismissTask for the remaining delay. hide makes
 * the decor view invisible instead of hiding the window.
 */
package com.belnelia.inner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class AdDialog extends Dialog {
    public AdDialog(Context context) {
        super(context);
        this.context = context;
        // The delay is measured from construction, not from when show is called.
        this.shownAtMillis = System.currentTimeMillis();
    }

    long shownAtMillis;
    String adType;
    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.shownAtMillis = System.currentTimeMillis();
    }
    protected AdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.shownAtMillis = System.currentTimeMillis();
    }
    int delayMillis;
    Context context;
    ViewGroup contentView;
    /**
     * Follows the ContextWrapper chain down to an Activity, or returns null if there is none.
     */
    private static Activity findActivity(Context context) {
        return context == null
                ? null
                : context instanceof Activity
                ? (Activity) context
                : context instanceof ContextWrapper
                ? findActivity(((ContextWrapper) context).getBaseContext())
                : null;
    }
    /**
     * Returns false when a delayed dismissal was scheduled. For example, shownAtMillis 1000,
     * delayMillis 3000 and a current time of 2500 give a delta of -1500, so DismissTask is posted
     * 1500 ms later. A delayMillis of 0 or less dismisses at once.
     */
    public boolean tryDismiss() {
        boolean delayed = false;
        if (delayMillis > 0) {
            long delta = System.currentTimeMillis() - delayMillis - shownAtMillis;
            if (delta > 0) {
                dismissNow();// already delayed
            } else {
                Handler h = new Handler();
                hide();
                delayed = true;
                h.postDelayed(new DismissTask(this), -delta);
            }
        } else {
            dismissNow();
        }


        return !delayed;
    }


    public void setContentContainer(ViewGroup vg) {
        contentView = vg;
    }

    public void applyContent() {
        setContentView(contentView);
    }

    void dismissNow() {
        dismiss();
    }
    public void clearViews(){
        if(contentView !=null){
            contentView.removeAllViews();
            contentView = null;
        }
    }
    /**
     * Empties the content first. The window itself is closed only while showing and while an
     * unfinished Activity can be found from context; with no Activity found, it stays open.
     */
    @Override
    public void dismiss() {
        clearViews();
        if (isShowing()) {
            Activity act = findActivity(context);
            if (act != null && !act.isFinishing()) {
                super.dismiss();
            }
        }
    }

    public void dismissOrDelay(boolean immediately) {
        if (isShowing()) {
            if (immediately) {
                dismiss();
            } else {
                tryDismiss();
            }
        }
    }

    /**
     * Reads the private mDecor field of the runtime class's superclass by reflection and makes it
     * INVISIBLE, so the dialog stays showing. If the field is missing, nothing is hidden.
     */
    @Override
    public void hide() {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("mDecor");
            f.setAccessible(true);
            View decor = (View) f.get(this);
            if (decor != null) {
                decor.setVisibility(View.INVISIBLE);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }
    public int getDelayMillis(){
        return this.delayMillis;
    }
    public long getShownAtMillis(){
        return  this.shownAtMillis;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
