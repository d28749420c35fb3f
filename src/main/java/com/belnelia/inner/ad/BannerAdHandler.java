/*
 * Loads banner ads into a caller's container inside an activity and puts each new banner in place
 * of the old one. Results arrive in onResult and go to loadAd, which either wraps a third-party
 * adapter's view in a RelativeLayout with an added close button or builds an AdBannerView wired to
 * a BannerStateObserver. Either view then replaces bannerView in the container. isRequestEnabled
 * holds back further requests while the shown banner is not actually on screen; method toggles the
 * close button and sets the landing title style, and buildParams puts a BannerListenerProxy and
 * the activity into the request params.
 */
package com.belnelia.inner.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelia.inner.constants.AdConstants;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.ThirdSdkBannerAd;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.inner.widget.AdBannerView;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.external.adapter.BaseBannerAdapter;
import com.belnelia.logic.interfaces.AdBannerListener;

import java.util.List;

public class BannerAdHandler extends AdLoader<AdBannerListener> {
    ViewGroup container;

    Activity activity;

    /**
     * The view currently in container; it is replaced on each load and set to null by the state
     * observer on a close request.
     */
    View bannerView;

    CustomLandingTitle landingTitle;

    /**
     * Set only for third-party banners, which are also the only ones given closeButton.
     */
    BaseBannerAdapter bannerAdapter;

    View closeButton;

    /**
     * Read when each AdBannerView is built, so a toggle also applies to banners loaded later.
     */
    boolean showCloseButton = true;

    public BannerAdHandler(Activity activity, ViewGroup container) {
        super(activity);
        this.activity = activity;
        this.container = container;
    }

    /**
     * 已有横幅时，仅在其可见且未重绘时才继续请求
     */
    @Override
    protected boolean isRequestEnabled() {
        // With no banner shown yet, only the base rule decides.
        if (bannerView != null) {
            if (bannerView.isDirty() || !isScreenOn2(activity) || isKeyguardLocked(activity)
                    || !isActivityTop(activity)) {
                return false;
            }
        }
        return super.isRequestEnabled();
    }

    AdBannerView createBannerView(Ad ad2, AdBannerListener listener) {
        Resource.Type type;
        // Any ad that is not a BannerAd is read as a FloatingAd here, so another class would throw
        // ClassCastException.
        if (ad2 instanceof BannerAd) {
            type = ((BannerAd)ad2).resource.type;
        } else {
            type = ((FloatingAd)ad2).resource.type;
        }
        AdBannerView view = null;
        AdConfig conf = new AdConfig();
        BannerStateObserver observer = new BannerStateObserver(this, listener);
        ScreenUtils.Size size = ScreenUtils.getBannerAdSize(activity, 0, request.getType());
        conf.setAdWidth(size.width);
        conf.setAdHeight(size.height);
        conf.setObserver(observer);
        // 设置一律自动
        conf.setMediaAutoPlay(true);
        conf.setCustomLandingTitle(landingTitle);
        conf.setHasCloseBtn(showCloseButton);

        try {
            // A FloatingAd passes the type lookup above but fails this cast; the exception is
            // caught and leaves view null.
            view = new AdBannerView(activity, (BannerAd) ad2, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view == null) {
            // Records the failure in the handler's errCode field through to().
            errCode.to(ErrCode.CANT_CREATE_VIEW);
        }
        return view;
    }

    @Override
    protected Class getAdClass() {
        return BannerAd.class;
    }

    @Override
    protected String getType() {
        return "_banner";
    }

    @Override
    public void onResult(Ad ad, ErrCode errorCode) {
        loadAd(ad, errorCode);
    }

    public boolean isActivityTop(Activity context) {
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for a single running task and compares its top activity with this activity's
        // component; an empty list yields false.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = context.getComponentName();
        if (taskInfo != null && taskInfo.size() > 0
                && componentInfo.compareTo(taskInfo.get(0).topActivity) == 0) {
            return true;
        }
        return false;
    }

    void loadAd(final Ad ad, ErrCode errCode) {
        // There are three outcomes: no activity, no ad (with code 0 mapped to UNKNOW), or an ad
        // that is shown and turned into a view.
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(ErrCode.NO_CONTEXT.code);
            }
        } else if (ad == null) {
            if (listener != null) {
                if (errCode.code == 0) {
                    listener.onAdFailedToLoad(ErrCode.UNKNOW.code);
                } else {
                    listener.onAdFailedToLoad(errCode.code);
                }
            }
        } else {
            // show() runs before the view is built, even if building it later fails.
            ad.show();
            View view = null;
            if (ad instanceof ThirdSdkBannerAd) {
                bannerAdapter = (BaseBannerAdapter)((ThirdSdkBannerAd)ad).adapter;
                view = bannerAdapter.getBannerView();
                RelativeLayout layout = new RelativeLayout(activity);
                layout.addView(view);
                // 给第三方横幅补一个关闭按钮
                closeButton = Bridge.drawCloseBtn(activity);
                float density = ScreenUtils.getDensity(activity);
                // The close button is 20dp square, so at density 3.0 it is 60 by 60 pixels, pinned
                // to the layout's right edge.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(20 * density),
                        (int)(20 * density));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButton.setOnClickListener(new CloseClickListener(this, layout));
                layout.addView(closeButton, params);
                view = layout;
            } else {
                view = createBannerView(ad, listener);
            }

