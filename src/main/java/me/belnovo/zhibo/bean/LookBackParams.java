/*
 * Carries a playback window of two fixed times plus a callback for when that window finishes. Only
 * the times travel through Parcel, in a set order, and only they take part in equality and
 * hashing.
 */
package me.belnovo.zhibo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 切换下一次直播的音视频描述参数
 */

public class LookBackParams implements Parcelable {
    /**
     * Not written to the Parcel, so an instance rebuilt by CREATOR has this field null.
     */
    public OnLookBackNextStartListener onLookBackCompletionListener;
    public final long beginTime;
    public final long endTime;

    public interface OnLookBackNextStartListener {
        void onCompletion(LookBackParams params);
    }

    public LookBackParams(long beginTime, long endTime, OnLookBackNextStartListener onLookBackCompletionListener) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.onLookBackCompletionListener = onLookBackCompletionListener;
    }

    /**
     * Reads the longs in the same order writeToParcel writes them; swapping the order on either
     * side would exchange beginTime and endTime.
     */
    protected LookBackParams(Parcel in) {
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<LookBackParams> CREATOR = new Creator<LookBackParams>() {
        @Override
        public LookBackParams createFromParcel(Parcel in) {
            return new LookBackParams(in);
        }

        @Override
        public LookBackParams[] newArray(int size) {
            return new LookBackParams[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LookBackParams that = (LookBackParams) o;
        if (beginTime != that.beginTime) return false;
        return endTime == that.endTime;

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit time into 32 bits the way Long.hashCode does; for example, beginTime 1
        // and endTime 2 give 1, then 31 * 1 + 2 = 33.
        int result = (int) (beginTime ^ (beginTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }
}
