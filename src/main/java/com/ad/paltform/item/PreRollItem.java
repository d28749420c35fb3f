/*
 * Base for pre-roll items of type AdConstants.TYPE_PREROLL. Subclasses call show first for the
 * shared checks, then attachLayout, which empties the container, remembers it and adds the
 * pre-roll layout filling it; getContainer and reset later work on that remembered container.
 * Pause, resume and cancel are left to subclasses.
 */
package com.ad.paltform.item;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.ItemShowCallback;
import com.ad.paltform.util.ViewUtil;
import com.ad.platform.R;

public abstract class PreRollItem<T> extends AdItem<T> {
    private ViewGroup mRootView;//视频容器view

    public PreRollItem(ADConfig config, T data) {
        super(AdConstants.TYPE_PREROLL, config,data);
    }


    public void start(final ViewGroup root, final ItemShowCallback callback){

    }


    /**
     * Returns false without any callback when canPlay fails; a null or empty link reports
     * onShowFailed. True means the subclass may go on to render.
     */
    public boolean show(String link, String resName, final ViewGroup root, final ItemShowCallback callback) {
        if (!canPlay(root, callback)) {
            return false;
        }

        if (TextUtils.isEmpty(link)) {
            AdLog.error("PreRollADItem__", "url = null");
            callback.onShowFailed();
            return false;
        }
        return true;
    }

    /**
     * The callback is checked first so show can call onShowFailed on it without a null; then
     * config, data and root are checked.
     */
    public boolean canPlay(ViewGroup root, final ItemShowCallback callback) {
        boolean mVideoViewValid = false;
        if (callback == null) {
            AdLog.error("PreRollADItem__", "adPlayListener = null");
        }else if (!isValid() || !checkTarget(root)) {
            mVideoViewValid = false;
        } else {
            mVideoViewValid = true;
        }
        return mVideoViewValid;
    }

    protected void attachLayout(@NonNull final ViewGroup root) {
        clearContainer(root);
        mRootView = root;
        View vView = ViewUtil.inflate(R.layout.preroll_ad_layout, root, false);
        root.addView(vView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public abstract void pause() ;
    public abstract void resume();
    public abstract void cancel();

    public void reset() {
        // Before any attachLayout the container is null, so clearContainer only logs.
        clearContainer(getContainer());
    }

    public ViewGroup getContainer() {
        return mRootView;
    }
}