            if (view != null) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // The old view is removed before the new one is added, so the container holds a
                // single banner; bannerView then points at the new view for the next swap and for
                // isRequestEnabled.
                if (bannerView != null) {
                    container.removeView(bannerView);
                    container.addView(view);
                } else {
                    container.addView(view);
                }
                bannerView = view;
                if (!(ad instanceof ThirdSdkBannerAd)) {
                    bannerAdapter = null;
                }
            } else {
                if (listener != null) {
                    listener.onAdFailedToLoad(errCode.code);
                }
            }
        }
    }

    @Override
    public void destory() {
        super.destory();
        // Every call to destory, including those from the close button and the state observer,
        // reports onAdClosed when a listener is set.
        if (null != listener) {
            listener.onAdClosed();
        }
    }

    public boolean isScreenOn2(Context context) {
        PowerManager pm = (PowerManager)context
                .getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    @Override
    public Object method(String name, Object param) {
        // A null name throws NullPointerException at the switch; unknown names do nothing, and the
        // method always returns null.
        switch (name) {
            case "toggleBannerCloseBtn": {
                // Unboxing throws if the params value is null.
                showCloseButton = (Boolean)((SdkParam)param).getParams();

                if (bannerAdapter != null) {
                    // For third-party banners, true makes the button VISIBLE and false sets it to
                    // GONE; AdBannerView banners call showClose for true and hideClose for
                    // false.
                    closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                } else {
                    if (bannerView != null && bannerView instanceof AdBannerView) {
                        if (showCloseButton) {
                            ((AdBannerView)bannerView).showClose();
                        } else {
                            ((AdBannerView)bannerView).hideClose();
                        }
                    }
                }
                break;
            }
            case "setLandingTitleStyle": {
                // Takes effect only for banners built after this call, since the config is read in
                // createBannerView.
                landingTitle = (CustomLandingTitle) ((SdkParam)param).getParams();
                break;
            }
        }

        return null;
    }

    public boolean isKeyguardLocked(final Context context) {
        KeyguardManager km = (KeyguardManager)context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the lock screen restricts input.
        return km.inKeyguardRestrictedInputMode();
    }

    @Override
    protected void buildParams() {
        // Adds entries to the params the base class builds, under keys from AdConstants.
        super.buildParams();
        BannerListenerProxy nl = new BannerListenerProxy(this);
        params.put(AdConstants.LISTENER, nl);
        params.put(AdConstants.SPLASH_ACTIVITY, activity);
    }
}
