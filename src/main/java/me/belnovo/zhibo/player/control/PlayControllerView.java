/*
 * The display side the play controllers drive: loading and can't-play messages, the ad, paywall
 * and mobile-data layouts, and the source list and menu. It also provides the containers used for
 * ads and address parsing.
 */
package me.belnovo.zhibo.player.control;

import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.model.VideoUrlManager;

public interface PlayControllerView {

    void showAdLayout(boolean enable);

    void showVipLayout(VipLayoutListener vipLayoutListener);

    void showMobNetLayout(MobNetListener listener);

    void notifySourceUpdate(LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> urlMap, List<VideoUrlManager.VideoUrl> urlList, VideoUrlManager.VideoUrl currentUrl);


    void showMenu(boolean enable);

    /**
     * Container the pre-roll ad is loaded into.
     */
    ViewGroup getDisplayView();

    /**
     * Container passed to each PlayerUrlController the controller builds.
     */
    ViewGroup getWebViewFrame();

    void showCanNotPlay(String hint);

    void setEpiList(ChooseNumBean bean);

    void showLoading(String msg, boolean hidePlayButton);

    void hideLoading();

    interface MobNetListener {

        void onConfirm();
    }

    interface VipLayoutListener {

        void onConfirm();

        void onVipClick();
    }
}
