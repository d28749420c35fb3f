/*
 * Contract each ad engine implements to load the three ad formats, with one listener interface per
 * format. Results arrive through the listener, while the boolean only says whether the call was
 * taken on. GdtAdEngine.loadSplash returns false when its parent has no Activity. The feed and
 * pre-roll loads in BaiduAdEngine and GdtAdEngine return true on every path.
 */
package com.ad.paltform.listener;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ad.paltform.item.BaseFlowItem;
import com.ad.paltform.item.PreRollItem;
import com.ad.paltform.cfg.ADConfig;

/**
 * 广告加载提供者
 */
public interface AdLoader {

    interface PreRollLoadListener {
        void onLoaded(PreRollItem preRollItem);

        void onLoadFailed();
    }

    interface FeedLoadListener {
        void onLoaded(BaseFlowItem nativeItem);

        void onLoadFailed();
    }

    /**
     * The engines call onPresent and onClicked right after their own impression and click reports,
     * and call onFailed when no splash ad arrives.
     */
    interface SplashListener {
        void onPresent();

        void onDismissed();

        void onClicked();

        void onFailed();
    }

    boolean loadSplash(@NonNull final ViewGroup parent,
                    @NonNull final ADConfig config,
                    @NonNull final SplashListener listener);

    /**
     * 加载Feed流广告
     * @param config 配置
     * @param listener 回调
     * @return true表示其广告逻辑已被处理
     */
    boolean loadFeed(@NonNull final ADConfig config,
                     @NonNull final FeedLoadListener listener);

    boolean loadPreRoll(@NonNull final ADConfig config,
                                 @NonNull final PreRollLoadListener listener);

}
