/*
 * Estimates how far and how long a fling travels for a given velocity. It uses a logarithmic
 * deceleration curve scaled by the platform scroll friction and the screen density.
 * getFlingDistance and getFlingDuration share the log term from getSplineDeceleration.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.view.ViewConfiguration;

public class ScrollDecelerator {
    private final float mFlingFriction;
    private float mScrollFriction;
    private float mDecelRatio;
    private float mPhysicalCoeff;

    public ScrollDecelerator(Context context) {
        mFlingFriction = 0.35f;
        mScrollFriction = ViewConfiguration.getScrollFriction();
        // About 2.358, so distance scales with exp(1.736 * l) and duration with exp(0.736 * l).
        mDecelRatio = (float) (Math.log(0.78) / Math.log(0.9));
        mPhysicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
    }

    private double getSplineDeceleration(int velocity) {
        // The sign is dropped, so both directions give the same result. A velocity of 0 gives
        // log(0), which makes both distance and duration come out as 0.
        return Math.log(0.35f * Math.abs(velocity) / (mScrollFriction * mPhysicalCoeff));
    }

    public double getFlingDistance(int velocity) {
        double l = getSplineDeceleration(velocity);
        double decelMinusOne = mDecelRatio - 1.0;
        return mScrollFriction * mPhysicalCoeff * Math.exp(mDecelRatio / decelMinusOne * l);
    }

    public int getFlingDuration(int velocity) {
        double l = getSplineDeceleration(velocity);
        double decelMinusOne = mDecelRatio - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }
}
