/*
 * Skip control that supplies its own view and redraws from the remaining countdown milliseconds.
 */
package com.belnelia.logic.interfaces;

import android.view.View;

public interface ISkipButton {
    public View getContentView();
    public void updateTime(long millisUntilFinished); // time 多久完成
}
