/*
 * Shows a single ad as a full-screen, dimmed PopupWindow over an Activity. loadAd builds the
 * centred ad view inside an invisible container and tells the listener whether it loaded or
 * failed. show then wraps that container in a popup anchored to the bottom of the window. An
 * AdStateObserver reveals the container and relays clicks and closes, and the back-key listeners
 * dismiss the popup. Calls must run in order: setCustomLandingTitle if used, then loadAd, then
 * show; destory dismisses the popup and drops the popup, ad and container.
 */
package com.belnelia.inner.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.inner.widget.FloatingAdView;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.external.AdSize;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.interfaces.AdInterstitialListener;

public class InterstitialAdView extends AdDialog{

    Activity context;
    PopupWindow popupWindow;
    FloatingAd floatingAd;
    RelativeLayout adContainer;
    AdInterstitialListener listener;

    CustomLandingTitle customLandingTitle;

    public InterstitialAdView(AdInterstitialListener listener, Activity context){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null when MethodUtils.shouldPreventAjax holds for a non-image resource, which loadAd
     * reports as CANT_CREATE_VIEW. Otherwise it builds a FloatingAdView sized by ScreenUtils for
     * AdSize.full, with autoplay on and the observer wired to this popup.
     */
    View createAdView(FloatingAd floatingAd,AdInterstitialListener listener){
        Resource.Type type = floatingAd.resource.type;
        View ad;
        if(MethodUtils.shouldPreventAjax(floatingAd) && type!= Resource.Type.image) {
            ad = null;
        }else {
            AdStateObserver observer = new AdStateObserver(this, listener);

            ScreenUtils.Size size = ScreenUtils.getBannerAdSize(context, 0, AdSize.full);
            AdConfig adConfig = new AdConfig();
            adConfig.setAdWidth(size.width);
            adConfig.setAdHeight(size.height);
            adConfig.setObserver(observer);
            adConfig.setMediaAutoPlay(true);
            adConfig.setHasCloseBtn(false);
            // customLandingTitle is read here, so it must be set before loadAd to take effect.
            adConfig.setCustomLandingTitle(customLandingTitle);
            adConfig.setHasCloseBtn(true);
            ad = new FloatingAdView(context, floatingAd, adConfig);
        }
        return ad;
    }

    public void loadAd(FloatingAd floatingAd){

        this.floatingAd = floatingAd;
        adContainer = new RelativeLayout(context);
        adContainer.setVisibility(View.INVISIBLE);

        final View ad = createAdView(floatingAd,listener);

        if(ad == null) {
            if(listener != null) {
                listener.onAdFailedToLoad(ErrCode.CANT_CREATE_VIEW.code);
            }
        } else {
            adContainer.setFocusableInTouchMode(true);
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // 0x60 shifted into the alpha byte gives 0x60000000, black at 96/255 (about 38%
            // opacity), which dims the activity behind the ad.
            int color = 0x60<<24;
            adContainer.setBackgroundColor(color);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adContainer.addView(ad,rlp);

            if(listener != null) {
                listener.onAdLoaded();
            }

            // A view holds only one OnKeyListener, so show swaps this one for BackKeyUpListener.
            BackKeyDownListener downListener = new BackKeyDownListener(this);
            adContainer.setOnKeyListener(downListener);
        }
    }

    @Override
    public void destory(){

        // Dismisses first, while popupWindow is still set. Once the references are cleared, a new
        // loadAd is needed before show.
        dismiss();
        popupWindow = null;
        floatingAd = null;
        adContainer = null;

    }


    @Override
    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }


    /**
     * Reads the platform status_bar_height dimension in pixels and falls back to 20 when the
     * resource id lookup returns 0.
     */
    int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }else {
            result = 20;
        }
        return result;
    }


    public void setCustomLandingTitle(CustomLandingTitle customLandingTitle){
        this.customLandingTitle = customLandingTitle;
    }


    @Override
    public void show(){
        // The popup fills the screen width and the height minus the status bar. For example, a
        // 1920 px screen with a 63 px bar gives 1857, and Gravity.BOTTOM anchors it to the decor
        // view's bottom edge.
        popupWindow = new PopupWindow(adContainer, ScreenUtils.getWidthPixels(context)
                , ScreenUtils.getHeightPixels(context) - getStatusBarHeight(context));
        // Focusable lets the popup's content, made focusable in loadAd, receive key events such as
        // back.
        popupWindow.setFocusable(true);
        BackKeyUpListener keyUpListener = new BackKeyUpListener(this);
        adContainer.setOnKeyListener(keyUpListener);
        popupWindow.showAtLocation(context.getWindow().getDecorView(),Gravity.BOTTOM,0,0);
        if(floatingAd !=null)
        floatingAd.show();
    }


}
